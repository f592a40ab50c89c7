/*
 * Row and column pair with an optional CellState; -1 in either field means unset.
 */
package app.game;

public class GridPosition {
	
	public int row = -1;
	public int col = -1;
	public CellState cellState;
	
	// helper
	public boolean isSamePosition(GridPosition position) {
		// Compares row and col only and ignores cellState; a null argument throws.
		return (this.row==position.row && this.col==position.col);
	}
	
	public GridPosition(){
		
	}
	public GridPosition(GridPosition position){
		row = position.row;
		col = position.col;
		cellState = position.cellState;
	}
	
	public GridPosition(int row, int col)
	{
		this.row = row;
		this.col = col;
	}
}
