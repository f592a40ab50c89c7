/*
 * A list of grid positions with lookup by row and column and a readable dump.
 */
package app.game;

import java.util.ArrayList;

public class GridPositionList extends ArrayList<GridPosition> {
	private int matchCount = 0;
	
	// helpers
	public boolean containsMatch(GridPosition position){
		for (GridPosition match : this){
			if (match.isSamePosition(position)){
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString(){
		String output = new String("Matches: ");
		GridPosition gp;
		
		for (int i = 0; i < size(); i++){
			 gp = get(i);
			// Two entries print as "Matches: (0, 1)(2, 3)", with no separator between pairs.
			output += new String("(" + gp.row + ", " + gp.col + ")");
		}
		
		return output;
	}
}
