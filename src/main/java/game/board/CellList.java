package game.board;

import java.util.ArrayList;

/**
 * An extension of ArrayList where each element exposes a position on a grid.
 * This makes it easier to check whether a grid position has been found without
 * comparing the cells by reference. This class is ideal for storing paths
 * found between cells.
 */
public class CellList extends ArrayList<Cell> {
    public CellList() {

    }

    /**
     * Matches by col and row through sameAs, so a different Cell object at the same position
     * counts.
     */
    public boolean containsCell(Cell cell) {
        for (Cell element : this) {
            if (element.sameAs(cell)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Always starts with "Matches: ", even when empty. Pairs follow with no separator.
     */
    public String toString() {
        String str = new String();
        str = "Matches: ";
        for (int i = 0; i < size(); ++i) {
            str += new String("(" + get(i).col + ", " + get(i).row + ")");
        }

        return str;
    }
}
