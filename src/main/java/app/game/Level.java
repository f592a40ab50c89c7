/*
 * Loads one level's settings from XML and holds them as the active level state. loadLevel finds
 * the level text in stored preferences, a bundled file or an earlier bundled fallback, then scales
 * moves and star thresholds. It builds up to two Mission objects through parseMission, which reads
 * shared fields, calls parseCollectGoals for goal counts, fills the cell grid and then calls
 * setupMissionCells for per-level cell groups. It also reads path, start and scroll lists.
 * getCurrentMission, hasNextMission and nextMission step through the missions by missionIndex, and
 * the static adjustMoveBonus tunes the stored move percentage of the following level.
 */
package app.game;

import app.DisplayHolder;
import math.RandomUtil;
import sound.Strings;
import ui.buttons.ButtonFactory;
import util.Array2;
import util.XmlParser;
import util.XmlParser.XmlNode;

import java.util.ArrayList;
import java.util.List;

public class Level {
	/**
	 * Per-mission data built by parseMission; every numeric goal field starts at zero and only the
	 * XML elements present overwrite it.
	 */
	public class Mission {
		public MissionType missionType;
		public int collectPower;
		/**
		 * Keeps the parsed CollectPower value as read, while collectPower holds the same starting
		 * number and can be changed elsewhere.
		 */
		public int collectPowerInitial;
		public int collectPower2;
		public int collectPower3;
		public int collectPower4;
		public int collectAux;
		/**
		 * One entry per group in cellGroups, at the same index; setupMissionCells fills both
		 * together with helpTexts.
		 */
		public ArrayList<GridPosition> groupTargets;
		/**
		 * Parallel to collectTypes and collectCounts: the value at index i is the target for the
		 * type at index i, and only targets above zero are kept.
		 */
		public ArrayList<Integer> collectTargets;
		public ArrayList<String> helpTexts;
		public ArrayList<Cell.CellType> collectTypes;
		/**
		 * One zero per kept target, added at parse time so all three collect lists stay the same
		 * length.
		 */
		public ArrayList<Integer> collectCounts;
		/**
		 * Holds the cell groups set up for a few fixed level numbers; it stays null on every other
		 * level.
		 */
		public GridPositionListList cellGroups;
		public int coinCount;
		public int superChain;
		public int gemCount;
		public int snowCount;
		public int spareCount;
		public int clearChain;
		public int clearBlocker;
		public int clearBlockerSpecial;
		public int clearBlocker2;
		public int clearBlocker3;
		public int clearBlocker4;
		public int clearBox;
		public int boxCount;
		public int starCount;
		public int clearBigLocker;
		public int lockCount;
		public int clearFlip;
		public int swapCount;
		public int skeleton;
		public int ropeCount;
		public int pyramid;
		public int tileCount;
		public int clearSpider;
		public int chestCount;
		public int collectRock;
		public int vineCount;
		/**
		 * Sums CollectSLocker, ColorLocker and BigSLocker, because parseCollectGoals adds the last
		 * two onto the first.
		 */
		public int collectSLocker;
		public int bubbleCount;
		public int iceCount;
		public int killMonster;
		public int killMonster2;
		public int killMonster3;
		public int findKey;
		public int chainLength;
		public int candle;
		public int stoneCount;
		public int lockedCount;
		public int teleportCount;
		public int crateCount;
		public int cellType;
		public int flowerCount;
		public int aquarium;
		public int onion;
		public int gecko;
		public int fruitCount;
		public int bombCount;
		public int barrelCount;
		public int ringCount;
		public int findKeyBase;
		public int pendingClears;
		public int pendingDrops;
		public int colorLockerFlag;
		public int bigSLockerFlag;
		public int bigPyramid;
		/**
		 * Grid of raw cell strings, one array per "RowN" element; each inner array is the comma
		 * split of that row's text.
		 */
		public String cellGrid[][];
		public boolean hasSetup;
		/**
		 * Index into the parallel lists cellGroups, groupTargets and helpTexts, set to 0 whenever
		 * those lists are built.
		 */
		public int setupIndex;
		public boolean hasSpecialFlag;
		public boolean hasCollectTarget;
		/**
		 * Read from the "Col" element; it sets the declared inner size of cellGrid before the rows
		 * are replaced by their split text.
		 */
		public int col;
		public int row;
		public int columnCount;
		public int rowCount;
	}
	
	/**
	 * Only "Collect" is defined, so any other MissionType text makes valueOf throw, and loadLevel
	 * catches that.
	 */
	public enum MissionType {
		Collect;
	}
	
	/**
	 * Declaration order differs from the numeric index used in preferences and file names, so the
	 * two methods below map between them.
	 */
	public enum GameMode {
		Story,
		Adventure,
		HardMode,
		Collect;
		
		/**
		 * Maps 0 to Story, 1 to HardMode, 2 to Adventure and 3 to Collect; any other index returns
		 * null, which loadLevel then stores as mode.
		 */
		public static GameMode fromIndex(int index) {
			switch (index) {
			case 0:
				return Story;
			case 1:
				return HardMode;
			case 2:
				return Adventure;
			case 3:
				return Collect;
			}
			return null;
		}
		
		/**
		 * Inverse of fromIndex: Story 0, HardMode 1, Adventure 2, Collect 3.
		 */
		public static int toIndex(GameMode mode) {
			switch (mode) {
			case Story:
				return 0;
			case Adventure:
				return 2;
			case HardMode:
				return 1;
			case Collect:
				return 3;
			}
    		return 0;
		}
	}
	
	/**
	 * Its only value is Collect, so the ComboMission text must match that name exactly.
	 */
	public enum ComboMission {
		Collect;
	}
	
	public GameMode mode;
	public int levelNumber;
	public ComboMission comboMission;
	/**
	 * Set only when a "Time" element exists; otherwise it keeps whatever an earlier load left in
	 * it.
	 */
	public int timeLimit;
	/**
	 * Holds the move budget after any fallback, challenge or adaptive scaling in loadLevel.
	 */
	public int moveCount;
	public int levelType;
	public int star1;
	public int star2;
	public int star3;
	public int counter = 0;
	/**
	 * Holds at most two missions, because loadLevel parses only the first two Mission nodes.
	 */
	public List<Mission> missions;
	public int missionIndex;
	/**
	 * Each inner list is one ";"-separated block of the Path text, rebuilt on every load before
	 * parsePath appends to it.
	 */
	public ArrayList<ArrayList<GridPosition>> paths;
	public ArrayList<GridPosition> scrollList;
	/**
	 * One flag per ";"-separated Start entry: true only for the text "1".
	 */
	public ArrayList<Boolean> startFlags;
	
	
	/**
	 * Runs only for mode index 3 at levels 3 and up, and only when (level - 1) % 3 == 2, that is
	 * at levels 3, 6, 9 and so on. It looks at the remaining moves stored for the last three
	 * levels, nudges the move percentage for level + 1 down after strong results or up after poor
	 * ones, and then clamps it to 60..100.
	 */
	public static void adjustMoveBonus(int mode, int level) {
		if (level >= 3 && mode == 3) {
			int level2 = level - 1;
			if (level2 % 3 == 2) {
				int previousLevelMinus2Move = PrefsStore.getRemainMove(level - 2);
				int previousLevelMove = PrefsStore.getRemainMove(level2);
				int currentLevelMove = PrefsStore.getRemainMove(level);
				// Threshold of remaining moves that counts as a strong result; it shrinks as
				// levels rise, for example 8 up to level 30, 5 for levels 101..200 and 1 above
				// 400.
				int movePercent = 8;
				if (level <= 30) {
					movePercent = 8;
				} else if (level <= 60) {
					movePercent = 7;
				} else if (level <= 100) {
					movePercent = 6;
				} else if (level <= 200) {
					movePercent = 5;
				} else if (level <= 250) {
					movePercent = 4;
				} else if (level <= 300) {
					movePercent = 3;
				} else if (level <= 400) {
					movePercent = 2;
				} else {
					movePercent = 1;
				}
				
				// Starting point is the percentage already stored for the current level, so
				// adjustments build up from one checked level to the next.
				int slopeMovePercent = PrefsStore.getMovePercent(mode, level);
				// All three levels at or above the threshold lowers the percentage, by 2 when it
				// is above 90 and by 1 otherwise; for example, at level 30 with remaining moves
				// 10, 9 and 12 against threshold 8, 95 becomes 93.
				if (previousLevelMinus2Move >= movePercent && previousLevelMove >= movePercent && currentLevelMove >= movePercent) {
					slopeMovePercent = slopeMovePercent > 90 ? slopeMovePercent - 2 : slopeMovePercent - 1;
				} else if (level < 400) {
					if ((previousLevelMinus2Move < 0 && previousLevelMove < 0) || (previousLevelMove < 0 && currentLevelMove < 0) || (currentLevelMove < 0 && previousLevelMinus2Move < 0)) {
						slopeMovePercent = slopeMovePercent > 90 ? slopeMovePercent + 2 : slopeMovePercent + 1;
					}
				} else if (previousLevelMinus2Move < 0 && previousLevelMove < 0 && currentLevelMove < 0) {
					slopeMovePercent = slopeMovePercent > 90 ? slopeMovePercent + 2 : slopeMovePercent + 1;
				}
				
				// Clamps after the step, so 100 plus 2 stays 100 and 60 minus 1 stays 60.
				if (slopeMovePercent > 100) {
					slopeMovePercent = 100;
				} else if (slopeMovePercent < 60) {
					slopeMovePercent = 60;
				}
				
				// Written for the next level, where loadLevel reads it through getMovePercent when
				// adaptive play is on.
				PrefsStore.setMovePercent(level + 1, slopeMovePercent);
			}
		}
	}
	
	/**
	 * Only Collect mode (index 3) and a fixed set of level numbers get data here; every other case
	 * leaves hasSetup false and the three lists null. Each branch builds cellGroups, groupTargets
	 * and helpTexts in step, so index i of each describes the same step. It depends on mode and
	 * levelNumber being set before parseMission runs.
	 */
	private void setupMissionCells(Mission mission) {
		if (mode == GameMode.Collect) {
			if (levelNumber == 1) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g = new GridPositionList();
				g.add(new GridPosition(2, 6));
				g.add(new GridPosition(2, 5));
				g.add(new GridPosition(3, 5));
				g.add(new GridPosition(3, 6));
				mission.cellGroups.add(g);
				// The position and the help text are added right after the group, which keeps the
				// three lists the same length.
				mission.groupTargets.add(new GridPosition(77, 360));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_1"));
			} else if (levelNumber == 3) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g = new GridPositionList();
				g.add(new GridPosition(2, 5));
				g.add(new GridPosition(2, 4));
				g.add(new GridPosition(1, 4));
				g.add(new GridPosition(2, 3));
				g.add(new GridPosition(3, 6));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 0));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_2"));
			} else if (levelNumber == 4) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				
				GridPositionList g;
				
				g = new GridPositionList();
				g.add(new GridPosition(4, 4));
				g.add(new GridPosition(5, 4));
				g.add(new GridPosition(4, 3));
				g.add(new GridPosition(5, 3));
				g.add(new GridPosition(4, 2));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 100));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_3"));
				
				// Level 4 adds an empty second group, so the second step has a target and help
				// text but no cells.
				g = new GridPositionList();
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 100));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_23"));
			} else if (levelNumber == 5) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g = new GridPositionList();
				g.add(new GridPosition(0, 6));
				g.add(new GridPosition(0, 5));
				g.add(new GridPosition(0, 4));
				g.add(new GridPosition(0, 3));
				g.add(new GridPosition(1, 5));
				g.add(new GridPosition(1, 4));
				g.add(new GridPosition(1, 3));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 450));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_4"));
			} else if (levelNumber == 6) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g = new GridPositionList();
				g.add(new GridPosition(1, 7));
				g.add(new GridPosition(2, 7));
				g.add(new GridPosition(2, 6));
				g.add(new GridPosition(1, 6));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 280));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_5"));
			} else if (levelNumber == 8) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g = new GridPositionList();
				g.add(new GridPosition(3, 3));
				g.add(new GridPosition(4, 3));
				g.add(new GridPosition(2, 2));
				g.add(new GridPosition(3, 2));
				g.add(new GridPosition(4, 2));
				g.add(new GridPosition(5, 2));
				g.add(new GridPosition(2, 1));
				g.add(new GridPosition(3, 1));
				g.add(new GridPosition(4, 1));
				g.add(new GridPosition(5, 1));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 170));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_6"));
			} else if (levelNumber == 9) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g = new GridPositionList();
				g.add(new GridPosition(3, 3));
				g.add(new GridPosition(4, 3));
				g.add(new GridPosition(4, 2));
				g.add(new GridPosition(4, 4));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 100));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_7"));
			} else if (levelNumber == 10) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g = new GridPositionList();
				g.add(new GridPosition(2, 0));
				g.add(new GridPosition(2, 1));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 300));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_8"));
			} else if (levelNumber == 11) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g = new GridPositionList();
				g.add(new GridPosition(1, 7));
				g.add(new GridPosition(2, 7));
				g.add(new GridPosition(1, 6));
				g.add(new GridPosition(2, 6));
				g.add(new GridPosition(1, 5));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 300));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_9"));
			} else if (levelNumber == 15) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g = new GridPositionList();
				g.add(new GridPosition(5, 3));
				g.add(new GridPosition(4, 2));
				g.add(new GridPosition(5, 2));
				g.add(new GridPosition(4, 1));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 150));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_10"));
			} else if (levelNumber == 16) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				// Only levels 16 and 160 set hasSpecialFlag.
				mission.hasSpecialFlag = true;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g = new GridPositionList();
				g.add(new GridPosition(4, 0));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 330));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_11"));
			} else if (levelNumber == 19) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g = new GridPositionList();
				g.add(new GridPosition(1, 2));
				g.add(new GridPosition(2, 2));
				g.add(new GridPosition(3, 2));
				g.add(new GridPosition(2, 1));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 200));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_12"));
			} else if (levelNumber == 23) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g = new GridPositionList();
				g.add(new GridPosition(2, 5));
				g.add(new GridPosition(2, 4));
				g.add(new GridPosition(3, 4));
				g.add(new GridPosition(3, 6));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 400));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_32"));
			} else if (levelNumber == 25) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g = new GridPositionList();
				g.add(new GridPosition(1, 4));
				g.add(new GridPosition(2, 4));
				g.add(new GridPosition(1, 3));
				g.add(new GridPosition(2, 3));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 50));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_13"));
			} else if (levelNumber == 34) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g = new GridPositionList();
				g.add(new GridPosition(1, 6));
				g.add(new GridPosition(2, 6));
				g.add(new GridPosition(1, 5));
				g.add(new GridPosition(2, 5));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 350));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_14"));
			} else if (levelNumber == 40) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g;
				
				g = new GridPositionList();
				g.add(new GridPosition(2, 6));
				g.add(new GridPosition(3, 6));
				g.add(new GridPosition(2, 7));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 300));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_15"));
				
				g = new GridPositionList();
				g.add(new GridPosition(0, 7));
				g.add(new GridPosition(1, 7));
				g.add(new GridPosition(6, 7));
				g.add(new GridPosition(7, 7));
				g.add(new GridPosition(8, 7));
				g.add(new GridPosition(0, 6));
				g.add(new GridPosition(8, 6));
				g.add(new GridPosition(0, 5));
				g.add(new GridPosition(8, 5));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 350));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_16"));
			} else if (levelNumber == 51) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g = new GridPositionList();
				g.add(new GridPosition(0, 1));
				g.add(new GridPosition(0, 0));
				g.add(new GridPosition(1, 0));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 300));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_17"));
			} else if (levelNumber == 60) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g = new GridPositionList();
				g.add(new GridPosition(0, 4));
				g.add(new GridPosition(0, 3));
				g.add(new GridPosition(0, 5));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 50));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_18"));
			} else if (levelNumber == 70) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g = new GridPositionList();
				g.add(new GridPosition(0, 4));
				g.add(new GridPosition(0, 3));
				g.add(new GridPosition(1, 3));
				g.add(new GridPosition(1, 5));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 450));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_19"));
			} else if (levelNumber == 80) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g = new GridPositionList();
				g.add(new GridPosition(4, 3));
				g.add(new GridPosition(4, 2));
				g.add(new GridPosition(5, 2));
				g.add(new GridPosition(4, 1));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 150));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_20"));
			} else if (levelNumber == 101) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g = new GridPositionList();
				g.add(new GridPosition(3, 4));
				g.add(new GridPosition(4, 4));
				g.add(new GridPosition(3, 3));
				g.add(new GridPosition(3, 6));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 470));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_21"));
			} else if (levelNumber == 140) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g = new GridPositionList();
				g.add(new GridPosition(0, 4));
				g.add(new GridPosition(0, 3));
				g.add(new GridPosition(0, 5));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 50));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_22"));
			} else if (levelNumber == 160) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.hasSpecialFlag = true;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g;
				
				g = new GridPositionList();
				g.add(new GridPosition(0, 5));
				g.add(new GridPosition(1, 5));
				g.add(new GridPosition(2, 5));
				g.add(new GridPosition(3, 5));
				g.add(new GridPosition(4, 5));
				g.add(new GridPosition(5, 5));
				g.add(new GridPosition(6, 5));
				g.add(new GridPosition(7, 5));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 350));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_24"));
				
				// Level 160's second group repeats the first group's cells, with a different help
				// text.
				g = new GridPositionList();
				g.add(new GridPosition(0, 5));
				g.add(new GridPosition(1, 5));
				g.add(new GridPosition(2, 5));
				g.add(new GridPosition(3, 5));
				g.add(new GridPosition(4, 5));
				g.add(new GridPosition(5, 5));
				g.add(new GridPosition(6, 5));
				g.add(new GridPosition(7, 5));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 350));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_25"));
			} else if (levelNumber == 210) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g;
				
				g = new GridPositionList();
				g.add(new GridPosition(0, 6));
				g.add(new GridPosition(1, 6));
				g.add(new GridPosition(0, 5));
				g.add(new GridPosition(0, 4));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 450));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_27"));
				
				g = new GridPositionList();
				g.add(new GridPosition(1, 6));
				g.add(new GridPosition(1, 5));
				g.add(new GridPosition(1, 4));
				g.add(new GridPosition(2, 4));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 450));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_28"));
			} else if (levelNumber == 250) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g;
				
				g = new GridPositionList();
				g.add(new GridPosition(1, 4));
				g.add(new GridPosition(2, 4));
				g.add(new GridPosition(1, 3));
				g.add(new GridPosition(1, 5));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 450));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_29"));
				
				g = new GridPositionList();
				g.add(new GridPosition(1, 7));
				g.add(new GridPosition(1, 6));
				g.add(new GridPosition(3, 7));
				g.add(new GridPosition(3, 6));
				g.add(new GridPosition(3, 5));
				g.add(new GridPosition(5, 7));
				g.add(new GridPosition(5, 6));
				g.add(new GridPosition(5, 5));
				g.add(new GridPosition(7, 7));
				g.add(new GridPosition(7, 6));
				g.add(new GridPosition(7, 5));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 450));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_31"));
			} else if (levelNumber == 300) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g;
				
				g = new GridPositionList();
				g.add(new GridPosition(0, 5));
				g.add(new GridPosition(1, 5));
				g.add(new GridPosition(1, 4));
				g.add(new GridPosition(1, 6));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 450));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_33"));
			} else if (levelNumber == 350) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g;
				
				g = new GridPositionList();
				g.add(new GridPosition(1, 4));
				g.add(new GridPosition(1, 3));
				g.add(new GridPosition(2, 3));
				g.add(new GridPosition(2, 4));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 450));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_26"));
			} else if (levelNumber == 400) {
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g;
				
				g = new GridPositionList();
				g.add(new GridPosition(1, 6));
				g.add(new GridPosition(1, 5));
				g.add(new GridPosition(2, 5));
				g.add(new GridPosition(2, 7));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 350));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_34"));
			}
			else if (levelNumber == 450)
			{
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g;
				
				g = new GridPositionList();
				g.add(new GridPosition(1, 5));
				g.add(new GridPosition(2, 5));
				g.add(new GridPosition(1, 4));
				g.add(new GridPosition(1, 6));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 350));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_35"));
			}
			else if (levelNumber == 500)
			{
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g;
				
				g = new GridPositionList();
				g.add(new GridPosition(2, 2));
				g.add(new GridPosition(2, 1));
				g.add(new GridPosition(1, 1));
				g.add(new GridPosition(3, 1));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 250));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_36"));
			}
			else if (levelNumber == 550)
			{
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g;
				
				g = new GridPositionList();
				g.add(new GridPosition(0, 6));
				g.add(new GridPosition(0, 5));
				g.add(new GridPosition(1, 5));
				g.add(new GridPosition(1, 7));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 350));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_19"));
			}
			else if (levelNumber == 600)
			{
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g;
				
				g = new GridPositionList();
				g.add(new GridPosition(3, 8));
				g.add(new GridPosition(3, 7));
				g.add(new GridPosition(4, 7));
				g.add(new GridPosition(3, 6));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 250));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_37"));
			}
			else if (levelNumber == 700)
			{
				mission.hasSetup = true;
				mission.setupIndex = 0;
				mission.cellGroups = new GridPositionListList();
				mission.groupTargets = new ArrayList<GridPosition>();
				mission.helpTexts = new ArrayList<String>();
				GridPositionList g;
				
				g = new GridPositionList();
				g.add(new GridPosition(3, 6));
				g.add(new GridPosition(2, 5));
				g.add(new GridPosition(3, 5));
				g.add(new GridPosition(3, 4));
				mission.cellGroups.add(g);
				mission.groupTargets.add(new GridPosition(77, 370));
				mission.helpTexts.add(Strings.getInstance().get("help_swap_30"));
			}
		}
	}
	
	/**
	 * Builds one Mission from a Mission XML node. The missionType is needed first because
	 * parseCollectGoals checks it. The goal fields are zeroed before parseCollectGoals overwrites
	 * them, and the grid is filled before setupMissionCells adds per-level data. Missing required
	 * children such as MissionType, Col or Row, or non-numeric text, throw out to loadLevel's
	 * catch.
	 */
	private Mission parseMission(XmlNode missionNode) {
		Mission mission = new Mission(); 
		
		XmlNode node;
		
		mission.missionType = MissionType.valueOf(missionNode.getChild("MissionType").getText());
		
		node = missionNode.getChild("CollectPower");
		if (node != null) {
			// Both fields get the same starting value, so collectPowerInitial can still show the
			// original goal after collectPower changes.
			mission.collectPowerInitial = mission.collectPower = Integer.parseInt(node.getText());
		} else {
			mission.collectPower = 0;
			mission.collectPowerInitial = 0;
		}
		
		mission.collectAux = 0;
		
		node = missionNode.getChild("CollectPower2");
		if (node != null) {
			mission.collectPower2 = Integer.parseInt(node.getText());
		} else {
			mission.collectPower2 = 0;
		}
		
		mission.findKeyBase = 0;
		// FindKey is read only when present; otherwise findKey keeps the zero of a new Mission.
		node = missionNode.getChild("FindKey");
		if (node != null) {
			mission.findKey = Integer.parseInt(node.getText());
		}
		
		mission.coinCount = 0;
		mission.collectCounts = new ArrayList<Integer>();
		mission.collectTargets = new ArrayList<Integer>();
		mission.collectTypes = new ArrayList<Cell.CellType>();
		
		// CollectType lists type names and CollectTarget lists their targets in the same order,
		// both comma-separated. The targets are read only when CollectType exists.
		node = missionNode.getChild("CollectType");
		if (node != null) {
			String typesText = node.getText();
			if (typesText != "" && typesText != null) {
				for (String typeText : typesText.split(",")) {
					if (typeText != "") {
						mission.collectTypes.add(Cell.CellType.valueOf(typeText));
					}
				}
			}
			
			typesText = missionNode.getChild("CollectTarget").getText();
			if (typesText != "" && typesText != null) {
				for (String typeText : typesText.split(",")) {
					if (typeText != "") {
						int value = Integer.parseInt(typeText);
						if (value > 0) {
							mission.hasCollectTarget = true;
							mission.collectTargets.add(value);
							mission.collectCounts.add(0);
						} else {
							// A target of zero or less removes the type at the current kept count,
							// which keeps types and targets aligned. For example, types "A,B,C"
							// with targets "5,0,3" give types [A,C] and targets [5,3]; the int
							// argument makes this a removal by index.
							mission.collectTypes.remove(mission.collectCounts.size());
						}
					}
				}
			}
		}
		
		// Resets all listed goal counters to zero in one chained assignment, so only elements read
		// later in parseCollectGoals give them other values.
		mission.cellType = mission.superChain = mission.clearChain = mission.clearBlocker = mission.clearBlocker2 = mission.clearBlocker3 = mission.gemCount = mission.snowCount = mission.spareCount = mission.clearBlockerSpecial = mission.clearBox = mission.boxCount = mission.starCount = mission.clearBigLocker = mission.lockCount = mission.clearFlip = mission.swapCount = mission.skeleton = mission.ropeCount = mission.pyramid = mission.tileCount = mission.clearSpider = mission.chestCount = mission.bigPyramid = mission.ringCount = mission.collectRock = mission.vineCount = mission.collectSLocker = mission.pendingClears = mission.killMonster = mission.pendingDrops = mission.chainLength = mission.killMonster2 = mission.killMonster3 = mission.barrelCount = mission.candle = mission.iceCount = mission.clearBlocker4 = mission.lockedCount = mission.bubbleCount = mission.teleportCount = mission.columnCount = mission.rowCount = mission.flowerCount = mission.gecko = mission.onion = mission.aquarium = mission.bombCount = mission.crateCount = 0;
		
		mission.col = Integer.parseInt(missionNode.getChild("Col").getText());
		mission.row = Integer.parseInt(missionNode.getChild("Row").getText());
		
		// Runs before the grid is built, after col and row are read.
		parseCollectGoals(mission, missionNode);
		
		// The outer length is the Row count; each inner array is replaced below by the split row
		// text.
		mission.cellGrid = new String[mission.row][mission.col];
		for (int i = 0; i < mission.cellGrid.length; i++) {
			node = missionNode.getChild("Row" + Integer.toString(i));
			String rowsText;
			
			if (node != null) {
				rowsText = node.getText();
				// A limit of -1 keeps trailing empty entries, so the count reflects every comma.
				// Rows with exactly 8 entries get a ninth entry appended so they match the
				// nine-entry default row.
				if (rowsText.split(",", -1).length == 8) {
					rowsText += ",0000000";
				}
			} else {
				// A missing RowN element becomes nine default entries, so each row index up to Row
				// has an array.
				rowsText = "0000000,0000000,0000000,0000000,0000000,0000000,0000000,0000000,0000000";
			}
			
			mission.cellGrid[i] = rowsText.split(",", -1);
		}
		// Called last, once levelNumber and mode are already set by loadLevel.
		setupMissionCells(mission);
		return mission;
	}
	
	/**
	 * Fills goal counts only for Collect missions; every goal element is optional and leaves the
	 * zeroed default when absent or without text. Text that is not a number throws
	 * NumberFormatException.
	 */
	private void parseCollectGoals(Mission mission, XmlNode missionNode) {
		if (mission.missionType == MissionType.Collect) {
			XmlNode node;
			
			node = missionNode.getChild("ClearChain");
			if (node != null && node.getText() != null) {
				mission.clearChain = Integer.parseInt(node.getText());
			}
			
			node = missionNode.getChild("CellType");
			if (node != null && node.getText() != null) {
				mission.cellType = Integer.parseInt(node.getText());
			}
			
			node = missionNode.getChild("ClearBlocker");
			if (node != null && node.getText() != null) {
				mission.clearBlocker = Integer.parseInt(node.getText());
			}
			
			node = missionNode.getChild("ClearBlocker2");
			if (node != null && node.getText() != null) {
				mission.clearBlocker2 = Integer.parseInt(node.getText());
			}
			
			node = missionNode.getChild("ClearBlocker3");
			if (node != null && node.getText() != null) {
				mission.clearBlocker3 = Integer.parseInt(node.getText());
			}
			
			node = missionNode.getChild("ClearBlocker4");
			if (node != null && node.getText() != null) {
				mission.clearBlocker4 = Integer.parseInt(node.getText());
			}
			
			node = missionNode.getChild("ClearBox");
			if (node != null && node.getText() != null) {
				mission.clearBox = Integer.parseInt(node.getText());
			}
			
			node = missionNode.getChild("ClearBlockerSpecial");
			if (node != null && node.getText() != null) {
				mission.clearBlockerSpecial = Integer.parseInt(node.getText());
			}
			
			node = missionNode.getChild("SuperChain");
			if (node != null && node.getText() != null) {
				mission.superChain = Integer.parseInt(node.getText());
			}
			
			node = missionNode.getChild("ClearBigLocker");
			if (node != null && node.getText() != null) {
				mission.clearBigLocker = Integer.parseInt(node.getText());
			}
			
			node = missionNode.getChild("ClearFlip");
			if (node != null && node.getText() != null) {
				mission.clearFlip = Integer.parseInt(node.getText());
			}
			
			node = missionNode.getChild("Pyramid");
			if (node != null && node.getText() != null) {
				mission.pyramid = Integer.parseInt(node.getText());
			}
			
			node = missionNode.getChild("Skeleton");
			if (node != null && node.getText() != null) {
				mission.skeleton = Integer.parseInt(node.getText());
			}
			
			node = missionNode.getChild("ClearSpider");
			if (node != null && node.getText() != null) {
				mission.clearSpider = Integer.parseInt(node.getText());
			}
			
			node = missionNode.getChild("BigPyramid");
			if (node != null && node.getText() != null) {
				mission.bigPyramid = Integer.parseInt(node.getText());
			}
			
			node = missionNode.getChild("CollectSLocker");
			if (node != null && node.getText() != null) {
				mission.collectSLocker = Integer.parseInt(node.getText());
			}
			
			// ColorLocker adds onto collectSLocker instead of replacing it. With CollectSLocker 4,
			// ColorLocker 2 and BigSLocker 1 the result is 7, and this works only because
			// CollectSLocker is assigned before both additions.
			node = missionNode.getChild("ColorLocker");
			if (node != null && node.getText() != null) {
				int value = Integer.parseInt(node.getText());
				mission.collectSLocker += value;
				mission.colorLockerFlag = 0;
			}
			
			node = missionNode.getChild("CollectRock");
			if (node != null && node.getText() != null) {
				mission.collectRock = Integer.parseInt(node.getText());
			}
			
			node = missionNode.getChild("BigSLocker");
			if (node != null && node.getText() != null) {
				int value = Integer.parseInt(node.getText());
				mission.collectSLocker += value;
				mission.bigSLockerFlag = 0;
			}
			
			node = missionNode.getChild("KillMonster");
			if (node != null && node.getText() != null) {
				mission.killMonster = Integer.parseInt(node.getText());
			}
			
			node = missionNode.getChild("KillMonster2");
			if (node != null && node.getText() != null) {
				mission.killMonster2 = Integer.parseInt(node.getText());
			}
			
			node = missionNode.getChild("KillMonster3");
			if (node != null && node.getText() != null) {
				mission.killMonster3 = Integer.parseInt(node.getText());
			}
			
			// CollectPower3 is the only goal here reset to 0 when missing. CollectPower4 keeps the
			// zero of a new Mission instead.
			node = missionNode.getChild("CollectPower3");
			if (node != null && node.getText() != null) {
				mission.collectPower3 = Integer.parseInt(node.getText());
			} else {
				mission.collectPower3 = 0;
			}
			
			node = missionNode.getChild("CollectPower4");
			if (node != null && node.getText() != null) {
				mission.collectPower4 = Integer.parseInt(node.getText());
			}
			
			node = missionNode.getChild("Candle");
			if (node != null && node.getText() != null) {
				mission.candle = Integer.parseInt(node.getText());
			}
			
			node = missionNode.getChild("Gecko");
			if (node != null && node.getText() != null) {
				mission.gecko = Integer.parseInt(node.getText());
			}
			
			node = missionNode.getChild("Onion");
			if (node != null && node.getText() != null) {
				mission.onion = Integer.parseInt(node.getText());
			}
			
			node = missionNode.getChild("Aquarium");
			if (node != null && node.getText() != null) {
				mission.aquarium = Integer.parseInt(node.getText());
			}
		}
	}
	
	/**
	 * Path text is a ";"-separated list of blocks, each a ","-separated list of "first_second"
	 * integer pairs. For example, "0_1,0_2;3_4" appends two lists, [(0,1),(0,2)] and [(3,4)].
	 * Start text is a ";"-separated list of flags. paths and startFlags must already be allocated,
	 * because this method only appends to them.
	 */
	private void parsePath(String pathXML, String startXML) {
		if (pathXML != "" && pathXML != null) {
			for (String pieceText : pathXML.split(";")) {
				if (pieceText != "") {
					String[] blockRaw = pieceText.split(",");
					ArrayList<GridPosition> block = new ArrayList<GridPosition>(blockRaw.length);
					// The block is added to paths before it is filled, so it is stored even if a
					// later pair fails to parse.
					paths.add(block);
					
					for (String cellTripletText : blockRaw) {
						if (cellTripletText != "") {
							// Each entry needs at least two "_"-separated parts, or indexing part
							// 1 throws.
							String[] tripletText = cellTripletText.split("_");
							block.add(new GridPosition(Integer.parseInt(tripletText[0]), Integer.parseInt(tripletText[1])));
						}
					}
				}
			}
		}
		
		if (startXML != "" && startXML != null) {
			for (String start : startXML.split(";")) {
				if (start != "") {
					// Any entry other than "1", such as "0" or "yes", is stored as false, and the
					// flags keep Start's order.
					if (start.equals("1")) {
						startFlags.add(true);
					} else {
						startFlags.add(false);
					}
				}
			}
		}
	}
	
	/**
	 * Scroll text is a ";"-separated list of "first,second" pairs; for example "1,2;3,4" gives
	 * [(1,2),(3,4)]. The list is rebuilt on each call, so it is empty when there is no text.
	 */
	private void parseScroll(String scrollXML) {
		scrollList = new ArrayList<GridPosition>();
		
		if (scrollXML != "" && scrollXML != null) {
			for (String pieceText : scrollXML.split(";")) {
				if (pieceText != "") {
					String[] cellDuplet = pieceText.split(",");
					scrollList.add(new GridPosition(Integer.parseInt(cellDuplet[0]), Integer.parseInt(cellDuplet[1])));
				}
			}
		}
	}
	
	/**
	 * Throws if missions is null or missionIndex is past the last mission.
	 */
	public Mission getCurrentMission() {
		return missions.get(missionIndex);
	}
	
	/**
	 * True only while a later mission exists; with two missions and index 0 it is true, and at
	 * index 1 it is false.
	 */
	public boolean hasNextMission() {
		return missionIndex + 1 < missions.size();
	}
	
	/**
	 * Loads a level for a numeric mode index and resets missionIndex. Stored level text in
	 * preferences is used when its version is at least the current file version; otherwise it
	 * falls back to a bundled file. Any exception is printed and swallowed, so fields assigned
	 * before the failure keep their new values and the rest keep old ones.
	 */
	public void loadLevel(int lvlNum, int gameMode) {
		try {
			mode = GameMode.fromIndex(gameMode);
			missionIndex = 0;
			
			XmlParser parser = new XmlParser();
			XmlNode root;
			String xml = "";
			// The same key names the preference entry, its "_version" entry and the bundled file,
			// for example "3_Level12".
			String key = gameMode + "_Level" + lvlNum;
			String scrollXML = "";
			
			boolean accessCustoms = false;
			
			int customVersion = PrefsStore.getInt(key + "_version");
			int fileVersion = PrefsStore.getInt("level_file_version");
			
			// A stored level whose version is older than level_file_version is ignored in favor of
			// the bundled file.
			if (customVersion >= fileVersion) {
				xml = DisplayHolder.instance.getPrefs(key).getString(key, "");
			}
			
			// Internal Levels
			
			if (xml.equals("")) {
				String path = "levels/" + key + ".xml";
				// a missing level file falls back to the level 300 below it, played with fewer moves
				if (!ButtonFactory.fileExistsAlt(path)) {
					path = "levels/" + gameMode + "_Level" + (lvlNum - 300) + ".xml";
					accessCustoms = false;
				} else {
					// accessCustoms is true when the level's own text was found, in preferences or
					// as a bundled file, and only then are moves and stars left unscaled by the
					// 0.8 cut.
					accessCustoms = true;
				}
				xml = ButtonFactory.readConfigText(path);
			} else {
				accessCustoms = true;
			}
			
			// Parses the text into a tree and reads all level elements from its root.
			root = parser.parse(xml);
			root.getChild("Level");
			// Set before the missions are parsed, because setupMissionCells checks it.
			levelNumber = lvlNum;
			
			comboMission = ComboMission.valueOf(root.getChild("ComboMission").getText());
			
			XmlNode node;
			
			node = root.getChild("Time");
			if (node != null) {
				timeLimit = Integer.parseInt(node.getText());
			}
			
			moveCount = Integer.parseInt(root.getChild("Move").getText());
			float movePercent = 1.0f;
			// Fallback levels get 80% of the file's moves; for example Move 30 becomes 24.
			if (!accessCustoms) {
				movePercent = 0.8f;
				moveCount = Math.round(moveCount * movePercent);
			}
			
			// Challenge mode for index 3 scales moves again, so 24 becomes round(19.92) = 20.
			// movePercent is replaced by 0.83 rather than multiplied, so the star thresholds below
			// use 0.83 alone.
			if (PrefsStore.isChallengeMode() && gameMode == 3) {
				movePercent = 0.83f;
				moveCount = Math.round(moveCount * movePercent);
			}
			
			// Adaptive play applies the stored percentage from adjustMoveBonus to both moves and
			// star scaling. For example, a fallback level at 90% scales moves of 24 to about 21.6,
			// rounded by RandomUtil, and stars by 0.8 × 0.9 = 0.72.
			if (gameMode == 3 && !PrefsStore.isChallengeMode() && PrefsStore.isAdaptive()) {
				moveCount = RandomUtil.roundToInt(moveCount * PrefsStore.getMovePercent(gameMode, lvlNum) / 100.0f);
				movePercent = movePercent * PrefsStore.getMovePercent(gameMode, lvlNum) / 100.0f;
			}
			
			levelType = Integer.parseInt(root.getChild("Type").getText());
			star1 = Integer.parseInt(root.getChild("Star1").getText());
			star2 = Integer.parseInt(root.getChild("Star2").getText());
			star3 = Integer.parseInt(root.getChild("Star3").getText());
			// Star thresholds follow the same factor as the moves; for example 1000 with a factor
			// of 0.8 becomes 800.
			star1 = Math.round(star1 * movePercent);
			star2 = Math.round(star2 * movePercent);
			star3 = Math.round(star3 * movePercent);
			missionIndex = 0;
			missions = new ArrayList<Mission>();
			
			// Only the first two Mission nodes are parsed; a missing first node throws into the
			// catch.
			Array2<XmlNode> missionNodes = root.getChildren("Mission");
			missions.add(parseMission(missionNodes.first()));
			if (missionNodes.size > 1) {
				missions.add(parseMission(missionNodes.get(1)));
			}
			
			// Both lists must exist before parsePath, which only appends to them.
			paths = new ArrayList<ArrayList<GridPosition>>();
			startFlags = new ArrayList<Boolean>();
			
			parsePath(root.getChild("Path").getText(), root.getChild("Start").getText());
			
			node = root.getChild("Scroll");
			// A missing Scroll element leaves the empty string, which parseScroll turns into an
			// empty list.
			scrollXML = node != null ? node.getText() : scrollXML;
			
			parseScroll(scrollXML);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Advances without a bounds check, so callers must check hasNextMission first or get() throws.
	 */
	public Mission nextMission() {
		missionIndex++;
		return getCurrentMission();
	}
}
