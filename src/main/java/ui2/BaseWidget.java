package ui2;

import p2.Widget;

/**
 * Declares no members of its own beyond what Widget provides.
 */
public abstract class BaseWidget extends Widget {
}
