/*
 * Holds the puzzle grid as Cell2 objects indexed [column][row] and runs its life cycle. loadLevel
 * parses the mission's code strings one 9x9 view per spawn point, builds multi-cell pieces and
 * fall paths, then places a power piece and groups onions. During play, findGroup, markGroups,
 * hasValidMove and findHint search same-type groups inside the current view. resolveMatches slides
 * pieces down their paths and refills empty path cells from each path's head. lockedCells,
 * recomputed lazily through needsRefresh, marks path cells the refill must skip; callers reset the
 * shared visited flags and floodQueue before each search.
 */
package game.board;

import com.badlogic.gdx.math.MathUtils;
import app.text.SoundManager;
import game.board.Cell2.CellType;
import game.board.Level.Mission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class Board {
  /**
   * Membership list for isMovableType; only these four types count as movable pieces.
   */
  private static List<CellType> movableTypes =
      Arrays.asList(new CellType[] {
          CellType.Type1, CellType.Type2, CellType.Type3, CellType.Type4
      });

  public Level level;
  /**
   * The level's current mission; loadLevel and applyLevelCodes both reread it, and most methods
   * read its counters directly.
   */
  public Mission mission;
  /**
   * View origins, one per stage; stageIndex selects the active one, and after loadLevel the list
   * holds at least one entry.
   */
  public ArrayList<Cell> spawnPoints;
  /**
   * Set when a cell's active flag may have changed; refreshLocks recomputes lockedCells only while
   * it is set, then clears it.
   */
  private boolean needsRefresh;
  public int columns = 9, rows = 9;
  /**
   * The playable window is viewSize square, starting at viewColumn and viewRow; the group searches
   * and hint logic never read beyond it.
   */
  public int viewSize = 9;
  public int viewRow = 0;
  public int viewColumn = 0;
  /**
   * Count the all-hole rows (horizontalOffset) and columns (verticalOffset) at the board edges,
   * found by loadLevel: each leading one subtracts one and each trailing one adds one.
   */
  public int horizontalOffset = 0;
  public int verticalOffset = 0;
  public boolean trimmed = false;
  /**
   * paths and pathHeads are parallel lists: entry i of pathHeads is the off-board cell that new
   * pieces enter path i from, or null when path i never refills.
   */
  public ArrayList<ArrayList<Cell>> paths = new ArrayList<ArrayList<Cell>>();
  public ArrayList<Cell> pathHeads = new ArrayList<Cell>();
  public CellList collected = new CellList();
  /**
   * Index into spawnPoints of the view being shown.
   */
  public int stageIndex = 0;
  private CellList tempCells = new CellList();
  // Set by parseCell when a type code 0 draws a random type, so a view can be re-rolled.
  private boolean randomTypeDrawn;

  /**
   * Shared BFS queue; ArrayBlockingQueue.add throws IllegalStateException once 100 cells are
   * waiting, which a search limited to one 9x9 view cannot reach.
   */
  Queue<Cell> floodQueue = new ArrayBlockingQueue<>(100);
  /**
   * Paired by index, these give the four orthogonal neighbours; the searches add rowDeltas to the
   * column and colDeltas to the row.
   */
  int[] rowDeltas = { 0, 0, 1, -1 };
  int[] colDeltas = { -1, 1, 0, 0 };
  /**
   * True marks a path cell that resolveMatches must not refill; it is sized like cells.
   */
  private boolean[][] lockedCells;
  /**
   * Indexed [column][row], unlike mission.grid, which is read [row][column].
   */
  private Cell2 cells[][];

  public Board() {
    // Default 9x9 arrays; loadLevel reallocates them only when the mission size differs.
    cells = new Cell2[columns][rows];
    lockedCells = new boolean[columns][rows];
  }


  /**
   * Turns every other cell of a width-by-height block into a filled Child pointing at the anchor
   * at (column, row). The block extends right from column and downward in index from row, so a 2x2
   * anchor at (4,5) owns (5,5), (4,4) and (5,4). Existing cells are reused and retyped rather than
   * replaced.
   */
  private void spawnChildren(int column, int row, int width, int height) {
    for (int c = column; c < column + width; c++) {
      for (int r = row; r > row - height; r--) {
        if (c == column && r == row) {
          continue;
        }
        if (cells[c][r] == null) {
          cells[c][r] = new Cell2(CellType.Child);
        }
        if (!cells[c][r].hasType(CellType.Child)) {
          cells[c][r].setType(CellType.Child);
        }
        cells[c][r].parent = new Cell(column, row);
        cells[c][r].filled = true;
      }
    }
  }

  /**
   * Updates an existing cell from a level code without lowering anything. Variant, ice, jelly and
   * honey apply only when the code's digit exceeds the cell's variant, ice, health or counter, and
   * variant 5 is ignored. The layout is the same as in parseCell: two type digits, then variant,
   * ice and jelly digits, two honey digits, and an optional flip digit at index 7.
   */
  private void applyCode(Cell2 cell, String code) {
    boolean wasActive = cell.active;
    int flip = 0;
    final int typeIndex = 0;
    final int sizeLength = 2;
    final int flipIndex = 7;
    final int cellViewIndex = typeIndex + sizeLength;
    final int iceIndex = cellViewIndex + 1;
    final int jellyIndex = iceIndex + 1;
    final int honeyIndex = jellyIndex + 1;
    final int honeyLength = 2;
    // Short codes are right-padded with zeros, so "12" becomes "1200000": type 12 with every
    // attribute 0.
    if (code.length() < 7) {
      code = String.format("%-7s", code).replace(' ', '0');
    }
    int typeCode = Integer.parseInt(code.substring(typeIndex, typeIndex + sizeLength));
    // Code 0 or a special type leaves the type unchanged and only clears filled.
    if (typeCode != 0 && !Cell2.isSpecial(typeCode)) {
      cell.filled = true;
      cell.setType(Cell2.typeOf(typeCode));
      // Types that cannot match carry no ice, health or counter, so these are zeroed; the digits
      // below can still raise them again.
      if (!Cell2.isMatchable(cell.getType())) {
        cell.ice = 0;
        cell.health = 0;
        cell.counter = 0;
      }
    } else {
      cell.filled = false;
    }
    // Only codes of eight or more characters carry a flip digit; padded codes never do.
    if (code.length() > 7) {
      flip = Integer.parseInt("" + code.charAt(flipIndex));
    }
    int viewCode = Integer.parseInt("" + code.charAt(cellViewIndex));
    if (viewCode > cell.variant && viewCode != 5) {
      cell.setVariant(viewCode, flip);
    }
    int iceCode = Integer.parseInt("" + code.charAt(iceIndex));
    if (iceCode > cell.ice) {
      cell.setIce(iceCode);
    }
    int jellyCode = Integer.parseInt("" + code.charAt(jellyIndex));
    if (jellyCode > cell.health) {
      cell.setJelly(jellyCode);
    }
    int honeyCode = Integer.parseInt(code.substring(honeyIndex, honeyIndex + honeyLength));
    if (honeyCode > cell.counter) {
      cell.setHoney(honeyCode);
    }
  }


  /**
   * Builds the waypoints a moving piece follows. These are the start cell (only when the segment
   * is empty), every cell where the path turns or that carries a Pose, and the end cell;
   * straight runs between them are skipped. j + 1 is always valid because j stays below endIndex.
   */
  private void collectSegment(CellList segment, ArrayList<Cell> path, int startIndex, int endIndex) {
    // The start cell is added only for a fresh segment, so refilled pieces, which resolveMatches
    // seeds with their path head, skip path index 0.
    if (segment.size() == 0) {
      segment.add(path.get(startIndex));
    }
    for (int j = startIndex + 1; j < endIndex; j++) {
      // A cell without a Pose on a straight run is skipped. For (2,0),(2,1),(2,2),(3,2), the cell
      // (2,1) shares its column with both neighbours and is skipped, while at (2,2) the next cell
      // changes column, so it is added as a turn.
      if (cells[path.get(j).col][path.get(j).row].pathCell.state == null
          && (path.get(j).col != path.get(j - 1).col || path.get(j).col == path.get(j + 1).col)
          && (path.get(j).row != path.get(j - 1).row || path.get(j).row == path.get(j + 1).row)) {
        continue;
      }
      segment.add(path.get(j));
    }
    segment.add(path.get(endIndex));
  }

  /**
   * Applies the lockPath rule to every path, except that a path without a head is locked whole,
   * since nothing can refill it.
   */
  private void refreshLocks() {
    if (!needsRefresh) {
      return;
    }
    needsRefresh = false;
    int pathCount = paths.size();
    for (int i = 0; i < pathCount; i++) {
      ArrayList<Cell> path = paths.get(i);
      boolean hasTail = pathHeads.get(i) != null;
      int pathLength = path.size();
      for (int j = 0; j < pathLength; j++) {
        int col = path.get(j).col;
        int row = path.get(j).row;
        if (cells[col][row].active || !hasTail) {
          for (; j < pathLength; j++) {
            lockedCells[path.get(j).col][path.get(j).row] = true;
          }
          break;
        }
        lockedCells[col][row] = false;
      }
    }
  }


  /**
   * Groups connected onion cells across the whole board, as floodFillBounded finds them, and gives
   * every member a reference to the same group list. visited is reset board-wide first, and each
   * fill marks its cells visited, so each group is built only once.
   */
  private void floodOnions() {
    if (mission.onion <= 0) {
      return;
    }
    for (int c = 0; c < columns; c++) {
      for (int r = 0; r < rows; r++) {
        cells[c][r].visited = false;
      }
    }
    for (int c = 0; c < columns; c++) {
      for (int r = 0; r < rows; r++) {
        if (!cells[c][r].visited && cells[c][r].hasType(CellType.onion)) {
          ArrayList<Cell> group = floodFillBounded(new Cell(c, r), 0, columns, 0, rows);
          for (Cell cell : group) {
            cells[cell.col][cell.row].onionGroup = group;
          }
        }
      }
    }
  }

  private void inspectCell(Cell2 cell, int col, int row) {
    if (cell.hasType(CellType.Hole)) {
    }
  }

  /**
   * Builds a fresh cell from a level code with the same layout as applyCode. Type code 0 draws a
   * random type between 1 and level.type, so level must be set first. Holes keep their default
   * attributes.
   */
  private Cell2 parseCell(String code) {
    final int typeIndex = 0;
    final int sizeLength = 2;
    final int flipIndex = 7;
    final int cellViewIndex = typeIndex + sizeLength;
    final int iceIndex = cellViewIndex + 1;
    final int jellyIndex = iceIndex + 1;
    final int honeyIndex = jellyIndex + 1;
    final int honeyLength = 2;
    if (code.length() < 7) {
      code = String.format("%-7s", code).replace(' ', '0');
    }
    int typeCode = Integer.parseInt(code.substring(typeIndex, typeIndex + sizeLength));
    if (typeCode == 0) {
      typeCode = MathUtils.random(1, level.type);
      randomTypeDrawn = true;
    }
    int flip = 0;
    if (code.length() > 7) {
      flip = Integer.parseInt("" + code.charAt(flipIndex));
    }
    Cell2 cell = new Cell2(Cell2.typeOf(typeCode));
    if (!cell.hasType(CellType.Hole)) {
      cell.setVariant(Integer.parseInt("" + code.charAt(cellViewIndex)), flip);
      cell.setIce(Integer.parseInt("" + code.charAt(iceIndex)));
      cell.setJelly(Integer.parseInt("" + code.charAt(jellyIndex)));
      cell.setHoney(Integer.parseInt(code.substring(honeyIndex, honeyIndex + honeyLength)));
    }
    return cell;
  }

  /**
   * Moves the cell at the given path index down its path to the farthest reachable empty cell;
   * a Power2x2 cube moves together with its three child cells.
   */
  private void settleSegment(int col, ArrayList<Cell> path) {
    int c = path.get(col).col;
    int r = path.get(col).row;
    // A cube's right half lies on the neighbouring path, so that path is settled first, from its
    // second-to-last index down to just past the cube's neighbour cell, to clear room beside the
    // cube.
    boolean isCube = cells[c][r].hasType(CellType.Power2x2);
    if (isCube) {
      int minRow = cells[c + 1][r].pathList.indexOf(cells[c + 1][r].pathCell);
      for (int i = cells[c + 1][r].pathList.size() - 2; i > minRow; i--) {
        settleSegment(i, cells[c + 1][r].pathList);
      }
    }
    if (!cells[c][r].canFall()) {
      return;
    }
    int index = col;
    int pathSize = path.size();
    // Scans forward along the path. Each empty cell becomes the new target (for a cube, only if
    // its right neighbour can slide), supported cells are passed over without becoming targets,
    // and anything else stops the scan. For example, from index 3 with empty, supported, empty
    // ahead, the piece moves to index 6.
    for (int i = col + 1; i < pathSize; i++) {
      c = path.get(i).col;
      r = path.get(i).row;
      if (cells[c][r].hasType(CellType.sqEmpty)) {
        if (!isCube || cells[c + 1][r].canSlide()) {
          index = i;
          continue;
        }
      } else if (cells[c][r].isSupported()) {
        continue;
      }
      break;
    }
    if (index == col) {
      return;
    }
    // c and r are reset to the start cell here because the scan overwrote them, and the cube swaps
    // below depend on that; the moved piece's segment lists its waypoints from the old index to
    // the new one.
    cells[c = path.get(col).col][r = path.get(col).row].swapWith(cells[path.get(index).col][path.get(index).row]);
    cells[path.get(index).col][path.get(index).row].inSegment = true;
    collectSegment(cells[path.get(index).col][path.get(index).row].segment, path, col, index);
    // The three child cells move with the anchor, are re-pointed at the new anchor cell and
    // locked, and both paths have their locks recomputed.
    if (isCube) {
      cells[c + 1][r].swapWith(cells[path.get(index).col + 1][path.get(index).row]);
      cells[c][r - 1].swapWith(cells[path.get(index).col][path.get(index).row - 1]);
      cells[c + 1][r - 1].swapWith(cells[path.get(index).col + 1][path.get(index).row - 1]);
      cells[path.get(index).col + 1][path.get(index).row].parent = path.get(index);
      cells[path.get(index).col][path.get(index).row - 1].parent = path.get(index);
      cells[path.get(index).col + 1][path.get(index).row - 1].parent = path.get(index);
      lockedCells[path.get(index).col + 1][path.get(index).row] = true;
      lockedCells[path.get(index).col][path.get(index).row - 1] = true;
      lockedCells[path.get(index).col + 1][path.get(index).row - 1] = true;
      lockPath(path);
      lockPath(cells[c + 1][r].pathList);
      SoundManager.getInstance().getEffect(SoundManager.SoundEffect.DogGoDown);
    }
  }

  /**
   * Same-type flood fill clipped to the current view.
   */
  private CellList collectConnected(Cell cell) {
    int viewStartColumn = viewColumn;
    int viewEndColumn = viewColumn + viewSize;
    int viewStartRow = viewRow;
    int viewEndRow = viewRow + viewSize;
    return floodFillBounded(cell, viewStartColumn, viewEndColumn, viewStartRow, viewEndRow);
  }

  /**
   * Breadth-first search from cell over orthogonal neighbours of the same type inside [minColumn,
   * maxColumn) by [minRow, maxRow), marking each one visited. A special start cell is returned
   * alone. Callers must reset visited first, since cells already marked are never added.
   */
  private CellList floodFillBounded(Cell cell, int minColumn, int maxColumn, int minRow, int maxRow) {
    CellList linkedCells = new CellList();
    linkedCells.add(cell);
    floodQueue.clear();
    floodQueue.add(cell);
    cells[cell.col][cell.row].visited = true;
    CellType sampleType = cells[cell.col][cell.row].getType();
    if (cells[cell.col][cell.row].isSpecial()) {
      return linkedCells;
    }
    while (!floodQueue.isEmpty()) {
      Cell current = floodQueue.poll();
      for (int dir = 0; dir < 4; dir++) {
        Cell adjacent = new Cell(current.col + rowDeltas[dir], current.row + colDeltas[dir]);
        // The body marks the neighbour visited, so the condition fails on its next check and each
        // neighbour is taken at most once.
        while (adjacent.col >= minColumn && adjacent.col < maxColumn
            && adjacent.row >= minRow && adjacent.row < maxRow
            && !cells[adjacent.col][adjacent.row].visited
            && cells[adjacent.col][adjacent.row].hasType(sampleType)) {
          cells[adjacent.col][adjacent.row].visited = true;
          linkedCells.add(adjacent);
          floodQueue.add(adjacent);
          adjacent = new Cell(current.col + rowDeltas[dir], current.row + colDeltas[dir]);
        }
      }
    }
    return linkedCells;
  }


  /**
   * Expands each level path's corner nodes into a list of every cell along it and records that
   * path on each board cell. A node with col -1 splits a path: the cell before it gets a hidden
   * Pose shifted half a cell onward in its travel direction, and the node after it gets an enabled
   * Pose shifted half a cell back against its next step. Consecutive nodes sharing neither a
   * column nor a row add nothing.
   */
  private void buildPaths() {
    paths.clear();
    pathHeads.clear();
    if (level.paths.isEmpty()) {
      return;
    }
    int pathCount = level.paths.size();
    for (int i = 0; i < pathCount; i++) {
      ArrayList<Cell> path = new ArrayList<Cell>();
      paths.add(path);
      List<Cell> nodes = level.paths.get(i);
      path.add(nodes.get(0));
      int nodeCount = nodes.size();
      for (int j = 1; j < nodeCount; j++) {
        if (nodes.get(j).col == -1) {
          Pose state = new Pose();
          state.hidden = true;
          // Travel from (2,3) to (2,4) before a marker sets offsetY to 0.5 on (2,4), the last cell
          // added.
          if (nodes.get(j - 1).col == nodes.get(j - 2).col) {
            state.offsetY = nodes.get(j - 1).row > nodes.get((j - 2)).row ? 0.5f : -0.5f;
          } else {
            state.offsetX = nodes.get(j - 1).col > nodes.get((j - 2)).col ? 0.5f : -0.5f;
          }
          path.get(path.size() - 1).state = state;
        } else if (nodes.get(j - 1).col == -1) {
          // The node after a marker starts a new stretch, and no cells are filled between the
          // marker and it.
          path.add(new Cell(nodes.get(j).col, nodes.get(j).row));
          Pose state = new Pose();
          state.enabled = true;
          if (nodes.get(j + 1).col == nodes.get(j).col) {
            state.offsetY = nodes.get(j + 1).row > nodes.get((j)).row ? -0.5f : 0.5f;
          } else {
            state.offsetX = nodes.get(j + 1).col > nodes.get((j)).col ? -0.5f : 0.5f;
          }
          path.get(path.size() - 1).state = state;
        } else if (nodes.get(j).col == nodes.get(j - 1).col && nodes.get(j).row != nodes.get(j - 1).row) {
          // Steps one cell at a time towards the node, adding each cell except the starting one,
          // which is already in the list.
          for (int row = nodes.get(j - 1).row; row != nodes.get(j).row;) {
            row += nodes.get(j).row > nodes.get(j - 1).row ? 1 : -1;
            path.add(new Cell(nodes.get(j).col, row));
          }
        } else if (nodes.get(j).row == nodes.get(j - 1).row && nodes.get(j).col != nodes.get(j - 1).col) {
          for (int col = nodes.get(j - 1).col; col != nodes.get(j).col;) {
            col += nodes.get(j).col > nodes.get(j - 1).col ? 1 : -1;
            path.add(new Cell(col, nodes.get(j).row));
          }
        }
      }
      for (int j = 0; j < path.size(); j++) {
        cells[path.get(j).col][path.get(j).row].pathCell = path.get(j);
        cells[path.get(j).col][path.get(j).row].pathList = path;
      }
    }
    // Heads are built for each entry of level.starts and matched to paths by index.
    int startCount = level.starts.size();
    for (int i = 0; i < startCount; i++) {
      if (level.starts.get(i)) {
        ArrayList<Cell> path = paths.get(i);
        if (path.size() > 1) {
          // The head extends the path one step backwards: a start of (3,0) followed by (3,1) gives
          // a head at (3,-1). A one-cell path uses its own cell.
          pathHeads.add(new Cell(
              path.get(0).col + (path.get(0).col - path.get(1).col),
              path.get(0).row + (path.get(0).row - path.get(1).row)));
        } else {
          pathHeads.add(new Cell(path.get(0).col, path.get(0).row));
        }
      } else {
        pathHeads.add(null);
      }
    }
  }

  public static boolean isMovableType(CellType type) {
    return movableTypes.contains(type);
  }

  /**
   * Places a power piece only while power collection is required and none has been placed yet.
   * Candidates are inactive matchable cells, and a path is abandoned at its first candidate past
   * index 1, so only path indices 0 and 1 can be chosen. Each candidate replaces the previous
   * choice and has a 1 in 4 chance of ending the search; otherwise the last candidate seen wins.
   */
  private void placePowerUp() {
    if (mission.collectPower <= 0 || mission.collectPowerMax != mission.collectPower) {
      return;
    }
    Cell powerCell = new Cell(-1, -1);
    boolean chooseNext = false;
    int pathTotal = paths.size();
    for (int i = 0; i < pathTotal && !chooseNext; i++) {
      ArrayList<Cell> path = paths.get(i);
      int pathCount = path.size();
      for (int j = 0; j < pathCount && !chooseNext; j++) {
        int col = path.get(j).col;
        int row = path.get(j).row;
        Cell2 cell = cells[col][row];
        if (mission.collectPower > 0 && mission.collectPowerMax == mission.collectPower
            && !cell.active && Cell2.isMatchable(cell.getType())) {
          if (j >= 2) {
            break;
          }
          powerCell.col = col;
          powerCell.row = row;
          if (MathUtils.random(1, 4) == 1) {
            chooseNext = true;
          }
        }
      }
    }
    int col = powerCell.col;
    if (col != -1) {
      mission.collectPowerMax--;
      cells[col][powerCell.row].setType(CellType.Power);
    }
  }

  /**
   * Deactivates a cell only when nothing holds it: no counter, ice or health left, not a monster
   * or blocker, and not stuck. Losing active flags a lock refresh, because locks depend on active
   * cells.
   */
  public void releaseCell(Cell2 cell) {
    if (cell.counter != 0 || cell.ice != 0 || cell.health != 0 || cell.hasType(CellType.monster)
        || cell.hasType(CellType.blocker) || cell.stuck) {
      return;
    }
    if (cell.active) {
      needsRefresh = true;
    }
    cell.active = false;
  }



  /**
   * Resets the per-search flags for the view only; cells outside it keep theirs.
   */
  public void clearViewFlags() {
    int viewEndRow = viewRow + viewSize;
    int viewEndColumn = viewColumn + viewSize;
    for (int row = viewRow; row < viewEndRow; row++) {
      for (int column = viewColumn; column < viewEndColumn; column++) {
        cells[column][row].marked = false;
        cells[column][row].visited = false;
        cells[column][row].hitIds.clear();
      }
    }
  }

  /**
   * Neighbours to the right and below are checked only while they lie inside the view. A
   * filled static cell alone counts as a move.
   */
  public boolean hasValidMove() {
    CellList linked = new CellList();
    int minColumn = viewColumn;
    int maxColumn = minColumn + viewSize;
    for (int col = minColumn; col < maxColumn; col++) {
      int minRow = viewRow;
      int maxRow = minRow + viewSize;
      for (int row = minRow; row < maxRow; row++) {
        if (!cells[col][row].isFilled()) {
          continue;
        }
        if (cells[col][row].isSpecial()) {
          return true;
        }
        // Checking only the neighbours to the right and below still covers each adjacent pair
        // once.
        if (col + 1 < maxColumn && cells[col + 1][row].isFilled()) {
          if (cells[col + 1][row].canMergeWith(cells[col][row])
              || cells[col + 1][row].isSpecial()) {
            return true;
          }
        }
        if (row + 1 < maxRow && cells[col][row + 1].isFilled()) {
          if (cells[col][row + 1].canMergeWith(cells[col][row])
              || cells[col][row + 1].isSpecial()) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Unlocks the cells of the path up to its first active cell and locks that cell and the rest.
   */
  public void lockPath(ArrayList<Cell> path) {
    int pathLength = path.size();
    for (int j = 0; j < pathLength; j++) {
      int col = path.get(j).col;
      int row = path.get(j).row;
      if (cells[col][row].active) {
        for (; j < pathLength; j++) {
          lockedCells[path.get(j).col][path.get(j).row] = true;
        }
        break;
      }
      lockedCells[col][row] = false;
    }
  }

  /**
   * Runs one gravity-and-refill step. Pieces slide down their paths first, then each path with a
   * head refills its empty, unlocked cells from the end backwards, giving each new piece a delay
   * and a segment from the path head to its cell.
   */
  public void resolveMatches() {
    // first check for locked cells
    refreshLocks();
    int maxColumn = paths.size() - 1;
    // One running delay per path, so refills on different paths start together.
    ArrayList<Float> delays = new ArrayList<Float>(paths.size());
    for (int i = 0; i <= maxColumn; i++) {
      delays.add(0f);
    }
    int pathCount = paths.size();
    for (int i = 0; i < pathCount; i++) {
      ArrayList<Cell> path = paths.get(i);
      int pathLength = path.size();
      // inSegment is cleared on every path cell before settling, so only this step's moves are
      // flagged.
      for (int j = 0; j < pathLength; j++) {
        cells[path.get(j).col][path.get(j).row].inSegment = false;
      }
    }
    for (int i = 0; i <= maxColumn; i++) {
      ArrayList<Cell> path = paths.get(i);
      // Settling from the second-to-last index towards the start moves pieces farther along a path
      // first, which frees cells for the pieces behind them.
      for (int j = path.size() - 2; j >= 0; j--) {
        settleSegment(j, path);
      }
    }

    pathCount = paths.size();
    int emptyCells = 0;

    for (int i = 0; i < pathCount; i++) {
      ArrayList<Cell> path = paths.get(i);
      int pathLength = path.size();
      for (int j = 0; j < pathLength; j++) {
        if (cells[path.get(j).col][path.get(j).row].hasType(CellType.sqEmpty)) {
          emptyCells++;
        }
      }
    }
    // difference is zero when the number of power pieces still to collect equals the number still
    // to place; then a power piece is owed now. Otherwise a 1 in 5 roll asks for one. Either way
    // this holds only while collectPowerMax is positive.
    int difference = mission.collectPower - mission.collectPowerDone - mission.collectPowerMax;
    int diceRoll = MathUtils.random(1, 5);
    boolean needPowerUp =
        (mission.collectPowerMax > 0 && (difference == 0 || diceRoll == 2));
    for (int pathIndex = 0; pathIndex <= maxColumn; pathIndex++) {
      if (pathHeads.get(pathIndex) == null) {
        continue;
      }
      ArrayList<Cell> path = paths.get(pathIndex);
      int pathLength = path.size() - 1;
      for (int j = pathLength; j >= 0; j--) {
        int col = path.get(j).col;
        int row = path.get(j).row;
        if (!cells[col][row].hasType(CellType.sqEmpty) || lockedCells[col][row]) {
          continue;
        }
        CellType newType = Cell2.typeOf(MathUtils.random(1, level.type));
        // emptyCells counts down across all paths; once it reaches zero, an owed power piece is
        // forced onto the current cell, and before that each fill has a 1 in 4 chance. At most one
        // power piece is placed per call.
        emptyCells--;
        if (needPowerUp && (MathUtils.random(1, 4) == 2 || emptyCells <= 0)) {
          newType = CellType.Power;
          mission.collectPowerMax--;
          needPowerUp = false;
        }
        cells[col][row].setType(newType);
        cells[col][row].spawnedNow = true;
        // Delays grow by 0.085 per piece on the same path: the first gets 0, the second 0.085 and
        // the third 0.17.
        cells[col][row].delay = delays.get(pathIndex);
        delays.set(pathIndex, delays.get(pathIndex) + 0.085f);
        cells[col][row].segment.clear();
        cells[col][row].inSegment = true;
        // The segment starts at the head outside the board and then follows the path's waypoints
        // up to this cell.
        cells[col][row].segment.add(pathHeads.get(pathIndex));
        collectSegment(cells[col][row].segment, path, 0, j);
      }
    }
  }

  /**
   * Returns the group a tap on cell would clear. A special cell gathers the special cells
   * orthogonally connected to it in the view, and a matchable cell gathers its same-type group,
   * which counts only with two or more members. Unfilled cells and other types give an empty list.
   */
  public CellList findGroup(Cell cell) {
    if (!cells[cell.col][cell.row].isFilled()) {
      return new CellList();
    }
    for (int col = viewColumn, maxColumn = viewColumn + viewSize; col < maxColumn; col++) {
      for (int row = viewRow, maxRow = viewRow + viewSize; row < maxRow; row++) {
        cells[col][row].visited = false;
      }
    }
    CellList matches = new CellList();
    if (cells[cell.col][cell.row].isSpecial()) {
      matches = new CellList();
      matches.add(cell);
      floodQueue.clear();
      floodQueue.add(cell);
      cells[cell.col][cell.row].visited = true;
      while (!floodQueue.isEmpty()) {
        Cell orig = floodQueue.poll();
        for (int j = 0; j < 4; j++) {
          Cell next = new Cell(orig.col + rowDeltas[j], orig.row + colDeltas[j]);
          while (next.col >= viewColumn && next.col < viewColumn + viewSize && next.row >= viewRow
              && next.row < viewRow + viewSize
              && !cells[next.col][next.row].visited && cells[next.col][next.row].isSpecial()) {
            cells[next.col][next.row].visited = true;
            matches.add(next);
            floodQueue.add(next);
            next = new Cell(orig.col + rowDeltas[j], orig.row + colDeltas[j]);
          }
        }
      }
    } else if (Cell2.isMatchable(cells[cell.col][cell.row].getType())) {
      matches = collectConnected(cell);
      if (matches.size() < 2) {
        matches.clear();
      }
    }
    return matches;
  }

  /**
   * Sets matchSize on every cell of each group in the view and reports whether any tap could clear
   * something. collectConnected marks cells visited, so each group is measured once, from its
   * first cell in scan order.
   */
  public boolean markGroups() {
    boolean hasMatches = false;
    for (int col = viewColumn, maxColumn = viewColumn + viewSize; col < maxColumn; col++) {
      for (int row = viewRow, maxRow = viewRow + viewSize; row < maxRow; row++) {
        cells[col][row].visited = false;
      }
    }

    for (int col = viewColumn, maxColumn = viewColumn + viewSize; col < maxColumn; col++) {
      for (int row = viewRow, maxRow = viewRow + viewSize; row < maxRow; row++) {
        if (cells[col][row].visited) {
          continue;
        }
        if (!cells[col][row].isFilled()) {
          continue;
        }
        if (cells[col][row].isSpecial()) {
          hasMatches = true;
        }
        CellList matches = collectConnected(new Cell(col, row));
        int intensity = 0;
        // Size 5 gives intensity 1, size 6 gives 2, sizes 7 to 9 give 3 and 10 or more give 4;
        // smaller groups get 0. A group of 8 ends at 3, because only the >= 7 test raises it.
        if (matches.size() >= 5) {
          intensity = 1;
          if (matches.size() >= 6) {
            intensity = 2;
          }
          if (matches.size() >= 7) {
            intensity = 3;
          }
          if (matches.size() >= 10) {
            intensity = 4;
          }
        }
        for (Cell cell : matches) {
          cells[cell.col][cell.row].matchSize = intensity;
        }
        if (matches.size() > 1) {
          hasMatches = true;
        }
      }
    }
    return hasMatches;
  }

  /**
   * active is checked before tick, so a cell that was active beforehand always triggers a lock
   * refresh.
   */
  public void clearCell(int col, int row) {
    if (cells[col][row].active) {
      needsRefresh = true;
    }
    cells[col][row].tick();
  }

  /**
   * Collects, row by row, the view cells of a movable type that are not active.
   */
  public ArrayList<Cell> listEmptyCells() {
    ArrayList<Cell> emptyCells = new ArrayList<Cell>();
    int maxRow = viewRow + viewSize;
    for (int row = viewRow; row < maxRow; row++) {
      int maxColumn = viewColumn + viewSize;
      for (int col = viewColumn; col < maxColumn; col++) {
        if (isMovableType(cells[col][row].getType()) && !cells[col][row].active) {
          emptyCells.add(new Cell(col, row));
        }
      }
    }
    return emptyCells;
  }

  /**
   * Looks for an adjacent mergeable pair in the view and returns the group of one of its cells.
   * Each pair found has a 1 in 4 chance of being returned at once; if none is, the last pair found
   * in scan order is used.
   */
  public CellList findHint() {
    Cell hint = null;
    for (int col = viewColumn, maxColumn = viewColumn + viewSize; col < maxColumn; col++) {
      for (int row = viewRow, maxRow = viewRow + viewSize; row < maxRow; row++) {
        if (!cells[col][row].isFilled()) {
          continue;
        }
        if (col + 1 < maxColumn && cells[col + 1][row].isFilled()) {
          if (cells[col + 1][row].canMergeWith(cells[col][row])) {
            hint = new Cell(col, row);
            if (MathUtils.random(1, 4) == 2) {
              return findGroup(hint);
            }
          }
        }
        if (row + 1 < maxRow && cells[col][row + 1].isFilled()) {
          if (cells[col][row + 1].canMergeWith(cells[col][row])) {
            hint = new Cell(col, row);
            if (MathUtils.random(1, 4) == 2) {
              return findGroup(hint);
            }
          }
        }
      }
    }

    if (hint != null) {
      return findGroup(hint);
    }
    for (int col = viewColumn, maxColumn = viewColumn + viewSize - 1; col < maxColumn; col++) {
      for (int row = viewRow, maxRow = viewRow + viewSize - 1; row < maxRow; row++) {
        if (cells[col][row].isFilled()
            || !cells[col][row].isSpecial()) {
          continue;
        }
        findGroup(new Cell(col, row));
      }
    }
    // Without any mergeable pair, the hint is an empty list.
    return new CellList();
  }


  /**
   * Forces the next resolveMatches to recompute locks.
   */
  public void markDirty() {
    needsRefresh = true;
  }

  /**
   * Resets the board for a level. It sizes the arrays to the current mission, parses each spawn
   * point's view from mission.grid, fills the remaining cells with holes and measures the hole
   * borders. It then builds paths, places a power piece and groups onions in that order, because
   * each later step reads what the earlier ones set.
   */
  public void loadLevel(Level level) {
    tempCells.clear();
    this.level = level;
    spawnPoints = level.scrolls;
    // spawnPoints is the level's own scrolls list, so the default (0,0) origin is added to that
    // list itself.
    if (spawnPoints.size() == 0) {
      spawnPoints.add(new Cell(0, 0));
    }
    stageIndex = 0;
    mission = level.currentMission();
    // Arrays are reallocated only when the mission size changes. With equal dimensions the
    // previous level's cells are cleared, so no child carries over from it.
    if (rows != mission.row || columns != mission.col) {
      rows = mission.row;
      columns = mission.col;
      cells = new Cell2[columns][rows];
      lockedCells = new boolean[columns][rows];
    } else {
      for (Cell2[] column : cells) {
        Arrays.fill(column, null);
      }
    }
    needsRefresh = true;
    viewRow = spawnPoints.get(0).row;
    viewColumn = spawnPoints.get(0).col;
    // collectPowerMax starts as the number of power pieces still to place; each accepted view
    // subtracts the Power cells it contains.
    mission.collectPowerMax = mission.collectPower;
    boolean inspect = true;
    boolean repark = true;
    int seedCount = 0;
    // Each pass parses the 9x9 view at the current spawn point. A view with no valid move and a
    // random type is parsed again, so random types re-roll, and collectPowerMax is restored. An accepted view
    // moves on to the next spawn point. The loop ends once the last view is accepted, leaving
    // stageIndex equal to the number of spawn points.
    while (repark || inspect) {
      int powerCount = 0;
      randomTypeDrawn = false;
      for (int r = viewRow, endR = viewRow + viewSize; r < endR; r++) {
        for (int c = viewColumn, endC = viewColumn + viewSize; c < endC; c++) {
          // mission.grid is row-major, so it is read [r][c] while cells is [c][r].
          String data = mission.grid[r][c];
          CellType type = CellType.sqEmpty;
          Cell parent = null;
          // A cell already made a Child by an anchor parsed earlier keeps that role: its type and
          // parent are restored after parsing, because an anchor's block extends right into cells
          // the scan reaches later.
          if (cells[c][r] != null) {
            type = cells[c][r].getType();
            parent = cells[c][r].parent;
          }
          cells[c][r] = parseCell(data);
          if (type == CellType.Child) {
            cells[c][r].setType(type);
            cells[c][r].parent = parent;
          }
          // Anchors claim their blocks: a Boat covers 2x1, the listed big pieces 2x2, and aqua
          // 3x2.
          if (cells[c][r].hasType(CellType.Boat)) {
            spawnChildren(c, r, 2, 1);
          } else if (cells[c][r].hasType(CellType.BigLocker) || cells[c][r].hasType(CellType.Skeleton)
              || cells[c][r].hasType(CellType.BigPyramid) || cells[c][r].hasType(CellType.ColorLocker)
              || cells[c][r].hasType(CellType.BigSLocker) || cells[c][r].hasType(CellType.Power2x2)
              || cells[c][r].hasType(CellType.monster2x2)) {
            spawnChildren(c, r, 2, 2);
          } else if (cells[c][r].hasType(CellType.aqua)) {
            spawnChildren(c, r, 3, 2);
          } else if (cells[c][r].hasType(CellType.Power)) {
            powerCount++;
          }
          if (inspect) {
            inspectCell(cells[c][r], c, r);
          }
        }
      }
      if (inspect) {
        seedCount = mission.collectPowerMax;
      }
      repark = !hasValidMove() && randomTypeDrawn;
      if (!repark) {
        if (++stageIndex < spawnPoints.size()) {
          viewRow = spawnPoints.get(stageIndex).row;
          viewColumn = spawnPoints.get(stageIndex).col;
          inspect = true;
        } else {
          inspect = false;
        }
        mission.collectPowerMax -= powerCount;
      } else {
        mission.collectPowerMax = seedCount;
        inspect = false;
      }
    }
    for (int row = 0; row < rows; row++) {
      for (int col = 0; col < columns; col++) {
        // Cells outside every view become holes, so the later full-board loops never meet null.
        if (cells[col][row] == null) {
          cells[col][row] = new Cell2(CellType.Hole);
        }
      }
    }
    viewSize = 9;
    // More Power cells in the views than required raises the requirement: with collectPower 2 and
    // three Power cells, collectPowerMax is -1, so collectPower becomes 3 and collectPowerMax 0.
    if ( mission.collectPowerMax < 0 ) {
      mission.collectPower -= mission.collectPowerMax;
      mission.collectPowerMax = 0;
    }

    horizontalOffset = 0;
    verticalOffset = 0;
    // Edge measuring runs only for boards at most 9 columns wide, and rows are measured only when
    // there are also at most 9 rows; only the row pass sets trimmed.
    if (columns <= 9) {
      if (rows <= 9) {
        // Each leading all-hole row lowers horizontalOffset by one and each trailing one raises
        // it, so a board with one empty row at each end ends at 0.
        for (int r = 0; r < rows; r++) {
          boolean allHoles = true;
          for (int c = 0; c < columns; ++c) {
            if (!cells[c][r].hasType(CellType.Hole)) {
              allHoles = false;
              break;
            }
          }
          if (!allHoles) {
            break;
          }
          horizontalOffset--;
          trimmed = true;
        }
        for (int r = rows - 1; r >= 0; r--) {
          boolean allHoles = true;
          for (int c = 0; c < columns; ++c) {
            if (!cells[c][r].hasType(CellType.Hole)) {
              allHoles = false;
              break;
            }
          }
          if (!allHoles) {
            break;
          }
          horizontalOffset++;
          trimmed = true;
        }
      }
      // Columns are measured the same way into verticalOffset.
      for (int c = 0; c < columns; ++c) {
        boolean allHoles = true;
        for (int r = 0; r < rows; r++) {
          if (!cells[c][r].hasType(CellType.Hole)) {
            allHoles = false;
            break;
          }
        }
        if (!allHoles) {
          break;
        }
        verticalOffset--;
      }
      for (int c = columns - 1; c >= 0; --c) {
        boolean allHoles = true;
        for (int r = 0; r < rows; r++) {
          if (!cells[c][r].hasType(CellType.Hole)) {
            allHoles = false;
            break;
          }
        }
        if (!allHoles) {
          break;
        }
        verticalOffset++;
      }
    }
    // Paths are built after the hole fill, and placePowerUp needs them to exist.
    buildPaths();
    placePowerUp();
    floodOnions();
  }

  /**
   * The only bounds-checked accessor: coordinates off the board give null instead of an exception.
   */
  public Cell2 cellAt(int col, int row) {
    if (col < 0 || col >= columns || row < 0 || row >= rows) {
      return null;
    }
    return cells[col][row];
  }



  /**
   * With lastStage set, the last stage (the only one on a one-stage board) gives false: there is
   * no stage to move on to. Otherwise the result is false only for obstacles the current mission
   * counts, or blocking pieces and frames, within the view.
   */
  public boolean hasNoObstacles(boolean lastStage) {
    if (lastStage && stageIndex >= spawnPoints.size() - 1) {
      return false;
    }
    for (int d = viewSize, row = viewRow, endRow = row + d, endColumn = viewColumn + d; row < endRow; row++) {
      for (int column = viewColumn; column < endColumn; column++) {
        if ((mission.clearChain > 0 && cells[column][row].ice > 0)
            || (mission.superChain > 0 && cells[column][row].counter > 0)
            || (mission.clearBlocker > 0 && cells[column][row].hasType(CellType.blocker))
            || (mission.clearBlocker2 > 0 && cells[column][row].hasType(CellType.blocker2))
            || (mission.clearBlocker3 > 0 && cells[column][row].hasType(CellType.blocker3))
            || (mission.clearBlocker4 > 0 && cells[column][row].hasType(CellType.blocker4))
            || (mission.clearBigLocker > 0 && cells[column][row].hasType(CellType.BigLocker))
            || (mission.bigPyramid > 0 && cells[column][row].hasType(CellType.BigPyramid))
            || (mission.collectRock > 0 && cells[column][row].hasType(CellType.Boat))
            || (mission.skeleton > 0 && cells[column][row].hasType(CellType.Skeleton))
            || (mission.collectSLocker > 0
                && (cells[column][row].hasType(CellType.ColorLocker)
                    || cells[column][row].hasType(CellType.BigSLocker)
                    || cells[column][row].hasType(CellType.SLocker)))

            || (mission.clearBox > 0 && cells[column][row].hasType(CellType.Box))
            || (mission.cellType > 0 && cells[column][row].layer == Cell2.Layer.RockBackplane)
            || cells[column][row].hasBlockingPiece()
            || cells[column][row].hasFrame()
            || (mission.clearBlockerSpecial > 0 && cells[column][row].hasType(CellType.ToxicBlockerSpecial))
            || (mission.clearFlip > 0 && cells[column][row].hasType(CellType.FlipOn))
            || (mission.clearSpider > 0 && cells[column][row].hasType(CellType.Spider))
            || (mission.onion > 0 && cells[column][row].hasType(CellType.onion))
            || (mission.candle > 0 && cells[column][row].hasType(CellType.candle))
            || (mission.aquarium > 0 && cells[column][row].hasType(CellType.aqua))
            || (mission.gecko > 0 && cells[column][row].hasType(CellType.gecko))) {
          return false;
        }
      }
    }

    return true;
  }

  public boolean inView(int col, int row) {
    return col >= viewColumn && col < viewColumn + viewSize
        && row >= viewRow && row < viewRow + viewSize;
  }

  /**
   * True when every mission counter has met its target. Most compare a Done counter with its
   * target; clearChain is met through superChainCount and cellType through collectTargetCount,
   * while clearBlockerSpecial must itself have fallen to zero or below. Targets of zero are met
   * from the start.
   */
  public boolean goalsReached() {
    boolean basicGoalsMet = mission.superChainCount >= mission.clearChain
        && mission.superChainDone >= mission.superChain
        && mission.collectTargetCount >= mission.cellType
        && mission.clearBlockerDone >= mission.clearBlocker
        && mission.clearBlocker2Done >= mission.clearBlocker2
        && mission.clearBlocker3Done >= mission.clearBlocker3
        && mission.clearBlocker4Done >= mission.clearBlocker4
        && mission.findKeyDone >= mission.findKey
        && mission.collectPowerDone >= mission.collectPower
        && mission.collectPower2Done >= mission.collectPower2
        && mission.collectPower3Done >= mission.collectPower3
        && mission.collectPower4Done >= mission.collectPower4
        && mission.clearBoxDone >= mission.clearBox
        && mission.clearFlipDone >= mission.clearFlip
        && mission.clearBigLockerDone >= mission.clearBigLocker
        && mission.clearBlockerSpecial <= 0
        && mission.pyramidDone >= mission.pyramid
        && mission.skeletonDone >= mission.skeleton
        && mission.clearSpiderDone >= mission.clearSpider
        && mission.bigPyramidDone >= mission.bigPyramid
        && mission.collectRockDone >= mission.collectRock
        && mission.collectSLockerDone >= mission.collectSLocker
        && mission.killMonsterDone >= mission.killMonster
        && mission.killMonster2Done >= mission.killMonster2
        && mission.killMonster3Done >= mission.killMonster3
        && mission.candleDone >= mission.candle
        && mission.geckoDone >= mission.gecko
        && mission.onionDone >= mission.onion
        && mission.aquariumDone >= mission.aquarium;
    boolean collectGoalsMet = true;
    // Index i of collectTargetCounts is compared with index i of collectTargets; an empty list
    // leaves the result to the basic goals.
    for (int i = 0; i < mission.collectTargetCounts.size(); i++) {
      if (mission.collectTargetCounts.get(i) < mission.collectTargets.get(i)) {
        collectGoalsMet = false;
      }
    }

    return basicGoalsMet && collectGoalsMet;
  }

  /**
   * True for cells covered by web or health and for the listed piece types, and otherwise for
   * onions and supported cells; all other cells give false.
   */
  public boolean isFreeCell(int col, int row) {
    if (cells[col][row].web > 0
        || cells[col][row].health > 0
        || cells[col][row].hasType(CellType.Child)
        || cells[col][row].hasType(CellType.LockerU)
        || cells[col][row].hasType(CellType.FlipOn)
        || cells[col][row].hasType(CellType.Spider)
        || cells[col][row].hasType(CellType.candle)
        || cells[col][row].hasType(CellType.gecko)
    ) {
      return true;
    }
    boolean falling = cells[col][row].hasType(CellType.onion);
    falling |= cells[col][row].isSupported();
    return falling;
  }

  /**
   * Reapplies the current mission's codes to the path cells of an already loaded board through
   * applyCode, so values only rise and cells off every path keep their state. paths must already
   * exist, so this runs after loadLevel.
   */
  public void applyLevelCodes() {
    mission = level.currentMission();
    // Power placement restarts from the new mission's full requirement.
    mission.collectPowerMax = mission.collectPower;

    int pathsCount = paths.size();
    for (int i = 0; i < pathsCount; i++) {
      ArrayList<Cell> path = paths.get(i);
      int pathLength = path.size();
      for (int j = 0; j < pathLength; j++) {
        int col = path.get(j).col;
        int row = path.get(j).row;
        String data = mission.grid[row][col];
        applyCode(cells[col][row], data);
        if (cells[col][row].stuck) {
          // Stuck cells are recorded in collected by their path cell.
          collected.add(cells[col][row].pathCell);
        }
        inspectCell(cells[col][row], col, row);
      }
    }
    // New codes can change which cells are active, so locks are recomputed on the next
    // resolveMatches.
    needsRefresh = true;
    placePowerUp();
  }

}
