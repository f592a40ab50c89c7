/*
 * Drawable that can also draw with an origin, a scale and a rotation applied.
 */
package e.b.a.v.a.l;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public interface m extends Drawable
{
  void draw( Batch batch, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation );
}
