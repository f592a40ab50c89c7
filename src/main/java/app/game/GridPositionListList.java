/*
 * A plain list of position lists that adds no members of its own.
 */
package app.game;

import java.util.ArrayList;

public class GridPositionListList extends ArrayList<GridPositionList> {
}
