/*
 * Holds the grid of cells for one mission and runs its play rules on it. load parses each view's
 * cell codes, places the extra cells that multi-cell pieces cover, turns all-hole edges into shift
 * counts, then expands the level's paths, may seed one Power cell and groups onion regions. During
 * play, findGroup, markGroups and flagOnionRegions flood same-type regions, setting the per-cell
 * scanned flag and sharing floodQueue, so each clears scanned before it floods. refill moves solid
 * cells forward along each path into empty slots and drops new random cells in from each path's
 * arrow target, skipping cells the marked array holds back; marked is rebuilt from moved cells
 * only while dirty is set.
 */
package app.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import app.game.Cell.CellType;
import sound.SoundManager;
import util.RandomUtil;

public class Board {

	/**
	 * The four types isBasicType accepts; findGroup floods a non-bomb cell only when its type is
	 * one of these, and listFreeCells lists only these.
	 */
	static private List<Cell.CellType> basicTypes;
	
	/**
	 * Arrays.asList gives a fixed-size list, so this set of types cannot grow at run time.
	 */
	static
	{
		basicTypes = Arrays.asList(Cell.CellType.Type1,  Cell.CellType.Type2,  Cell.CellType.Type3, Cell.CellType.Type4);
	}
	public Level level;
	/**
	 * The level's current mission, taken in load and reloadFromStrings; spawnPower, refill and
	 * load read and change its move counters.
	 */
	public Level.Mission goals;
	/**
	 * View origins, one per scroll stage; load points this at level.scrollList itself, so the
	 * (0,0) default added for an empty list lands in the level's list too.
	 */
	public ArrayList<GridPosition> pathStarts;

	/**
	 * Set by load, markDirty, rotate, reloadFromStrings, and by releaseLock when it frees a moved
	 * cell; updateMarks rebuilds marked only while this is set, so a change to moved without
	 * setting it leaves marks stale.
	 */
	private boolean dirty;
	/**
	 * Default size before the first load; load replaces both, and reallocates the arrays, when the
	 * mission's size differs.
	 */
	public int rows = 9, cols = 9;
	/**
	 * The view is the square from (viewRow, viewCol) spanning viewSize cells each way; group
	 * searches, hasMoves, findHint and canContinue look only inside it.
	 */
	public int viewSize = 9;
	public int viewCol = 0;
	public int viewRow = 0;
	/**
	 * Net counts of all-hole edge columns and rows found by load: each leading one subtracts 1,
	 * each trailing one adds 1.
	 */
	public int horizontalShift = 0;
	public int verticalShift = 0;
	/**
	 * Set by load when it finds an all-hole edge column; load does not clear it.
	 */
	public boolean shifted = false;

	/**
	 * One step-by-step chain per level path, built by buildPaths, in which the cells between
	 * consecutive corner points are filled in.
	 */
	public ArrayList<ArrayList<GridPosition>> paths = new ArrayList<>();
	/**
	 * Same indexes as paths: the cell one step before a flagged path's start, or null for a path
	 * that never refills; refill fills only paths with a target, and updateMarks marks every cell
	 * of a null-target path.
	 */
	public ArrayList<GridPosition> arrowTargets = new ArrayList<>();
	/**
	 * Receives the pathNode of every fixed cell in reloadFromStrings; nothing in this class clears
	 * it.
	 */
	public GridPositionList selection = new GridPositionList();
	/**
	 * Index into pathStarts of the current view; load leaves it equal to pathStarts.size().
	 */
	public int pathIndex = 0;

	private GridPositionList scratch = new GridPositionList();

	/**
	 * Shared by floodFill and the bomb search in findGroup. A position is queued only after its
	 * scanned flag is set, so one fill queues each cell at most once; add throws once the 100
	 * slots are full, which a 9x9 view of 81 cells stays below.
	 */
	Queue<GridPosition> floodQueue = new ArrayBlockingQueue<>(100);
	/**
	 * Offsets for the four orthogonal neighbours, read pairwise: column -1, column +1, row +1, row
	 * -1.
	 */
	int dRow[] = { 0, 0, 1, -1 };
	int dCol[] = { -1, 1, 0, 0 };

	/**
	 * Indexed [row][col], while the mission's cellGrid strings are indexed [col][row].
	 */
	private Cell cells[][];
	/**
	 * A true entry holds a path cell back from refill; updateMarks and updateChainMarks set it on
	 * the first moved cell of a chain and on every cell after it.
	 */
	private boolean marked[][];
    
    /**
     * Starts as a 9x9 grid of null cells; load parses the views into it and turns any cell still
     * null into a Hole.
     */
    public Board() {
		cells = new Cell[rows][cols];
		marked = new boolean[rows][cols];
    }

	/**
	 * Turns the block below and to the left of anchor (r, c) into Child cells pointing back at it:
	 * rows r to r+height-1, columns c down to c-width+1, anchor skipped. For height 2 and width 2
	 * at (3,5) that is (3,4), (4,5) and (4,4).
	 */
	private void placeChildren(int r, int c, int height, int width)
	{
		for (int r2 = r; r2 < r + height; r2++) {
			for (int c2 = c; c2 > c - width; c2--) {
				if (r2 == r && c2 == c) continue;
				// Load parses column by column, top to bottom, so cells below the anchor may still
				// be null; when load later reparses such a cell it keeps the Child type and parent
				// set here.
				if (cells[r2][c2] == null) {
					cells[r2][c2] = new Cell(CellType.Child);
				}
				if (!cells[r2][c2].isType(CellType.Child)) {
					cells[r2][c2].setType(CellType.Child);
				}
				cells[r2][c2].parent = new GridPosition(r, c);
				cells[r2][c2].filled = true;
			}
		}
	}

	/**
	 * Raises an existing cell to a code string's values without lowering them. The code is
	 * right-padded with zeros to seven characters, so "12" reads as "1200000": characters 0-1 are
	 * the type code, 2 the effect, 3 the horizontal code, 4 the vertical code, 5-6 the layer code,
	 * and an eighth character, when present, is passed along with the effect. Each part is applied
	 * only when larger than the cell's current value.
	 */
	private void applyCellCode(Cell cell, String ccode)
	{
		boolean wasMoved = cell.moved;

			// Padding keeps the fixed substring indexes below in range for short codes.
			if (ccode.length() < 7) {
				ccode = String.format("%-7s", ccode).replace(' ', '0');
			}
		int ittype = Integer.parseInt(ccode.substring(0, 2));
		// Type 0 or a hole code empties the cell but keeps its current type.
		if (ittype == 0 || Cell.isHoleCode(ittype)) {
			cell.filled = false;
		} else {
			cell.filled = true;
			cell.setType(Cell.typeFromCode(ittype));
			// A non-solid type drops its three codes to 0 first, so the comparisons below reapply
			// any nonzero code from the string.
			if (!Cell.isSolidType(cell.getType())) {
				cell.horizontalCode = 0;
				cell.verticalCode = 0;
				cell.layerCode = 0;
			}
		}
		
		int ilayer = 0;
		if (ccode.length() > 7) {
			ilayer = Integer.parseInt(ccode.charAt(7) + "");
		}

		int echartreplace = Integer.parseInt(ccode.charAt(2) + "");
		// Effect 5 is never applied here, even when it is larger than the current effect.
		if (echartreplace > cell.effectCode && echartreplace != 5) {
			cell.applyEffectCode(echartreplace, ilayer);
		}
		int echanim = Integer.parseInt(ccode.charAt(3) + "");
		if (echanim > cell.horizontalCode) {
			cell.applyHorizontalCode(echanim);
		}
			int echanim2 = Integer.parseInt(ccode.charAt(4) + "");
			if (echanim2 > cell.verticalCode) {
				cell.applyVerticalCode(echanim2);
			}
			int echanim3 = Integer.parseInt(ccode.substring(5, 7));
			if (echanim3 > cell.layerCode) {
				cell.applyLayerCode(echanim3);
			}
	}
	
	// Adds the chain positions between the two indices, skipping straight-through cells without a path state.
	private void addRange(GridPositionList pos, ArrayList<GridPosition> chain, int iPosition, int fromPosition)
	{
		// An empty list starts with the entry at iPosition; a list that already holds a start, as
		// refill's arrow target, is left without it.
		if (pos.size() == 0) {
			pos.add(chain.get(iPosition));
		}
		while (++iPosition < fromPosition) {
			// In the run (3,2), (3,3), (3,4) the middle cell shares its row with both neighbours
			// and differs in column from the previous one, so it is skipped; at the corner (3,2),
			// (3,3), (4,3) the row test fails and (3,3) is kept. Both neighbour indexes stay
			// inside the range for every index the loop reaches.
			if (cells[chain.get(iPosition).row][chain.get(iPosition).col].pathNode.cellState == null 
					&& (chain.get(iPosition).row != chain.get(iPosition-1).row 
							|| chain.get(iPosition).row == chain.get(iPosition+1).row)
					&& (chain.get(iPosition).col != chain.get(iPosition-1).col 
							|| chain.get(iPosition).col == chain.get(iPosition+1).col)) {
				continue;
			}
			pos.add(chain.get(iPosition));
		}
		pos.add(chain.get(fromPosition));
	}
	
	/**
	 * On a path with an arrow target, marks are cleared from the start up to the first moved cell,
	 * and that cell and every later one are marked. On a path with a null target the first cell
	 * already takes the else branch, so the whole path is marked and refill never fills it.
	 */
	private void updateMarks()
	{
		if (!dirty) return;
		dirty = false;
		
		int itubes = paths.size();
		for (int i = 0; i < itubes; i++) {
			ArrayList<GridPosition> chain = paths.get(i);
			boolean isFilling = (arrowTargets.get(i) != null);
			int jjtubes = chain.size();
			for (int j = 0; j < jjtubes; j++) {
				int r = chain.get(j).row, 
					c = chain.get(j).col;
				if (!cells[r][c].moved && isFilling) {
					marked[r][c] = false;
				} else {
					for (; j < jjtubes; j++) {
						marked[chain.get(j).row][chain.get(j).col] = true;
					}
					break;
				}
			}			
		}
	}
	
	/**
	 * Runs only with an onion goal. Scans are cleared over the whole board, then each
	 * not-yet-scanned onion floods its orthogonally joined onions, and every member gets the same
	 * list object as onionRegion; the scanned flags floodFill sets keep a region from being filled
	 * twice. Needs every cell non-null, which load ensures before calling this.
	 */
	private void flagOnionRegions()
	{
		if (goals.onionGoal > 0) {
			for (int r = 0; r < rows; r++) {
				for (int c = 0; c < cols; c++) {
					cells[r][c].scanned = false;
				}
			}
			for (int r = 0; r < rows; r++) {
				for (int c = 0; c < cols; c++) {
					Cell t = cells[r][c];
					if (!t.scanned && t.isType(CellType.onion)) {
						GridPositionList group = floodFill(new GridPosition(r, c), 0, rows, 0, cols);
						for (GridPosition p : group) {
							cells[p.row][p.col].onionRegion = group;
						}
					}
				}
			}
		}
	}
	
    private void touchCell(Cell cell, int r, int c)
	{
		cell.isType(CellType.Hole);
	}
	
    /**
     * Builds a new cell from a code string laid out as in applyCellCode, applying every code
     * outright rather than only larger ones. Type code 0 makes an unfilled cell with a random type
     * code from RandomUtil.randomInt(1, level.levelType), which load treats as rerollable; a Hole
     * returns before any effect or codes are applied. Needs level to be set.
     */
    private Cell parseCell(String s) {

		Cell cell;
		String ccode = s;
		
			if (ccode.length() < 7) {
				ccode = String.format("%-7s", ccode).replace(' ', '0');
			}
		boolean filled = true;
		int ittype = Integer.parseInt(ccode.substring(0, 2));
		if (ittype == 0) {
			filled = false;
			
			ittype = RandomUtil.randomInt(1, level.levelType);
		} 
		
		int ilayer = 0;
		if (ccode.length() > 7) {
			ilayer = Integer.parseInt(ccode.charAt(7) + "");
		}
		cell = new Cell(Cell.typeFromCode(ittype));
		cell.filled = filled;

		if (cell.isType(CellType.Hole)) return cell;
			
		int echartreplace = Integer.parseInt(ccode.charAt(2) + "");
		cell.applyEffectCode(echartreplace, ilayer);
		int echanim = Integer.parseInt(ccode.charAt(3) + "");
		cell.applyHorizontalCode(echanim);
		int echanim2 = Integer.parseInt(ccode.charAt(4) + "");
		cell.applyVerticalCode(echanim2);
		int echanim3 = Integer.parseInt(ccode.substring(5, 7));
		cell.applyLayerCode(echanim3);

		return cell;
	}

	/**
	 * Moves the solid cell at chain index r forward along the chain as far as it can go; here col
	 * holds the position's row and row its column. refill calls this from the chain's far end
	 * backward, so cells ahead have already settled.
	 */
	private void processChain(int r, ArrayList<GridPosition> chain)
	{
		int col = chain.get(r).row;
		int row = chain.get(r).col;
		
		int sz = chain.size();
		boolean bigTile = cells[col][row].isType(CellType.Power2x2);
		Cell owner = null;
		int bigTileIdx = 0;
		// A Power2x2 anchor's lower child sits one row down on its own chain; that chain is
		// settled first, from its second-to-last index back to just past the child's own index, so
		// the space below the big tile clears before it moves.
		if (bigTile) {
			owner = cells[col + 1][row];
			bigTileIdx = owner.pathList.indexOf(owner.pathNode);
			for (int i = owner.pathList.size() - 2; i > bigTileIdx; i--) {
				processChain(i, cells[col + 1][row].pathList);
			}
		}
		
		if (cells[col][row].isSolid()) {
			int rs = r;
			// Empty cells become the new target, holes are passed over, and anything else stops
			// the scan: solid at r, then empty, hole, empty, solid gives rs = r+3.
			for (int r2 = r + 1; r2 < sz; r2++) {
				int col2 = chain.get(r2).row;
				int row2 = chain.get(r2).col;
				if (cells[col2][row2].isType(CellType.sqEmpty)) {
					// A big tile also needs the cell one row below each candidate to be vacant.
					if (bigTile && !cells[col2 + 1][row2].isVacant()) {
						break;
					}
					rs = r2;
				} else if (!cells[col2][row2].isHole()) {
					break;
				}
			}

			if (rs != r) {
				cells[col][row].swapWith(cells[chain.get(rs).row][chain.get(rs).col]);
				cells[chain.get(rs).row][chain.get(rs).col].falling = true;
				addRange(cells[chain.get(rs).row][chain.get(rs).col].matches, chain, r, rs);

				// The three child cells (below, left, below-left) move by the same offset, are
				// pointed at the new anchor position and marked, and both chains' marks are
				// rebuilt from their moved cells.
				if (bigTile) {
					cells[col + 1][row].swapWith(cells[chain.get(rs).row + 1][chain.get(rs).col]);
					cells[col][row - 1].swapWith(cells[chain.get(rs).row][chain.get(rs).col - 1]);
					cells[col + 1][row - 1].swapWith(cells[chain.get(rs).row + 1][chain.get(rs).col - 1]);
					
					cells[chain.get(rs).row + 1][chain.get(rs).col].parent = chain.get(rs);
					cells[chain.get(rs).row][chain.get(rs).col - 1].parent = chain.get(rs);
					cells[chain.get(rs).row + 1][chain.get(rs).col - 1].parent = chain.get(rs);

					marked[chain.get(rs).row + 1][chain.get(rs).col] = true;
					marked[chain.get(rs).row][chain.get(rs).col - 1] = true;
					marked[chain.get(rs).row + 1][chain.get(rs).col - 1] = true;

					updateChainMarks(chain);
					updateChainMarks(cells[col + 1][row].pathList);
					
					SoundManager.getInstance().getEffect(SoundManager.SoundEffect.DogGoDown);

				}
			}
		}
	}

	private GridPositionList flood(GridPosition pt)
	{
		// Limits the fill to the current view.
		return floodFill(pt, viewRow, viewRow + viewSize, viewCol, viewCol + viewSize);
	}
	
	/**
	 * Breadth-first fill from pt over orthogonal neighbours of the same type inside rows
	 * [startRow, endRow) and columns [startCol, endCol), with pt first in the result. It sets
	 * scanned on each cell it takes but never clears it, so callers clear it first; a bomb start
	 * returns only itself. Type1 at (2,2) and (2,3) with Type2 all around gives [(2,2), (2,3)].
	 */
	private GridPositionList floodFill(GridPosition pt, int startRow, int endRow, int startCol, int endCol)
	{
		GridPositionList cells2 = new GridPositionList();
		cells2.add(pt);
		Cell cellType;

		floodQueue.clear();
		floodQueue.add(pt);
		
		cells[pt.row][pt.col].scanned = true;
		CellType cellType2 = cells[pt.row][pt.col].getType();
		
		if (cells[pt.row][pt.col].isBomb()) {
			return cells2;
		}
		
		while (!floodQueue.isEmpty()) {
			
			GridPosition point = floodQueue.poll();
			for (int i = 0; i < 4; i++) {
				GridPosition neighbor = new GridPosition(point.row + dRow[i], point.col + dCol[i]);
				if (neighbor.row < startRow || neighbor.row >= endRow ||
						neighbor.col < startCol || neighbor.col >= endCol) {
					continue;
					}
				cellType = cells[neighbor.row][neighbor.col];
				if (!cellType.scanned 
						&& cellType.isType(cellType2)) {
					cells[neighbor.row][neighbor.col].scanned = true;
					cells2.add(neighbor);
					floodQueue.add(neighbor);							
				}
			}
		}
		return cells2;
	}
	
	/**
	 * Expands each level path from corner points into one entry per cell: (0,0), (0,3), (2,3)
	 * becomes (0,0), (0,1), (0,2), (0,3), (1,3), (2,3). A point with row -1 is a gap, which no
	 * cells are filled across. A point sharing neither row nor column with the previous one adds
	 * nothing.
	 */
	private void buildPaths()
	{
		paths.clear();
		arrowTargets.clear();
		if (level.paths.isEmpty()) {
			return;
		}

		for (int i = 0; i < level.paths.size(); i++) {
			ArrayList<GridPosition> cur = new ArrayList<GridPosition>();
			paths.add(cur);
			List<GridPosition> cur2 = level.paths.get(i);
			cur.add(cur2.get(0));
			float ht;
			for (int j = 1, s = cur2.size(); j < s; j++) {
				if (cur2.get(j).row == -1) {
					// a row of -1 marks a gap; the cell before it leads into the gap
					PathPortal sentry = new PathPortal();
					sentry.beforeGap = true;
					// Reads the two points before the marker, so a marker needs at least two
					// points ahead of it. The offset points half a cell onward in the direction of
					// travel: from (4,2) to (5,2) the row grew, giving rowOffset 0.5.
					if (cur2.get(j-1).row == cur2.get(j-2).row) {
						ht = (cur2.get(j-1).col <= cur2.get(j-2).col)? -0.5f : 0.5f;
						sentry.colOffset = ht;
					} else {
						ht = (cur2.get(j-1).row <= cur2.get(j-2).row)? -0.5f : 0.5f;
						sentry.rowOffset = ht;
					}
					cur.get(cur.size() - 1).cellState = sentry;
				} else if (cur2.get(j-1).row == -1) {
					cur.add(new GridPosition(cur2.get(j).row, cur2.get(j).col));
					PathPortal exit = new PathPortal();
					exit.afterGap = true;
					// Reads the point after the exit, so an exit needs a following point. The
					// offset points half a cell back against the coming travel: (7,2) heading to
					// (8,2) gives rowOffset -0.5.
					if (cur2.get(j+1).row == cur2.get(j).row) {
						ht = (cur2.get(j+1).col > cur2.get(j).col)? -0.5f : 0.5f;
						exit.colOffset = ht;
					} else {
						ht = (cur2.get(j+1).row > cur2.get(j).row)? -0.5f : 0.5f;
						exit.rowOffset = ht;
					}
					cur.get(cur.size() - 1).cellState = exit;
				} else if (cur2.get(j).row == cur2.get(j - 1).row && 
						cur2.get(j).col != cur2.get(j - 1).col) {
					int hholder = cur2.get(j - 1).col;
					// Steps one cell at a time toward this point's column, adding each cell but
					// not the previous point, which is already in the list.
					while (hholder != cur2.get(j).col) {
						hholder += (cur2.get(j).col > cur2.get(j - 1).col)? 1 : -1;
						cur.add(new GridPosition(cur2.get(j).row, hholder));
					}
				} else if (cur2.get(j).col == cur2.get(j - 1).col && 
						cur2.get(j).row != cur2.get(j - 1).row) {
					int hholder = cur2.get(j - 1).row;
					while (hholder != cur2.get(j).row) {
						hholder += (cur2.get(j).row > cur2.get(j - 1).row)? 1 : -1;
						cur.add(new GridPosition(hholder, cur2.get(j).col));
					}
				}	
			} // j
			
			// Links each cell to its entry and chain; a cell on more than one path keeps the last
			// path's values.
			for (int j = 0; j < cur.size(); j++) {
				
				cells[cur.get(j).row][cur.get(j).col].pathNode = cur.get(j);
				
				cells[cur.get(j).row][cur.get(j).col].pathList = cur;
			}

		} // i
		
		// startFlags index i pairs with path i. The target lies one step back from the start,
		// opposite the first step: start (0,3) with next (1,3) gives (-1,3), just outside the
		// grid. A one-cell path uses its start.
		int splen = level.startFlags.size();
		for (int i = 0; i < splen; i++) {
			if (level.startFlags.get(i)) {
				ArrayList<GridPosition> ct = paths.get(i);
				if (ct.size() > 1) {
					arrowTargets.add(new GridPosition(ct.get(0).row + (ct.get(0).row - ct.get(1).row), 
							ct.get(0).col + (ct.get(0).col - ct.get(1).col)));
				} else {
					arrowTargets.add(new GridPosition(ct.get(0).row, ct.get(0).col));
				}
			} else {
				arrowTargets.add(null);
			}
		}
	}

    public static boolean isBasicType(CellType type) {
        return basicTypes.contains(type);
    }
	
	/**
	 * Turns at most one cell into Power, and only while movesLeft equals a positive moveGoal.
	 * Along each path it looks for unmoved solid cells: one at index 0 or 1 is remembered, one
	 * further on ends that path's search, and a RandomUtil.randomInt(1, 4) result of 1 after a
	 * remembered cell ends the whole search. The last remembered cell becomes Power and costs one
	 * move.
	 */
	private void spawnPower()
	{
		if (goals.moveGoal > 0 && goals.movesLeft == goals.moveGoal) {
			GridPosition valid = new GridPosition(-1, -1);
			int plen = paths.size();
			boolean done = false;
			for (int index = 0; index < plen && !done; index++) {
				ArrayList<GridPosition> path = paths.get(index);
				int hlen = path.size();
				for (int i = 0; i < hlen && !done; i++) {
					int r = path.get(i).row, c = path.get(i).col;
					Cell cell = cells[r][c];
					if (goals.moveGoal > 0 && goals.movesLeft == goals.moveGoal && !cell.moved && Cell.isSolidType(cell.getType())) {
						if (i < 2) { 
							valid.row = r;
							valid.col = c;
						} else break;
						int rndpt = RandomUtil.randomInt(1, 4);
						if (rndpt == 1) {
							done = true;
							break;
						}
					}
				}
			}
			if (valid.row != -1) {
				goals.movesLeft--;
				cells[valid.row][valid.col].setType(CellType.Power);
			}
		}
	}
	
    /**
     * Clears moved on a cell with no horizontal, vertical or layer code that is not a monster,
     * blocker or fixed; freeing a moved cell sets dirty so marks are rebuilt before the next
     * refill.
     */
    public void releaseLock(Cell t)
    {
    	if (t.verticalCode == 0 && t.horizontalCode == 0 && t.layerCode == 0 
    		&& !t.isType(CellType.monster)
    		&& !t.isType(CellType.blocker)
    		&& !t.fixed) {
    			if (t.moved) {
    				dirty = true;
    			}
    		t.moved = false;
    	}
    }
    
    /**
     * Only view cells are reset; cells outside the view keep their flags and history.
     */
    public void resetFlags()
    {
        for (int col = viewCol; col < viewCol + viewSize; col++) {
            for (int row = viewRow; row < viewRow + viewSize; row++) {
                Cell t = cells[row][col];
                t.scanned = false;
                t.isLocked = false;
                t.history.clear();
            }
        }
    }
    
    /**
     * Looks only down and right from each cell, which covers every adjacent pair once. Any movable
     * bomb counts, as does a movable cell beside a movable cell of the same type or a movable
     * bomb.
     */
    public boolean hasMoves()
    {
    	GridPositionList moves = new GridPositionList();
        // Pairs that would reach past the last view row or column are skipped.
        for (int i = viewRow; i < viewRow + viewSize; i++) {
            for (int j = viewCol; j < viewCol + viewSize; j++) {
                if (!cells[i][j].isMovable()) continue;
                
                if (cells[i][j].isBomb()) {
            		return true;
                }
                
                if (i + 1 < viewRow + viewSize && cells[i + 1][j].isMovable() && (cells[i + 1][j].sameType(cells[i][j])
                		|| cells[i + 1][j].isBomb())) {
                	return true;
                }
                if (j + 1 < viewCol + viewSize && cells[i][j + 1].isMovable() && (cells[i][j + 1].sameType(cells[i][j])
                		|| cells[i][j + 1].isBomb())) {
                	return true;
                }
            }
        }
        return false;
    }
    
	/**
	 * Like updateMarks for one chain but regardless of arrow target, and run at once without
	 * checking dirty.
	 */
	public void updateChainMarks(ArrayList<GridPosition> chain)
	{
		int jjtubes = chain.size();
		for (int j = 0; j < jjtubes; j++) {
			int r = chain.get(j).row, 
				c = chain.get(j).col;
			if (!cells[r][c].moved) {
				marked[r][c] = false;
			} else {
				for (; j < jjtubes; j++) {
					marked[chain.get(j).row][chain.get(j).col] = true;
				}
				break;
			}
		}			
	}
	
    /**
     * One settle-and-fill pass. Marks are rebuilt, falling is cleared on all path cells, and every
     * path is settled by processChain from its second-to-last cell back to the start. Empty slots
     * are then counted on all paths, and on paths with an arrow target each unmarked empty slot
     * gets a new random cell that falls in from the target.
     */
    public void refill()
    { 
		updateMarks();
    	int plen = paths.size() - 1;
    	ArrayList<Float> yoffsets = new ArrayList<>(paths.size());
    	for (int i = 0; i <= plen; i++) {
    		yoffsets.add(0.0f);
    	}
		int jp = paths.size();
		for (int i = 0; i < jp; i++) {
			ArrayList<GridPosition> path = paths.get(i);
			int kp = path.size();
			for (int j = 0; j < kp; j++) {
				cells[path.get(j).row][path.get(j).col].falling = false;
			}
		}

		for (int index = 0; index <= plen; index++) {

	    	ArrayList<GridPosition> path = paths.get(index);

	    	int k = path.size();
	    	for (int i = k - 2; i >= 0; i--) {

				processChain(i, path);

	    	} // i
		} // index

    	jp = paths.size();

		int emptySpaces = 0;
    	for (int index = 0; index < jp; index++) {
        	ArrayList<GridPosition> path = paths.get(index);

        	int k = path.size();
        	for (int i = 0; i < k; i++) {
        		int r = path.get(i).row, c = path.get(i).col;

        		if (cells[r][c].isType(CellType.sqEmpty)) {
        			emptySpaces++;
        		}
        	}
    	}
    	
    	// Moves neither used nor still left: moveGoal 20, movesUsed 5 and movesLeft 15 give 0,
    	// which allows a Power this pass; otherwise only a RandomUtil.randomInt(1, 5) result of 2
    	// allows it, and never with no moves left.
    	int skippedMoves = goals.moveGoal - goals.movesUsed - goals.movesLeft;
    	int isReplaceSpecial = RandomUtil.randomInt(1, 5);
    	
    	boolean addPower = goals.movesLeft > 0 
    			&& (skippedMoves == 0 || isReplaceSpecial == 2);
    	int choice = 0;
    	for (int index = 0; index <= plen; index++) {
    		if (arrowTargets.get(index) == null) continue;

    		ArrayList<GridPosition> path = paths.get(index);

    		int k = path.size();
    		// Walks from the path's end toward its start, and each fill raises that path's offset
    		// by 0.085: empties at indexes 7 and 4 get fallOffset 0 and 0.085.
    		for (int i = k - 1; i >= 0; i--) {

    			CellType newType;

    			int r = path.get(i).row, c = path.get(i).col;

    			if (cells[r][c].isType(CellType.sqEmpty) && !marked[r][c]) {
    				choice = RandomUtil.randomInt(1, level.levelType);
    				newType = Cell.typeFromCode(choice);
    				emptySpaces--;
    				// At most one Power per pass; it is forced once the count of remaining empties
    				// reaches 0, and it costs one move.
    				if (addPower && (RandomUtil.randomInt(1, 4) == 2 || emptySpaces <= 0)) {
    						newType = CellType.Power;
    						goals.movesLeft--;
    						addPower = false;
				}

    				cells[r][c].setType(newType);
    				cells[r][c].fresh = true;
    				cells[r][c].fallOffset = yoffsets.get(index);
    				yoffsets.set(index, yoffsets.get(index) + 0.085f);
    				cells[r][c].matches.clear();
    				cells[r][c].falling = true;
    				// The route starts at the arrow target, then runs through the path's waypoints
    				// from index 0 to this cell.
    				cells[r][c].matches.add(arrowTargets.get(index));
    				
    				addRange(cells[r][c].matches, path, 0, i);

    			}
    		}
    	}
	}

	/**
	 * Returns the group holding ptr within the view. A non-movable cell gives an empty list. A
	 * bomb gathers every orthogonally joined bomb; a basic type gathers its same-type region, kept
	 * only with at least two cells; any other movable cell gives an empty list.
	 */
	public GridPositionList findGroup(GridPosition ptr)
	{
		if (!cells[ptr.row][ptr.col].isMovable()) {
			return new GridPositionList();
		}

		for (int i = viewRow; i < viewRow + viewSize; i++) {
            for (int j = viewCol; j < viewCol + viewSize; j++) {
            	cells[i][j].scanned = false;
            }
        }
		GridPositionList group = new GridPositionList();
        if (cells[ptr.row][ptr.col].isBomb()) {
    		group = new GridPositionList();
    		group.add(ptr);
    		floodQueue.clear();
    		floodQueue.add(ptr);
    		cells[ptr.row][ptr.col].scanned = true;

    		while (!floodQueue.isEmpty()) {

    			GridPosition point = floodQueue.poll();
    			for (int i = 0; i < 4; i++) {
    				GridPosition neighbor = new GridPosition(point.row + dRow[i], point.col + dCol[i]);
    				if (neighbor.row < viewRow || neighbor.row >= viewRow + viewSize ||
    						neighbor.col < viewCol || neighbor.col >= viewCol + viewSize) {
    					continue;
    					}
    				Cell cellType = cells[neighbor.row][neighbor.col];
    				if (!cellType.scanned 
							&& cellType.isBomb()) {
    					cells[neighbor.row][neighbor.col].scanned = true;
    					group.add(neighbor);
    					floodQueue.add(neighbor);							
    				}
    			}
    		}
        } else 
        if (isBasicType(cells[ptr.row][ptr.col].getType())) {
            group = flood(ptr);	
            
            if (group.size() < 2) {
            	group.clear();
            }
        }
        return group;
	}
	
	/**
	 * Floods each same-type region in the view once and writes a size tier into every member's
	 * layer: under 5 cells gives 0, 5 gives 1, 6 gives 2, 7 to 9 give 3, 10 or more give 4, so a
	 * region of 8 gets 3. Returns true if any region has two or more cells or any movable bomb is
	 * seen.
	 */
	public boolean markGroups()
	{
        for (int i = viewRow; i < viewRow + viewSize; i++) {
            for (int j = viewCol; j < viewCol + viewSize; j++) {
                cells[i][j].scanned = false;
            }
        }
        GridPositionList cells2;
        int layerTag;
        boolean retVal = false;
        for (int row = viewRow; row < viewRow + viewSize; row++) {
            for (int col = viewCol; col < viewCol + viewSize; col++) {
            	Cell cell = cells[row][col];
            	
            	if (!cell.scanned && cell.isMovable()) {
                	if (cells[row][col].isBomb()) {
                		retVal = true;
                	}
                	
	            	cells2 = flood(new GridPosition(row, col));
		            layerTag = 0;
		            if (cells2.size() >= 5) {
		            	layerTag++;
		            	if (cells2.size() >= 6) {
		            		layerTag++;
		            		if (cells2.size() >= 7) {
		            			layerTag++;
		            			if (cells2.size() >= 10) {
		            				layerTag++;
		            			}
		            		}
		            	}
		            }
		            for (GridPosition pos : cells2) {
						cells[pos.row][pos.col].layer = layerTag;
					}
		            
		            if (cells2.size() > 1) {
	            	        retVal = true;
	            	} 
            	}
            }
        }
		return retVal;
	}
	
	/**
	 * Resets the cell through Cell.reset; if it had moved, dirty is set so marks are rebuilt.
	 */
	public void rotate(int r, int c)
	{
		Cell cell = cells[r][c];
		if (cell.moved) {
			dirty = true;
		}
		cell.reset();
	}
	
	/**
	 * Unmoved basic-type cells in the view, listed column by column.
	 */
	public ArrayList<GridPosition> listFreeCells()
	{
		ArrayList<GridPosition> cells2 = new ArrayList<>();
		for (int col = viewCol; col < viewCol + viewSize; col++) {
            for (int row = viewRow; row < viewRow + viewSize; row++) {
            	if (isBasicType(cells[row][col].getType()) && !cells[row][col].moved) {
            		cells2.add(new GridPosition(row, col));
            	}
            }
		}
		return cells2;
	}
    
	/**
	 * Scans the view for a movable cell whose lower or right neighbour is movable and of the same
	 * type. At each such pair a RandomUtil.randomInt(1, 4) result of 2 returns its group at once;
	 * otherwise the last pair found is used. findGroup floods only basic types, so the result can
	 * still be empty; with no pair at all, it is empty.
	 */
	public GridPositionList findHint()
	{
        GridPosition hint = null;
        for (int i = viewRow; i < viewRow + viewSize; i++) {
            for (int j = viewCol; j < viewCol + viewSize; j++) {
                if (!cells[i][j].isMovable()) continue;
                
                if (i + 1 < viewRow + viewSize && cells[i + 1][j].isMovable() && cells[i + 1][j].sameType(cells[i][j])) {
                    hint = new GridPosition(i, j);
                    int rahoi = RandomUtil.randomInt(1, 4);
                    if (rahoi == 2) {
                    	return findGroup(hint);
                    }
                }
                
                if (j + 1 < viewCol + viewSize && cells[i][j + 1].isMovable() && cells[i][j + 1].sameType(cells[i][j])) {
                    hint = new GridPosition(i, j);
                    int rahoi = RandomUtil.randomInt(1, 4);
                    if (rahoi == 2) {
                    	return findGroup(hint);
                    }
                }
            }
        }
        if (hint != null) {
            return findGroup(hint);
        }
        
        
        for (int i = viewRow; i < viewRow + viewSize - 1; i++) {
            for (int j = viewCol; j < viewCol + viewSize - 1; j++) {
                if (!cells[i][j].isMovable() && cells[i][j].isBomb()) {
                	findGroup(new GridPosition(i, j));
                }
            }
        }
        return new GridPositionList();
	}
	
	public void markDirty()
	{
		dirty = true;
	}

	/**
	 * Sets up the board for the level's current mission. Every view start is parsed at least once;
	 * on exit pathIndex equals pathStarts.size() and the view sits at the last start. Paths, a
	 * possible Power cell and onion regions are built last, in that order, since spawnPower reads
	 * paths and flagOnionRegions needs every cell non-null.
	 */
	public void load(Level _level)
	{
		scratch.clear();
    	
    	level = _level;
    	
    	
    	pathStarts = level.scrollList;
    	if (pathStarts.size() == 0) {
    		 pathStarts.add(new GridPosition(0,0));
    	}
    	pathIndex = 0;
    	
    	goals = level.getCurrentMission();

		// The arrays are reused when the size matches, so cells from an earlier load stay until
		// parsed over.
		if (cols != goals.cols || rows != goals.rows) {
			cols = goals.cols;
			rows = goals.rows;
			cells = new Cell[rows][cols];
			marked = new boolean[rows][cols];
		}
		
        dirty = true;

		viewCol = pathStarts.get(0).col;
		viewRow = pathStarts.get(0).row;

		goals.movesLeft = goals.moveGoal;

		boolean updateGoals = true;
		int newCount = 0;
		int init;
		int rndMoves = 0;
		boolean done;
		boolean rerollable;
		// A view with no moves and some random-type cells is parsed again, which rerolls random
		// types and restores movesLeft. Any other view advances to the next start, subtracting
		// its Power cells from movesLeft, until the starts run out.
		do {
			newCount = 0;
			rerollable = false;
	        for (int col = viewCol; col < viewCol + viewSize; col++) {
	            for (int row = viewRow; row < viewRow + viewSize; row++) {
	            	
	            	String line = goals.cellGrid[col][row];
            		CellType oldState = CellType.sqEmpty;
            		GridPosition oldPos = null;
            		Cell old = cells[row][col];
            		if (old != null) {
            			oldState = old.getType();
            			oldPos = cells[row][col].parent;
            		}
        			cells[row][col] = parseCell(line);
        			// A cell already made a Child by an anchor parsed earlier keeps that role and
        			// parent over its own code.
        			if (oldState == CellType.Child) {
        				cells[row][col].setType(oldState);
        				cells[row][col].parent = oldPos;
        			}
        			// An unfilled non-Child cell got a random type in parseCell, so parsing the
        			// view again can change it.
        			if (!cells[row][col].filled && !cells[row][col].isType(CellType.Child)) {
        				rerollable = true;
        			}
            		if (cells[row][col].isType(CellType.Boat)) {
            			placeChildren(row, col, 2, 1);
            		} else if (cells[row][col].isType(CellType.BigLocker) || cells[row][col].isType(CellType.Skeleton)
            				|| cells[row][col].isType(CellType.BigPyramid) || cells[row][col].isType(CellType.ColorLocker) 
            				|| cells[row][col].isType(CellType.BigSLocker) || cells[row][col].isType(CellType.Power2x2)
            				|| cells[row][col].isType(CellType.monster2x2)) {
            			placeChildren(row, col, 2, 2);
            		} else if (cells[row][col].isType(CellType.aqua)) {
            			placeChildren(row, col, 3, 2);
            		} else if (cells[row][col].isType(CellType.Power)) {
            			newCount++;
            		}
	            	
            		if (updateGoals) {
            			touchCell(cells[row][col], row, col);
            		}
	            }
	        }
	        
	        if (updateGoals) {
	        	// Remembers movesLeft before this view's Power cells are subtracted, so a reparse
	        	// can restore it.
	        	rndMoves = goals.movesLeft;
	        }

	        done = !hasMoves() && rerollable;
	        if (!done) {
	        	pathIndex++;
	        	goals.movesLeft -= newCount;
	        	if (pathIndex < pathStarts.size()) {
					viewCol = pathStarts.get(pathIndex).col;
					viewRow = pathStarts.get(pathIndex).row;
	        		updateGoals = true;
	        	} else {
	        		updateGoals = false;
	        	}
			} else {
				updateGoals = false;
				goals.movesLeft = rndMoves;
			}
		
        } while (done || updateGoals);
		    

        init = 0;
        // Cells outside every view are still null here and become Holes.
        while (init < cols) {
        	for (int i = 0; i < rows; i++) {
        		if (cells[i][init] == null) {
        			cells[i][init] = new Cell(CellType.Hole);
        		}
        	}
        	init++;
        }
		viewSize = 9;

    	// Power cells counted in the views can outnumber the moves; the excess raises moveGoal:
    	// moveGoal 3 with 5 Power cells leaves movesLeft -2, giving moveGoal 5 and movesLeft 0.
    	if (goals.movesLeft < 0) {
    		goals.moveGoal -= goals.movesLeft;
    		goals.movesLeft = 0;
    	}
    	horizontalShift = 0;
    	verticalShift = 0;
    	// Shifts are computed only for boards of at most 9 rows, and column shifts only when there
    	// are also at most 9 columns. For 9 columns where columns 0 and 1 are all holes and column
    	// 8 is not, horizontalShift ends at -2.
    	if (rows <= 9) {
	    	if (cols <= 9) {
	    		init = 0;
	    		while (init < cols) {
		    		boolean allHoles = true;
		    		for (int i = 0; i < rows; i++) {
		    			if (!cells[i][init].isType(CellType.Hole)) {
		    				allHoles = false;
		    				break;
		    			}
		    		}
		    		if (allHoles) {
		    			horizontalShift--;
		    			shifted = true;
		    			init++;
		    		} else {
		    			break;
		    		}
	    		}
		    	init = cols - 1;
		    	while (init >= 0) {
		    		boolean allHoles = true;
		    		for (int i = 0; i < rows; i++) {
		    			if (!cells[i][init].isType(CellType.Hole)) {
		    				allHoles = false;
		    				break;
		    			}
		    		}
		    		if (allHoles) {
		    			horizontalShift++;
		    			shifted = true;
		    			init--;
		    		} else {
		    			break;
		    		}
		    	}
	    	}
	    	
	    	// Rows are counted the same way into verticalShift, without setting shifted.
	    	init = 0;
    		while (init < rows) {
	    		boolean allHoles = true;
	    		for (int i = 0; i < cols; i++) {
	    			if (!cells[init][i].isType(CellType.Hole)) {
	    				allHoles = false;
	    				break;
	    			}
	    		}
	    		if (allHoles) {
	    			verticalShift--;
		    		init++;
	    		} else {
	    			break;
	    		}
    		}
	    	init = rows - 1;
	    	while (init >= 0) {
	    		boolean allHoles = true;
	    		for (int i = 0; i < cols; i++) {
	    			if (!cells[init][i].isType(CellType.Hole)) {
	    				allHoles = false;
	    				break;
	    			}
	    		}
	    		if (allHoles) {
	    			verticalShift++;
		    		init--;
	    		} else {
	    			break;
	    		}
	    	}
    	}

		buildPaths();
    	spawnPower();
		
    	flagOnionRegions();
	}
	
	/**
	 * Returns null for a position outside the grid instead of throwing.
	 */
	public Cell cellAt(int r, int c)
	{
		if (r < 0 || r >= rows || c < 0 || c >= cols) {
			return null;
		}
		return cells[r][c];
	}
	
	/**
	 * When scrolling, false if no start follows the current one. Otherwise false while any view
	 * cell still holds something an active goal counts, such as a horizontal or layer code,
	 * blocker, locker, box or rock backplane, or while any power or monster cell remains:
	 * horizontalGoal 3 with one cell of horizontalCode 1 gives false.
	 */
	public boolean canContinue(boolean scrolling)
	{
		if (scrolling && pathIndex >= pathStarts.size() - 1) return false;

		for (int row = viewRow; row < viewRow + viewSize; row++) {
			for (int col = viewCol; col < viewCol + viewSize; col++) {
				if (goals.horizontalGoal > 0 && cells[row][col].horizontalCode > 0
						|| goals.layerGoal > 0 && cells[row][col].layerCode > 0
						|| goals.blockerGoal > 0 && cells[row][col].isType(CellType.blocker)
						|| goals.blocker2Goal > 0 && cells[row][col].isType(CellType.blocker2)
						|| goals.blocker3Goal > 0 && cells[row][col].isType(CellType.blocker3)
						|| goals.blocker4Goal > 0 && cells[row][col].isType(CellType.blocker4)
						|| goals.bigLockerGoal > 0 && cells[row][col].isType(CellType.BigLocker)
						|| goals.bigPyramidGoal > 0 && cells[row][col].isType(CellType.BigPyramid)
						|| goals.boatGoal > 0 && cells[row][col].isType(CellType.Boat)
						|| goals.skeletonGoal > 0 && cells[row][col].isType(CellType.Skeleton)
						|| goals.colorLockerGoal > 0 && (cells[row][col].isType(CellType.ColorLocker) || cells[row][col].isType(CellType.BigSLocker) || cells[row][col].isType(CellType.SLocker))
						|| goals.boxGoal > 0 && cells[row][col].isType(CellType.Box)
						|| goals.rockGoal > 0 && cells[row][col].backplane == Cell.CellEffect.RockBackplane
						|| cells[row][col].isPower()
						|| cells[row][col].isMonster()
						|| goals.toxicGoal > 0 && cells[row][col].isType(CellType.ToxicBlockerSpecial)
						|| goals.flipGoal > 0 && cells[row][col].isType(CellType.FlipOn)
						|| goals.spiderGoal > 0 && cells[row][col].isType(CellType.Spider)
						|| goals.onionGoal > 0 && cells[row][col].isType(CellType.onion)
						|| goals.candleGoal > 0 && cells[row][col].isType(CellType.candle)
						|| goals.aquaGoal > 0 && cells[row][col].isType(CellType.aqua)
						|| goals.geckoGoal > 0 && cells[row][col].isType(CellType.gecko)
						) {
					return false;
				}
			}
		}
		return true;
	}
	
	public boolean inView(int row, int col)
	{
		return row >= viewRow && row < viewRow + viewSize &&
				col >= viewCol && col < viewCol + viewSize; 
	}
	
	/**
	 * Every done counter must reach its goal, movesUsed must reach moveGoal, toxicGoal must be 0
	 * or less, and each collectDone entry must reach the collectGoal at the same index; an empty
	 * collectDone adds no condition.
	 */
	public boolean isWon()
	{
		boolean combinedGoal = 
				goals.horizontalDone >= goals.horizontalGoal
				&& goals.layerDone >= goals.layerGoal
				&& goals.rockDone >= goals.rockGoal
				&& goals.blockerDone >= goals.blockerGoal
				&& goals.blocker2Done >= goals.blocker2Goal
				&& goals.blocker3Done >= goals.blocker3Goal
				&& goals.blocker4Done >= goals.blocker4Goal
				&& goals.verticalDone >= goals.verticalGoal
				&& goals.movesUsed >= goals.moveGoal
				&& goals.stageDone >= goals.stageGoal
				&& goals.jellyDone >= goals.jellyGoal
				&& goals.boxDone >= goals.boxGoal
				&& goals.flipDone >= goals.flipGoal
				&& goals.bigLockerDone >= goals.bigLockerGoal
				&& goals.toxicGoal <= 0
				&& goals.slotDone >= goals.slotGoal
				&& goals.skeletonDone >= goals.skeletonGoal
				&& goals.spiderDone >= goals.spiderGoal
				&& goals.bigPyramidDone >= goals.bigPyramidGoal
				&& goals.boatDone >= goals.boatGoal
				&& goals.colorLockerDone >= goals.colorLockerGoal
				&& goals.sackDone >= goals.sackGoal
				&& goals.keyDone >= goals.keyGoal
				&& goals.coinDone >= goals.coinGoal
				&& goals.candleDone >= goals.candleGoal
				&& goals.geckoDone >= goals.geckoGoal
				&& goals.onionDone >= goals.onionGoal
				&& goals.aquaDone >= goals.aquaGoal
				;
		
		boolean gotAllColors = true;
		for (int numAdded = 0; numAdded < goals.collectDone.size(); numAdded++) {
			if (goals.collectDone.get(numAdded) < goals.collectGoal.get(numAdded)) {
				gotAllColors = false;
			}
		}
		
		return combinedGoal && gotAllColors;
	}

	/**
	 * false only when the cell is free of every listed block (no frozen or vertical count, not
	 * Child, LockerU, FlipOn, Spider, candle or gecko) and is neither a hole nor an onion; true in
	 * every other case.
	 */
	public boolean canStack(int r, int c) {
		if (cells[r][c].frozen <= 0
				&& cells[r][c].verticalCode <= 0
				&& !cells[r][c].isType(CellType.Child)
				&& !cells[r][c].isType(CellType.LockerU)
				&& !cells[r][c].isType(CellType.FlipOn)
				&& !cells[r][c].isType(CellType.Spider)
				&& !cells[r][c].isType(CellType.candle)
				&& !cells[r][c].isType(CellType.gecko)) {
			boolean onion = cells[r][c].isType(CellType.onion);
			if (!(cells[r][c].isHole() | onion)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Re-reads the mission's codes into the cells already on paths, raising their values through
	 * applyCellCode rather than rebuilding them, so paths must exist from an earlier load.
	 * Resetting movesLeft to moveGoal first meets spawnPower's condition when moveGoal is
	 * positive; fixed cells' path entries are appended to selection, and dirty is set for the next
	 * refill.
	 */
	public void reloadFromStrings() {
		goals = level.getCurrentMission();
    	goals.movesLeft = goals.moveGoal;

		int pLen = paths.size();
		for (int i = 0; i < pLen; i++) {
			ArrayList<GridPosition> cur2 = paths.get(i);
			int tHlen = cur2.size();
			for (int j = 0; j < tHlen; j++) {
				int r = cur2.get(j).row,
					c = cur2.get(j).col;
				String line = goals.cellGrid[c][r];
				applyCellCode(cells[r][c], line);
				if (cells[r][c].fixed) {
					selection.add(cells[r][c].pathNode);
				}
				touchCell(cells[r][c], r, c);
			}
		}
        dirty = true;
        spawnPower();
	}
	
}
