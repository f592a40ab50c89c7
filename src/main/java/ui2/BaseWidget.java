/*
 * Empty abstract base for widgets, adding nothing to libGDX's Widget.
 */
package ui2;

import com.badlogic.gdx.scenes.scene2d.ui.Widget;

public abstract class BaseWidget extends Widget {
}
