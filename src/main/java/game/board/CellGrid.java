package game.board;

import java.util.ArrayList;

/**
 * A list of cell lists.
 */
public class CellGrid extends ArrayList<CellList> {
}
