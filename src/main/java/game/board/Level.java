/*
 * Loads one level's definition from XML text into public fields that game code reads: the move and
 * time limits, star score thresholds, up to two missions, paths with start flags, and scroll
 * cells. load picks the XML from stored preferences or a bundled asset, then scales moves and star
 * scores by one ratio built from fallback, challenge and adaptive settings. It hands each Mission
 * element to parseMission, which reads target counts and the board grid and then calls
 * configureMission to attach a hand-coded tutorial in Collect mode. After load, missionIndex is 0,
 * and currentMission, hasNextMission and nextMission step through the list. computeMoveBonus
 * stands apart: after every third level in mode 3 it adjusts the stored move percent that load
 * later applies to the following level.
 */
package game.board;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import com.badlogic.gdx.Gdx;
import app.text.LanguageManager;
import app.ui.UiFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state of the most recent load call; a second load on the same instance overwrites most
 * fields, but time is only written when the XML has a Time element.
 */
public class Level
{
  /**
   * load uses this only to check the XML's ComboMission text and never stores the value, so adding
   * a constant here is what lets other values pass.
   */
  public enum ComboMission {
    Collect;
  }
  
  /**
   * The numeric ids used by fromId and toId do not follow declaration order: Adventure is id 2 and
   * HardMode is id 1, so never use ordinal() in place of toId.
   */
  public enum GameMode {
    Story, Adventure, HardMode, Collect;
  	
  	/**
  	 * Maps the stored mode id to a constant; any id outside 0..3 gives null, and load stores that
  	 * null in mode, which makes configureMission skip all tutorials.
  	 */
  	public static GameMode fromId(int id) {
  		switch(id) {
  			case 0:
  				return GameMode.Story;
  			case 1:
  				return GameMode.HardMode;
  			case 2:
  				return GameMode.Adventure;
  			case 3:
  				return GameMode.Collect;
  		}
  		return null;
  	}
  	
  	/**
  	 * Inverse of fromId, so toId(fromId(n)) == n for n in 0..3; passing null makes the switch
  	 * throw NullPointerException.
  	 */
  	public static int toId(GameMode mode) {
  		switch(mode) {
  			case Adventure:
  				return 2;
  			case Collect:
  				return 3;
  			case HardMode:
  				return 1;
  			case Story:
  				return 0;  			
  		}
  		return 0;
  	}
  }
  
  /**
   * Inner (non-static) class, so a Mission can only be created through a Level instance. Most
   * goals come as a pair: a target count read from XML and a matching ...Done progress counter
   * that parseMission sets to 0.
   */
  public class Mission
  {
    public int clearChain = 0;
    
    public int col = 0;
    
    /**
     * Read from the CollectPower element; parseMission assigns the same value to collectPowerMax.
     */
    public int collectPower = 0;
    public int collectPower2 = 0;
    public int collectPower3 = 0;
    public int collectPower3Done = 0;
    public int collectPower4 = 0;
    public int collectPower4Done = 0;
    public int collectPower2Done = 0;
    
    public int collectPowerDone = 0;
    public MissionType type;
    
    public int collectTargetCount = 0;
    public int collectRock = 0;
    public int collectRockDone = 0;
    public int collectSLocker = 0;
    public int collectSLockerDone = 0;

    /**
     * Set by parseMission once any CollectTarget entry is positive; stays false when there is no
     * CollectType element or every target is 0 or negative.
     */
    public boolean hasCollectTarget = false;
    public int cellType = 0;
    
    /**
     * Copy of the parsed CollectPower value.
     */
    public int collectPowerMax = 0;
    
    /**
     * collectTypes and collectTargets are kept the same length and aligned by index: parseMission
     * removes the type whose target is not positive, so collectTypes.get(i) pairs with
     * collectTargets.get(i).
     */
    public ArrayList<Cell2.CellType> collectTypes;
    /**
     * One entry per kept target, each starting at 0.
     */
    public ArrayList<Integer> collectTargetCounts;
    public ArrayList<Integer> collectTargets;
    public int clearBlocker = 0;
    public int clearBlocker2 = 0;
    public int clearBlocker3 = 0;
    public int clearBlocker4 = 0;
    public int clearBigLocker = 0;
    public int clearBigLockerDone = 0;
    public int clearFlip = 0;
    public int clearFlipDone = 0;
    public int skeleton = 0;
    public int skeletonDone = 0;
    public int pyramid = 0;
    public int candle = 0;
    public int candleDone = 0;
    public int pyramidDone = 0;
    public int clearSpider = 0;
    public int clearSpiderDone = 0;
    public int bigPyramid = 0;
    public int bigPyramidDone = 0;
    /**
     * Only a carrier inside parseClearTargets: its parsed value is added to collectSLocker and the
     * field is reset to 0.
     */
    public int bigSLocker = 0;
    /**
     * Works like bigSLocker: it briefly holds the ColorLocker count, which is added to
     * collectSLocker, and then goes back to 0.
     */
    public int colorLockerTemp = 0;
    
    public int clearBlockerDone = 0;
    public int clearBlocker2Done = 0;
    public int clearBlocker3Done = 0;
    public int clearBlocker4Done = 0;
    /**
     * Board layout, one String array per row, built from the Row0, Row1, ... elements; a row's
     * length comes from its comma-separated text, not from col.
     */
    public String[][] grid;
    public int killMonster = 0;
    
    public int killMonster2 = 0;
    public int killMonster2Done = 0;
    public int killMonster3 = 0;
    public int killMonster3Done = 0;
    public int killMonsterDone = 0;
    /**
     * Set to true by configureMission only for levels 16 and 160 in Collect mode.
     */
    public boolean hasSpecialStart = false;
    /**
     * Number of rows in grid; read from the required Row element.
     */
    public int row = 0;
    public int tutorialStep = 0;
    public int superChain = 0;
    public int superChainCount = 0;
    public int superChainDone = 0;
    public int clearBox = 0;
    public int clearBoxDone = 0;
    public int clearBlockerSpecial = 0;
    
    public int findKey = 0;
    public int findKeyDone = 0;
    
    //tutorial
    public boolean tutorialRunning = false;
    /**
     * Localized hint texts, one per tutorial step; null unless configureMission sets up a tutorial
     * for this level.
     */
    public ArrayList<String> hints;
    /**
     * Appended together with hints and cellGroups, so all three lists have the same length.
     */
    public ArrayList<Cell> targetCells;
    public int gecko = 0;
	public int geckoDone = 0;
	public int onion = 0;
	public int onionDone = 0;
	public int aquarium = 0;
	public int aquariumDone = 0;
    /**
     * One CellList per tutorial step; a step may have an empty list, as level 4's second step
     * does.
     */
    public CellGrid cellGroups;
  }
  
  /**
   * Collect is the only constant, so parseClearTargets's type check passes for every mission that
   * parses.
   */
  public enum MissionType
  {
    Collect;
  }
  
  public int bonusMoves = 0;
  
  /**
   * May be null when load gets an unknown mode id.
   */
  public GameMode mode;
  /**
   * One flag per ';'-separated entry of the Start element: true only for the exact text "1".
   */
  public ArrayList<Boolean> starts;
  public int levelId;
  /**
   * Index into missions; load resets it to 0 and nextMission advances it.
   */
  public int missionIndex;
  /**
   * Holds one or two missions: load parses only the first two Mission elements it finds.
   */
  public List<Mission> missions;
  public int moves;
  /**
   * One cell list per ';'-separated segment of the Path element, in XML order.
   */
  public ArrayList<ArrayList<Cell>> paths;
  /**
   * Rebuilt by parseScroll on every load; empty when the level has no Scroll element.
   */
  public ArrayList<Cell> scrolls;
  /**
   * All three star thresholds are multiplied by the same ratio as moves, so a level with fewer
   * moves also needs a lower score.
   */
  public int star1Score;
  public int star2Score;
  public int star3Score;
  /**
   * Set only when the XML has a Time element; otherwise it keeps its earlier value.
   */
  public int time;
  public int type;
  
  /**
   * Adjusts the adaptive move percent for level + 1 from how many moves were left on the last
   * three levels in mode 3. The percent goes down (fewer moves) when all three ended with at least
   * the tier's spare moves and up when the player ran out on enough of them; the result is clamped
   * to 60..100 and always written back.
   */
  public static void computeMoveBonus(int modeTmp, int level)
  {
    // Runs only in mode 3 for levels 3, 6, 9, ...: (level - 1) % 3 == 2 holds exactly when level
    // is a multiple of 3; for example level 6 gives 5 % 3 == 2 and level 7 gives 6 % 3 == 0.
    if ((level < 3) || (modeTmp != 3) || ((level - 1) % 3 != 2)) {
      return;
    }
    int bonus = 0;
    // Moves left on the three levels of the group just finished; the stored value for a level is
    // negative when that level ran out of moves.
    int remainD = GamePrefs.getRemainMove(level - 2);
    int remainM = GamePrefs.getRemainMove(level - 1);
    int remainC = GamePrefs.getRemainMove(level);
    
    // Number of spare moves each of the three levels must have kept before the game gets harder;
    // it shrinks as levels rise, from 8 up to level 30 down to 1 above 400.
    if (level <= 30) {
      bonus = 8;
    } else if (level <= 60) {
      bonus = 7;
    } else if (level <= 100) {
      bonus = 6;
    } else if (level <= 200) {
      bonus = 5;
    } else if (level <= 250) {
      bonus = 4;
    } else if (level <= 300) {
      bonus = 3;
    } else if (level <= 400) {
      bonus = 2;
    } else {
      bonus = 1;
    }
    
    // Starting point is the percent stored for this level, so successive groups adjust it step by
    // step.
    int percent = GamePrefs.getPercentMove(modeTmp, level);
    // Example: level 45 uses a threshold of 7; with 7, 9 and 12 moves left, all three meet it, so
    // a percent of 95 drops by 2 to 93, while a percent of 85 would drop by 1 to 84.
    if ((remainD >= bonus) && (remainM >= bonus) && (remainC >= bonus)) {
      if (percent > 90) {
        percent -= 2;
      } else {
        percent--;
      }
    }
    else if (((level < 400) && (((remainD < 0) && (remainM < 0)) || ((remainM < 0) && (remainC < 0)) || ((remainC < 0) && (remainD < 0)))) || ((remainD < 0) && (remainM < 0) && (remainC < 0)))
    {
      // Reached below level 400 when at least two of the three levels ran out of moves, and at
      // level 400 and above only when all three did. Example: level 45 with -1, -3 and 4 left and
      // percent 85 rises to 86; the same numbers at level 402 leave the percent as it was.
      if (percent > 90) {
        percent += 2;
      } else {
        percent++;
      }
    }
    // The clamp also applies when neither branch changed the value, so a stored percent outside
    // 60..100 is pulled back into range here.
    if (percent > 100) {
      percent = 100;
    } else if (percent < 60) {
      percent = 60;
    }
    // Stored under level + 1; load reads it back through getPercentMove when that level is played
    // in adaptive mode 3.
    GamePrefs.setPercentMove(level + 1, percent);
  }
  
  /**
   * Adds a scripted tutorial to a freshly parsed mission based only on levelId and mode. Each step
   * appends one CellList to cellGroups, one cell to targetCells and one localized hint to hints.
   * Levels not listed, and every mode other than Collect, leave tutorialRunning false and the
   * three lists null.
   */
  private void configureMission(Mission mission)
  {
    // mode is set at the start of load, before any mission is parsed, so this check sees the mode
    // of the current load.
    if (mode == GameMode.Collect)
    {
 
    	// Level 1 has a single step: four highlighted cells with the first swap hint. The step
    	// counter starts at 0 for every tutorial level.
    	if ((levelId == 1))
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(2, 6));
        arr.add(new Cell(2, 5));
        arr.add(new Cell(3, 5));
        arr.add(new Cell(3, 6));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 360));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_1"));
      }
      else if (levelId == 3)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(2, 5));
        arr.add(new Cell(2, 4));
        arr.add(new Cell(1, 4));
        arr.add(new Cell(2, 3));
        arr.add(new Cell(3, 6));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 0));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_2"));
      }
      else if (levelId == 4)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(4, 4));
        arr.add(new Cell(5, 4));
        arr.add(new Cell(4, 3));
        arr.add(new Cell(5, 3));
        arr.add(new Cell(4, 2));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 100));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_3"));
        
        // Level 4 adds a second step with an empty cell group, so that step shows its hint without
        // highlighting any cells.
        arr = new CellList();
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 100));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_23"));
      }
      else if (levelId == 5)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(0, 6));
        arr.add(new Cell(0, 5));
        arr.add(new Cell(0, 4));
        arr.add(new Cell(0, 3));
        arr.add(new Cell(1, 5));
        arr.add(new Cell(1, 4));
        arr.add(new Cell(1, 3));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 450));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_4"));
      }
      else if (levelId == 6)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(1, 7));
        arr.add(new Cell(2, 7));
        arr.add(new Cell(2, 6));
        arr.add(new Cell(1, 6));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 280));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_5"));
      }
      else if (levelId == 8)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(3, 3));
        arr.add(new Cell(4, 3));
        
        arr.add(new Cell(2, 2));
        arr.add(new Cell(3, 2));
        arr.add(new Cell(4, 2));
        arr.add(new Cell(5, 2));
        
        arr.add(new Cell(2, 1));
        arr.add(new Cell(3, 1));
        arr.add(new Cell(4, 1));
        arr.add(new Cell(5, 1));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 170));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_6"));
      }
      else if (levelId == 9)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(3, 3));
        arr.add(new Cell(4, 3));
        arr.add(new Cell(4, 2));
        arr.add(new Cell(4, 4));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 100));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_7"));
      }
      else if (levelId == 10)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(2, 0));
        arr.add(new Cell(2, 1));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 300));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_8"));
      }
      else if (levelId == 11)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(1, 7));
        arr.add(new Cell(2, 7));
        
        arr.add(new Cell(1, 6));
        arr.add(new Cell(2, 6));
        
        arr.add(new Cell(1, 5));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 300));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_9"));
      }
      else if (levelId == 15)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(5, 3));
        arr.add(new Cell(4, 2));
        arr.add(new Cell(5, 2));
        arr.add(new Cell(4, 1));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 150));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_10"));
      }
      else if (levelId == 16)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        // Level 16 also marks the mission as having a special start, in addition to its one-step
        // tutorial.
        mission.hasSpecialStart = true;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(4, 0));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 330));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_11"));
      }
      else if (levelId == 19)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(1, 2));
        arr.add(new Cell(2, 2));
        arr.add(new Cell(3, 2));
        arr.add(new Cell(2, 1));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 200));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_12"));
      }
      else if (levelId == 23)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(2, 5));
        arr.add(new Cell(2, 4));
        arr.add(new Cell(3, 4));
        arr.add(new Cell(3, 6));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 400));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_32"));
      }
      else if (levelId == 25)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(1, 4));
        arr.add(new Cell(2, 4));
        arr.add(new Cell(1, 3));
        arr.add(new Cell(2, 3));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 50));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_13"));
      }
      else if (levelId == 34)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(1, 6));
        arr.add(new Cell(2, 6));

        arr.add(new Cell(1, 5));
        arr.add(new Cell(2, 5));
        
        
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 350));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_14"));
      }
      else if (levelId == 40)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(2, 6));
        arr.add(new Cell(3, 6));
        arr.add(new Cell(2, 7));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 300));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_15"));
        
        // Level 40's second step highlights nine cells spread over rows 5 to 7 of the board edges,
        // with its own hint.
        arr = new CellList();
        arr.add(new Cell(0, 7));
        arr.add(new Cell(1, 7));
        arr.add(new Cell(6, 7));
        arr.add(new Cell(7, 7));
        arr.add(new Cell(8, 7));
        
        arr.add(new Cell(0, 6));
        arr.add(new Cell(8, 6));
        
        arr.add(new Cell(0, 5));
        arr.add(new Cell(8, 5));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 350));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_16"));
      }
      else if (levelId == 51)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(0, 1));
        arr.add(new Cell(0, 0));
        arr.add(new Cell(1, 0));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 300));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_17"));
      }
      else if (levelId == 60)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(0, 4));
        arr.add(new Cell(0, 3));
        arr.add(new Cell(0, 5));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 50));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_18"));
      }
      else if (levelId == 70)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(0, 4));
        arr.add(new Cell(0, 3));
        arr.add(new Cell(1, 3));
        arr.add(new Cell(1, 5));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 450));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_19"));
      }
      else if (levelId == 80)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(4, 3));
        arr.add(new Cell(4, 2));
        arr.add(new Cell(5, 2));
        arr.add(new Cell(4, 1));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 150));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_20"));
      }
      else if (levelId == 101)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(3, 4));
        arr.add(new Cell(4, 4));
        arr.add(new Cell(3, 3));
        arr.add(new Cell(3, 6));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 470));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_21"));
      }
      else if (levelId == 140)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(0, 4));
        arr.add(new Cell(0, 3));
        arr.add(new Cell(0, 5));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 50));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_22"));
      }
      else if (levelId == 160)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        // Level 160 is the other level with a special start; both of its steps list the same eight
        // cells from (0, 5) to (7, 5) but use different hints.
        mission.hasSpecialStart = true;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(0, 5));
        arr.add(new Cell(1, 5));
        
        arr.add(new Cell(2, 5));
        arr.add(new Cell(3, 5));
        
        arr.add(new Cell(4, 5));
        arr.add(new Cell(5, 5));
        
        arr.add(new Cell(6, 5));
        arr.add(new Cell(7, 5));
        
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 350));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_24"));
        
        // A new CellList is built here rather than reusing arr, so the two steps own separate
        // lists even though they hold equal cells.
        arr = new CellList();
        arr.add(new Cell(0, 5));
        arr.add(new Cell(1, 5));
        
        arr.add(new Cell(2, 5));
        arr.add(new Cell(3, 5));
        
        arr.add(new Cell(4, 5));
        arr.add(new Cell(5, 5));
        
        arr.add(new Cell(6, 5));
        arr.add(new Cell(7, 5));
        
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 350));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_25"));
      }
      else if (levelId == 210)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(0, 6));
        arr.add(new Cell(1, 6));
        arr.add(new Cell(0, 5));
        arr.add(new Cell(0, 4));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 450));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_27"));
        
        arr = new CellList();
        arr.add(new Cell(1, 6));
        arr.add(new Cell(1, 5));
        arr.add(new Cell(1, 4));
        arr.add(new Cell(2, 4));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 450));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_28"));
      }
      else if (levelId == 250)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(1, 4));
        arr.add(new Cell(2, 4));
        arr.add(new Cell(1, 3));
        arr.add(new Cell(1, 5));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 450));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_29"));
        
        arr = new CellList();
        arr.add(new Cell(1, 7));
        arr.add(new Cell(1, 6));
        
        arr.add(new Cell(3, 7));
        arr.add(new Cell(3, 6));
        arr.add(new Cell(3, 5));
        
        arr.add(new Cell(5, 7));
        arr.add(new Cell(5, 6));
        arr.add(new Cell(5, 5));
        
        arr.add(new Cell(7, 7));
        arr.add(new Cell(7, 6));
        arr.add(new Cell(7, 5));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 450));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_31"));
        
      }
      else if (levelId == 300)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(0, 5));
        arr.add(new Cell(1, 5));
        arr.add(new Cell(1, 4));
        arr.add(new Cell(1, 6));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 450));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_33"));
      }
      else if (levelId == 350)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(1, 4));
        arr.add(new Cell(1, 3));
        arr.add(new Cell(2, 3));
        arr.add(new Cell(2, 4));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 450));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_26"));
      }
      else if (levelId == 400)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(1, 6));
        arr.add(new Cell(1, 5));
        arr.add(new Cell(2, 5));
        arr.add(new Cell(2, 7));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 350));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_34"));
      }
      else if (levelId == 450)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(1, 5));
        arr.add(new Cell(2, 5));
        arr.add(new Cell(1, 4));
        arr.add(new Cell(1, 6));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 350));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_35"));
      }
      else if (levelId == 500)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(2, 2));
        arr.add(new Cell(2, 1));
        arr.add(new Cell(1, 1));
        arr.add(new Cell(3, 1));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 250));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_36"));
      }
      else if (levelId == 550)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(0, 6));
        arr.add(new Cell(0, 5));
        arr.add(new Cell(1, 5));
        arr.add(new Cell(1, 7));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 350));
        // Level 550 reuses the hint key of level 70 with a different set of cells.
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_19"));
      }
      else if (levelId == 600)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(3, 8));
        arr.add(new Cell(3, 7));
        arr.add(new Cell(4, 7));
        arr.add(new Cell(3, 6));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 250));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_37"));
      }
      else if (levelId == 700)
      {
        mission.tutorialRunning = true;
        mission.tutorialStep = 0;
        mission.cellGroups = new CellGrid();
        mission.targetCells = new ArrayList();
        mission.hints = new ArrayList();
        
        CellList arr = new CellList();
        arr.add(new Cell(3, 6));
        arr.add(new Cell(2, 5));
        arr.add(new Cell(3, 5));
        arr.add(new Cell(3, 4));
        mission.cellGroups.add(arr);
        mission.targetCells.add(new Cell(77, 370));
        mission.hints.add(LanguageManager.getInstance().getString("help_swap_30"));
      }
     
    }
  }
  
  /**
   * Builds one Mission from a Mission element. It reads the type and collect goals, resets every
   * counter, reads the size, clear targets and grid rows, and finally lets configureMission add a
   * tutorial. MissionType, Col and Row are required: a missing one makes getText throw
   * NullPointerException, which load catches.
   */
  private Mission parseMission(XmlReader.Element xMission)
  {
    Mission mission = new Mission();
    // valueOf throws IllegalArgumentException for any text other than Collect.
    mission.type = MissionType.valueOf(xMission.getChildByName("MissionType").getText());
    
    XmlReader.Element xCollectPower = xMission.getChildByName("CollectPower");
    if (xCollectPower != null)
    {
      // Chained assignment: collectPower and collectPowerMax both get the parsed number, for
      // example 12 and 12.
      mission.collectPowerMax = (mission.collectPower = Integer.parseInt(xCollectPower.getText()));
    }
    else
    {
      mission.collectPower = 0;
      mission.collectPowerMax = 0;
    }
    mission.collectPowerDone = 0;
    XmlReader.Element xCollectPower2 = xMission.getChildByName("CollectPower2");
    if (xCollectPower2 != null)
    {
      mission.collectPower2 = Integer.parseInt(xCollectPower2.getText());
    }
    else
    {
      mission.collectPower2 = 0;
    }
    mission.collectPower2Done = 0;
    
    // Optional; when absent, findKey keeps its initial 0.
    XmlReader.Element xFindKey = xMission.getChildByName("FindKey");
    if (xFindKey != null)
    {
      mission.findKey = Integer.parseInt(xFindKey.getText());
    }
    mission.findKeyDone = 0;
    
    // The three lists are created even when there is no CollectType element, so callers get empty
    // lists rather than null.
    mission.collectTargetCounts = new ArrayList<Integer>();
    mission.collectTargets = new ArrayList<Integer>();
    mission.collectTypes = new ArrayList<Cell2.CellType>();
    XmlReader.Element xCollectType = xMission.getChildByName("CollectType");
    if (xCollectType != null)
    {
      String v = xCollectType.getText();
      if ((v != "") && (v != null))
      {
        for (String s : v.split(","))
        {
          if (s != "") {
            Cell2.CellType type = Cell2.CellType.valueOf(s);
            mission.collectTypes.add(type);
          }
        }
      }
      // Read only when CollectType exists, and then CollectTarget must also be present; its i-th
      // number pairs with the i-th collect type.
      v = xMission.getChildByName("CollectTarget").getText();
      if ((v != "") && (v != null))
      {
        for (String s : v.split(","))
        {
          if (s != "")
          {
            int c = Integer.parseInt(s);
            // Only positive targets are kept. Example: types A,B,C with targets 5,0,3: 5 is kept
            // (counts size 1), 0 removes the type at index 1 (B), and 3 is kept, giving types A,C
            // with targets 5,3.
            if (c > 0)
            {
              mission.hasCollectTarget = true;
              mission.collectTargets.add(Integer.valueOf(c));
              mission.collectTargetCounts.add(Integer.valueOf(0));
            }
            else
            {
              // drop the collect type whose target is not positive
              mission.collectTypes.remove(mission.collectTargetCounts.size());
            }
          }
        }
      }
    }
    // Every target and progress counter is zeroed before parseClearTargets runs, so values read
    // from XML there are not overwritten; moving these resets after that call would wipe them.
    mission.superChain = 0;
    mission.clearChain = 0;
    mission.cellType = 0;
    mission.killMonster = 0;
    mission.clearBlocker = 0;
    mission.superChainDone = 0;
    mission.superChainCount = 0;
    mission.collectTargetCount = 0;
    mission.killMonsterDone = 0;
    mission.clearBlockerDone = 0;
    mission.clearBlockerSpecial = 0;
    
    mission.clearBoxDone = 0;
    mission.clearBox = 0;
    
    mission.clearBigLockerDone = 0;
    mission.clearBigLocker = 0;
    mission.clearFlipDone = 0;
    mission.clearFlip = 0;
    mission.skeletonDone = 0;
    mission.skeleton = 0;
    mission.pyramidDone = 0;
    mission.pyramid = 0;
    mission.clearSpiderDone = 0;
    mission.clearSpider = 0;
    mission.bigPyramidDone = 0;
    mission.bigPyramid = 0;
    mission.collectRockDone = 0;
    mission.collectRock = 0;
    mission.collectSLockerDone = 0;
    mission.collectSLocker = 0;
    mission.killMonsterDone = 0;
    mission.killMonster = 0;
    mission.killMonster2Done = 0;
    mission.killMonster2 = 0;
    mission.killMonster3Done = 0;
    mission.killMonster3 = 0;
    mission.candleDone = 0;
    mission.candle = 0;
    mission.clearBlocker2Done = 0;
    mission.clearBlocker2 = 0;
    mission.clearBlocker3Done = 0;
    mission.clearBlocker3 = 0;
    mission.clearBlocker4Done = 0;
    mission.clearBlocker4 = 0;
    mission.geckoDone = 0;
	mission.gecko = 0;
	mission.onionDone = 0;
	mission.onion = 0;
	mission.aquariumDone = 0;
	mission.aquarium = 0;
	
    // Both dimensions are required numbers; row sets how many RowN elements are read.
    mission.col = Integer.parseInt(xMission.getChildByName("Col").getText());
    
    mission.row = Integer.parseInt(xMission.getChildByName("Row").getText());
    // Must come after the resets above and before the grid loop, which depends on row and col.
    parseClearTargets(mission, xMission);
    // The outer size comes from row; each inner array allocated here for col is replaced by the
    // split row text.
    mission.grid = new String[mission.row][mission.col];
    for (int r = 0; r < mission.grid.length; r++)
    {
      XmlReader.Element xRow = xMission.getChildByName("Row" + r);
      String v;
      if (xRow != null)
      {
        v = xRow.getText();
        // A row text with 8 comma-separated fields gets a ninth "0000000" field, so such short
        // rows end up with 9 entries.
        if (v.split(",", -1).length == 8) {
          v = v + ",0000000";
        }
      }
      else
      {
        // A missing RowN element becomes nine "0000000" fields.
        v = "0000000,0000000,0000000,0000000,0000000,0000000,0000000,0000000,0000000";
        
      }
      // The -1 limit keeps trailing empty fields, so "a,b," splits into three entries instead of
      // two.
      mission.grid[r] = v.split(",", -1);
    
    }
    
    // Runs for every parsed mission, and its result depends only on levelId and mode, so a level
    // with two missions gives both the same tutorial.
    configureMission(mission);
   
    return mission;
  }
  
  /**
   * Reads each optional goal count for a Collect mission; any element that is absent or has no
   * text leaves the zero set by parseMission. CollectSLocker, ColorLocker and BigSLocker are added
   * together into collectSLocker.
   */
  private void parseClearTargets(Mission mission, XmlReader.Element xMission)
  {
    if (mission.type == MissionType.Collect)
    {
      XmlReader.Element l = xMission.getChildByName("ClearChain");
      if ((l != null) && (l.getText() != null)) {
        mission.clearChain = Integer.parseInt(l.getText());
      }
      l = xMission.getChildByName("CellType");
      if ((l != null) && (l.getText() != null)) {
        mission.cellType = Integer.parseInt(l.getText());
      }
      l = xMission.getChildByName("ClearBlocker");
      if ((l != null) && (l.getText() != null)) {
        mission.clearBlocker = Integer.parseInt(l.getText());
      }
      l = xMission.getChildByName("ClearBlocker2");
      if ((l != null) && (l.getText() != null)) {
        mission.clearBlocker2 = Integer.parseInt(l.getText());
      }
      l = xMission.getChildByName("ClearBlocker3");
      if ((l != null) && (l.getText() != null)) {
        mission.clearBlocker3 = Integer.parseInt(l.getText());
      }
      l = xMission.getChildByName("ClearBlocker4");
      if ((l != null) && (l.getText() != null)) {
        mission.clearBlocker4 = Integer.parseInt(l.getText());
      }
      l = xMission.getChildByName("ClearBox");
      if ((l != null) && (l.getText() != null)) {
        mission.clearBox = Integer.parseInt(l.getText());
      }
      l = xMission.getChildByName("ClearBlockerSpecial");
      if ((l != null) && (l.getText() != null)) {
        mission.clearBlockerSpecial = Integer.parseInt(l.getText());
      }
      l = xMission.getChildByName("SuperChain");
      if ((l != null) && (l.getText() != null)) {
        mission.superChain = Integer.parseInt(l.getText());
      }
      l = xMission.getChildByName("ClearBigLocker");
      if ((l != null) && (l.getText() != null)) {
        mission.clearBigLocker = Integer.parseInt(l.getText());
      }
      l = xMission.getChildByName("ClearFlip");
      if ((l != null) && (l.getText() != null)) {
        mission.clearFlip = Integer.parseInt(l.getText());
      }
      l = xMission.getChildByName("Pyramid");
      if ((l != null) && (l.getText() != null)) {
        mission.pyramid = Integer.parseInt(l.getText());
      }
      l = xMission.getChildByName("Skeleton");
      if ((l != null) && (l.getText() != null)) {
        mission.skeleton = Integer.parseInt(l.getText());
      }
      l = xMission.getChildByName("ClearSpider");
      if ((l != null) && (l.getText() != null)) {
        mission.clearSpider = Integer.parseInt(l.getText());
      }
      l = xMission.getChildByName("BigPyramid");
      if ((l != null) && (l.getText() != null)) {
        mission.bigPyramid = Integer.parseInt(l.getText());
      }
      // Plain assignment, so it has to run before the ColorLocker and BigSLocker additions below
      // or it would overwrite them.
      l = xMission.getChildByName("CollectSLocker");
      if ((l != null) && (l.getText() != null)) {
        mission.collectSLocker = Integer.parseInt(l.getText());
      }
      l = xMission.getChildByName("ColorLocker");
      if ((l != null) && (l.getText() != null))
      {
        // The parsed ColorLocker count is added to collectSLocker; for example CollectSLocker 2
        // plus ColorLocker 3 gives 5.
        mission.collectSLocker += (mission.colorLockerTemp = Integer.parseInt(l.getText()));
        mission.colorLockerTemp = 0;
      }
      l = xMission.getChildByName("CollectRock");
      if ((l != null) && (l.getText() != null)) {
        mission.collectRock = Integer.parseInt(l.getText());
      }
      l = xMission.getChildByName("BigSLocker");
      if ((l != null) && (l.getText() != null))
      {
        // Also added into collectSLocker; with BigSLocker 1 after the example above the total
        // becomes 6, and bigSLocker itself goes back to 0.
        mission.collectSLocker += (mission.bigSLocker = Integer.parseInt(l.getText()));
        mission.bigSLocker = 0;
      }
      l = xMission.getChildByName("KillMonster");
      if ((l != null) && (l.getText() != null)) {
        mission.killMonster = Integer.parseInt(l.getText());
      }
      l = xMission.getChildByName("KillMonster2");
      if ((l != null) && (l.getText() != null)) {
        mission.killMonster2 = Integer.parseInt(l.getText());
      }
      l = xMission.getChildByName("KillMonster3");
      if ((l != null) && (l.getText() != null)) {
        mission.killMonster3 = Integer.parseInt(l.getText());
      }
      // CollectPower3 and CollectPower4 are read only here, not in parseMission, and are not reset
      // there; they start at 0 from their field initializers.
      l = xMission.getChildByName("CollectPower3");
      if ((l != null) && (l.getText() != null)) {
        mission.collectPower3 = Integer.parseInt(l.getText());
      }
      l = xMission.getChildByName("CollectPower4");
      if ((l != null) && (l.getText() != null)) {
        mission.collectPower4 = Integer.parseInt(l.getText());
      }
      l = xMission.getChildByName("Candle");
      if ((l != null) && (l.getText() != null)) {
        mission.candle = Integer.parseInt(l.getText());
      }
      
      l = xMission.getChildByName("Gecko");
      if ((l != null) && (l.getText() != null)) {
        mission.gecko = Integer.parseInt(l.getText());
      }
      l = xMission.getChildByName("Onion");
      if ((l != null) && (l.getText() != null)) {
        mission.onion = Integer.parseInt(l.getText());
      }
      l = xMission.getChildByName("Aquarium");
      if ((l != null) && (l.getText() != null)) {
        mission.aquarium = Integer.parseInt(l.getText());
      }
    }
  }
  
  /**
   * Fills paths and starts, which load must create first. strPath holds ';'-separated segments,
   * each a ','-separated list of row_col pairs; strStart holds ';'-separated flags.
   */
  private void parsePath(String strPath, String strStart)
  {
    if ((strPath != "") && (strPath != null))
    {
      // Example: "0_1,0_2;3_4" yields two paths, [(0,1),(0,2)] and [(3,4)].
      for (String s : strPath.split(";")) {
        if (s != "")
        {
          String[] arr = s.split(",");
          ArrayList<Cell> list = new ArrayList<Cell>(arr.length);
          // The list is added to paths before it is filled, so each segment gives one entry in
          // paths even if it yields no cells.
          paths.add(list);
          for (String s2 : arr) {
            if (s2 != "")
            {
              // Row comes before column, split on '_'; Cell is built in the same (row, col) order.
              String[] arrCoord = s2.split("_");
              int row = Integer.parseInt(arrCoord[0]);
              int col = Integer.parseInt(arrCoord[1]);
              Cell cell = new Cell(row, col);
              list.add(cell);
            }
          }
        }
      }
    }
    // Flags are appended in order, so starts.get(i) lines up with the i-th Start entry.
    if ((strStart != "") && (strStart != null)) {
      for (String s : strStart.split(";")) {
        if (s != "")
        {
          // Only the exact text "1" counts as true; any other entry, such as "0" or "true", gives
          // false.
          if (s.equals("1")) {
            starts.add(Boolean.valueOf(true));
          } else {
            starts.add(Boolean.valueOf(false));
          }
        }
      }
    }
  }
  
  /**
   * Rebuilds scrolls from ';'-separated "row,col" pairs, for example "2,3;4,5" gives cells (2,3)
   * and (4,5). A new list is made on every call, so cells from a previous level do not remain.
   */
  private void parseScroll(String strScroll)
  {
    scrolls = new ArrayList<Cell>();
    if ((strScroll != "") && (strScroll != null)) {
      for (String s : strScroll.split(";")) {
        if (s != "")
        {
          // Scroll entries use ',' between row and column, unlike paths, which use '_'.
          String[] arrCoord = s.split(",");
          int row = Integer.parseInt(arrCoord[0]);
          int col = Integer.parseInt(arrCoord[1]);
          Cell o = new Cell(row, col);
          scrolls.add(o);
        }
      }
    }
  }
  
  /**
   * Throws IndexOutOfBoundsException when missionIndex is past the end, so check hasNextMission
   * before calling nextMission.
   */
  public Mission currentMission()
  {
    return missions.get(missionIndex);
  }
  
  /**
   * True only when one more mission follows the current one; with at most two missions, that means
   * index 0 in a two-mission level.
   */
  public boolean hasNextMission()
  {
    int i = missionIndex + 1;
    return i<(missions.size());
  }
  
  /**
   * Loads level levelTmp in mode id modeTmp, resetting missions, paths, starts and scrolls. Any
   * exception is printed and swallowed, so fields set before the failure keep their new values and
   * the rest keep whatever they held before.
   */
  public void load(int levelTmp, int modeTmp)
  {
    try
    {
      this.mode = GameMode.fromId(modeTmp);
      this.missionIndex = 0;
      
      XmlReader reader = new XmlReader();
      boolean isActualData = true;
      String xml = "";
      // Example: mode 3, level 12 gives the key "3_Level12", used both as the preferences name and
      // as the asset file name.
      String key = modeTmp + "_Level" + levelTmp;
      int current = GamePrefs.getInt(key + "_version");
      int max = GamePrefs.getInt("level_file_version");
      // Stored XML is used only when its saved version is at least the global level file version;
      // otherwise xml stays empty and the bundled asset is read.
      if (current >= max)
      {
        xml = Gdx.app.getPreferences(key).getString(key, "");
      }
      // Also reached when the stored string is empty or missing, because getString returns the ""
      // default.
      if (xml.equals(""))
      {
        String path = "levels/" + key + ".xml";
        if (!UiFactory.assetExistsResolved(path))
        {
          // When no asset exists for this level, the file 300 levels earlier is used, for example
          // 3_Level350 falls back to 3_Level50, and isActualData marks the level for fewer moves.
          path = "levels/" + modeTmp + "_Level" + (levelTmp - 300) + ".xml";
          isActualData = false;
        }
        xml = UiFactory.readLocalizedText(path);
      }
      XmlReader.Element xLevel = reader.parse(xml);
      // The returned element is not used; every field below is read from the root element.
      xLevel.getChildByName("Level");
      
      // Must be set before parseMission runs, since configureMission picks tutorials by levelId.
      this.levelId = levelTmp;
      // fails for an unknown combo mission value
      ComboMission.valueOf(xLevel.getChildByName("ComboMission").getText());
      
      XmlReader.Element xTime = xLevel.getChildByName("Time");
      if (xTime != null) {
        this.time = Integer.parseInt(xTime.getText());
      }
      XmlReader.Element xMove = xLevel.getChildByName("Move");
      this.moves = Integer.parseInt(xMove.getText());
      // ratio collects every scaling applied to moves so the star scores can get the same factor
      // further down.
      float ratio = 1.0F;
      if (!isActualData)
      {
        ratio = 0.8F;
        // Fallback levels get 80% of the moves, for example 30 becomes 24.
        this.moves = Math.round(this.moves * ratio);
      }
      if ((GamePrefs.isChallengeMode()) && (modeTmp == 3))
      {
        // Challenge mode in mode 3 scales again: 24 moves become round(19.92) = 20, and ratio
        // becomes 0.8 * 0.83 = 0.664.
        ratio = ratio * 0.83F;
        this.moves = Math.round(this.moves * 0.83F);
      }
      // Adaptive scaling applies only in mode 3 outside challenge mode, so it never combines with
      // the 0.83 factor.
      if ((modeTmp == 3) && (!GamePrefs.isChallengeMode()) && (GamePrefs.isAdaptive()))
      {
        // moves times percent is computed in int first and then divided by 100; for example 25
        // moves at 92 percent gives 2300 / 100 = 23.
        this.moves = MathUtils.round(this.moves * GamePrefs.getPercentMove(modeTmp, levelTmp) / 100.0F);
        ratio = ratio * GamePrefs.getPercentMove(modeTmp, levelTmp) / 100.0F;
      }
      this.type = Integer.parseInt(xLevel.getChildByName("Type").getText());
      
      this.star1Score = Integer.parseInt(xLevel.getChildByName("Star1").getText());
      this.star2Score = Integer.parseInt(xLevel.getChildByName("Star2").getText());
      this.star3Score = Integer.parseInt(xLevel.getChildByName("Star3").getText());
      // moves was rounded after each step but ratio was not, so stars use the exact product; for
      // example a star score of 1000 with ratio 0.664 becomes 664.
      this.star1Score = Math.round(this.star1Score * ratio);
      this.star2Score = Math.round(this.star2Score * ratio);
      this.star3Score = Math.round(this.star3Score * ratio);
      
      // Reset again here, which keeps the index at 0 even if the code above is changed.
      this.missionIndex = 0;
      this.missions = new ArrayList<Mission>();
      // Searches nested elements as well; at least one Mission element is required, and any beyond
      // the second are ignored.
      Array<XmlReader.Element> xMissions = xLevel.getChildrenByNameRecursively("Mission");
      this.missions.add(parseMission(xMissions.first()));
      if (xMissions.size > 1) {
        this.missions.add(parseMission(xMissions.get(1)));
      }
      // New lists are created before parsePath runs, because parsePath only appends to them.
      this.paths = new ArrayList<ArrayList<Cell>>();
      this.starts = new ArrayList<Boolean>();
      
      // Path and Start elements are required; a missing one makes getText throw
      // NullPointerException, caught below.
      parsePath(xLevel.getChildByName("Path").getText(), xLevel.getChildByName("Start").getText());
      XmlReader.Element xScroll = xLevel.getChildByName("Scroll");
      // Scroll is optional; an empty string leaves scrolls empty.
      parseScroll(xScroll != null ? xScroll.getText() : "");
      
    }
    catch (Exception e)
    {
      // Callers get no signal that loading failed other than the printed stack trace.
      e.printStackTrace();
    }
  }
  
  /**
   * Advances first and then reads, so calling it when hasNextMission is false throws
   * IndexOutOfBoundsException, and missionIndex stays past the end afterwards.
   */
  public Mission nextMission()
  {
    this.missionIndex += 1;
    return currentMission();
  }
}
