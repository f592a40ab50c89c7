package game.board;

/**
 * A data model that describes a cell in the game.
 */
public class Cell {
    public int col = -1;
    public int row = -1;
    public Pose state;

    public Cell() {
    }

    public Cell(int col, int row) {
        this.col = col;
        this.row = row;
    }

    public Cell(Cell cell) {
        this.col = cell.col;
        this.row = cell.row;
        // Shares the Pose object with the source rather than copying it.
        this.state = cell.state;
    }

    /**
     * Compares col and row only; state is ignored.
     */
    public boolean sameAs(Cell cell) {
        return (this.col == cell.col && this.row == cell.row);
    }


}
