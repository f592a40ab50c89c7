package game.board;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One board cell: its type plus lock, hit, flip, layer and effect state.
 */
public class Cell2 {

    public enum CellType {
        Type1(1),
        Type2(2),
        Type3(3),
        Type4(4),
        Type5(5),
        Hole(7),
        sqEmpty(8),
        ThunderH(9),
        ThunderV(10),
        Bomb(11),
        blocker(13),
        blocker2(14),
        blocker3(15),
        blocker4(64),
        monster(17),
        Power(18),
        ToxicBlockerSpecial(22),
        HoleThrough(24),
        Box1(26),
        BigLocker(30),
        LockerU(31),
        FlipOn(32),
        FlipOff(33),
        Skeleton(35),
        Power2(36),
        Flip2On(37),
        Flip2Off(38),
        Spider(39),
        BigPyramid(40),
        ColorLocker(41),
        Boat(47),
        Child(48),
        SLocker1(49),
        SLocker2(50),
        SLocker3(51),
        SLocker4(52),
        BigSLocker1(54),
        BigSLocker2(55),
        BigSLocker3(56),
        BigSLocker4(57),
        onion(60),
        Power3(16),
        Power2x2(73),
        monster2(74),
        monster2x2(75),
        candle(76),
        gecko(77),
        gecko2(61),
        gecko3(62),
        gecko4(63),
        aqua(65),
        ColorPopType1(12),
        ColorPopType2(1008),
        ColorPopType3(1009),
        ColorPopType4(1010),
        ColorPopType5(1011),
        Box(1001),
        PyramidOn(1003),
        SLocker(1004),
        BigSLocker(1005),
        Fish(1006);

    private final int code;
    
    // map
    private static final CellType[] byCode = new CellType[80];

    static {
        // Codes of 80 and above are not indexed, so fromCode maps them to sqEmpty. This covers
        // ColorPopType2-5, Box, PyramidOn, SLocker, BigSLocker and Fish.
        for (CellType type : values()) {
            if (type.code() < byCode.length) {
                byCode[type.code()] = type;
            }
        }
    }

    CellType(int code) {
        this.code = code;
    }

    public static CellType fromCode(int code) {
        // Unused codes below 80, such as 0 or 6, return null; a negative code throws
        // ArrayIndexOutOfBoundsException.
        return code < byCode.length ? byCode[code] : sqEmpty;
    }

    public int code() {
        return code;
    }

}
    
    public enum SpecialItem {
        None,
        Time,
        ThunderV,
        ThunderH,
        Special,
        Boom,
        Power,
        Hammer,
        Coin,
        Painter,
        Nova,
        Monster
    }

    public enum Layer {
        None,
        RockBackplane,
        FindKey,
        Stretch,
        X2,
        Soil
    }
    
    
	public boolean marked, spawnedNow;
	public float delay = 0;
	private CellType cellType; // cell type
	public Cell pathCell;
	public boolean visited = false;
	public int phase = 0;
	public boolean locked = false;
	public boolean inSegment = false;
    public int variant = 0;
    public Layer layer = Layer.None;

    public boolean hasMonkey = false;
    public boolean hasLock;
	public boolean isFrozen = false;
	public ArrayList<Integer> hitIds = new ArrayList<Integer>();
	public CellList segment;
	public boolean animating, flagged;
    public int web, ice, health, counter, matchSize;
    public List<CellType> types;
    public CellType type;
    public boolean stuck;
    public Cell parent;
    public List<Cell> onionGroup;
    public boolean active;
    public ArrayList<Cell> pathList;
    public boolean filled;
    public int bonus;
    
	private static List<CellType> solidTypes = Arrays.asList(
		CellType.Type1,
		CellType.Type2,
		CellType.Type3,
		CellType.Type4
	);

    /**
     * segment is created after setType, which never touches it; tick needs it to be non-null.
     */
    public Cell2(CellType type){
		setType(type);
		
		segment = new CellList();
	}

	public static CellType nextType(CellType type) {
		// Among Type1-Type4 this cycles 1, 2, 3, 4, 1, because Type5 is replaced by Type1. Type5
		// itself maps to code 6, which gives null.
		CellType next = CellType.fromCode(type.code() + 1);
		return  next == CellType.Type5 ? CellType.Type1 : next;
	}

	public static boolean hasNextType(CellType type) {
		// False only where nextType gives null, e.g. for Type5.
		return nextType(type) != null;
	}

	public static boolean isSpecialType(CellType type) {
		return (type ==  CellType.ColorPopType1  ||
				type ==  CellType.ColorPopType2  ||
				type ==  CellType.ColorPopType3  ||
				type ==  CellType.ColorPopType4  ||
				type ==  CellType.ColorPopType5) ;
	}

	public static boolean isSpecial(int code) {
		CellType type = typeOf(code);
		// HoleThrough counts as a hole here even though setType turns it into Hole.
		return (type == CellType.Hole  ||  type == CellType.HoleThrough) ;
	}

	public static boolean isMatchable(CellType type) {
		return solidTypes.contains(type);
	}

    public static CellType typeOf(int cellCode) {
      return CellType.fromCode(cellCode);
    }

	public void setVariant(int code, int layerCode2) {
		// variant is always cleared, but layer keeps its previous value when no branch
		// applies, for example with code 10.
		variant = 0;
		if(code > 0) {
			if(code > 0  &&  code <= 4) {
				layer = Layer.RockBackplane;
				variant = code;
			}
			else if(code == 5) {
				layer = Layer.X2;
			}
			else if(code == 6) {
				layer = Layer.Stretch;
			}
			else if(code > 6  &&  code <= 9) {
				layer = Layer.FindKey;
				// Codes 7-9 become FindKey 1-3; for example, 8 gives 2.
				variant = code - 6;
			}
		}
		else if(layerCode2 > 0) {
			// Reached only when code is zero or negative.
			layer = Layer.Soil;
			variant = layerCode2;
		}
	}

	public void setIce(int ice2) {
		 // Only 1-4 take effect; any other value leaves hasLock and ice as they were.
		 switch(ice2) {
		 	case 1:
		 		hasLock = true;
		 		ice = 1;
		 		break;
		 	case 2:
		 		hasLock = true;
		 		ice = 2;
		 		break;
			case 3:
				hasLock = true;
				ice = 3;
				break;
		 	case 4:
		 		hasLock = true;
		 		ice = 4;
		 		break;
		 	default:
		 		break;
		 }
	}

	public void setJelly(int health2) {
		 switch(health2) {
			 case 1:
				 hasLock = true;
				 health = 1;
				 break;
			 case 2:
				 hasLock = true;
				 health = 2;
				 break;
			 case 3:
				 hasLock = true;
				 health = 3;
				 break;
			 case 4:
				 hasLock = true;
				 health = 4;
				 break;
			 default:
				 break;
		 }
		 
		 // For an SLocker, hasLock is cleared here even if it was set before this call;
		 // setIce has no such check.
		 if(cellType == CellType.SLocker) {
			 hasLock = false;
		 }
	}

	public void setHoney(int counter2) {
		 if(counter2 > 0) {
			 // 99 only hides the cell and leaves counter unchanged. Any other positive count
			 // locks the cell and, being non-zero, makes isFilled false.
			 if(counter2 == 99) {
				 locked = true;
			 }
			 else {
				 hasLock = true;
				 counter = counter2;
			 }
		 }
	}

	/**
	 * setType already clears codes, web, lock, flip, hidden and frozen. tick also clears
	 * inSegment, animating and the segment list in place; counter, layer and variant are
	 * kept.
	 */
	public void tick() {
   		// tick defaults
		setType(CellType.sqEmpty);
		inSegment = false;
		ice = 0;
		health = 0;
		locked = false;
		web = 0;
		hasLock = false;
		isFrozen = false;
		segment.clear();
		
		flagged = false;
		animating = false;
		
		phase = 0;
	}

	public boolean hasType(CellType type) {
		return type == cellType;
	}

    public boolean canMergeWith(Cell2 otherGem) {
		return otherGem.cellType == this.cellType;
	}

	public String getTypeName() {
		// Blockers include their remaining hits in the name, e.g. "blocker2".
		if (cellType == CellType.blocker)
			return cellType.toString() + web;
		else
			return cellType.toString();
	}

	public CellType getType() {
		return cellType;
	}

	public boolean isOpen() {
       return cellType == CellType.BigLocker
				|| cellType == CellType.Skeleton
				|| cellType == CellType.BigPyramid
				|| cellType == CellType.ColorLocker
				|| cellType == CellType.BigSLocker;
    }

	public boolean canFall() {
		// Unlike isMatchable, any unlocked cell that is neither empty nor a hole counts here.
		return cellType != CellType.sqEmpty
				&& cellType != CellType.Hole
				&& !hasLock;
	}
	
	public boolean isFilled() {
		// Type5 is not in solidTypes, so it is never movable; a non-zero counter also blocks
		// movement.
		return (isMatchable(cellType) || isSpecial()) && counter == 0;
	}
	
	public boolean isNotSolid() {
		return !solidTypes.contains(cellType);
	}
	
	public boolean isEmpty() {
		return cellType == CellType.sqEmpty;
	}

	public boolean canSlide() {
		// The right half of a moving 2x2 piece only goes into an empty cell.
		return cellType == CellType.sqEmpty;
	}

	public boolean hasTile() {
		// Locked cells carry their own tile over the fruit, e.g. blockers, monsters and lockers.
		return hasLock;
	}

	public boolean isSelectable() {
		return !locked;
	}

	public boolean hasBlockingPiece() {
		return cellType == CellType.Power
				|| cellType == CellType.Power2
				|| cellType == CellType.Power3
				|| cellType == CellType.Power2x2;
	}

	public boolean isChild() {
		return cellType == CellType.Child;
	}

	public boolean isSupported() {
		// This is false right after setType(Hole), which sets hasLock; a Hole made from
		// HoleThrough is unlocked and returns true.
		return cellType == CellType.Hole && !hasLock;
	}

	public boolean hasFrame() {
		return cellType == CellType.monster
				|| cellType == CellType.monster2
				|| cellType == CellType.monster2x2;
	}
	
	public boolean isSpecial() {
		return cellType == CellType.Bomb
				|| cellType == CellType.ThunderH
				|| cellType == CellType.ThunderV
				|| Cell2.isSpecialType(cellType);
	}
	
	public void setType(CellType type) {
    	// Several input types are normalised below, so getType never returns HoleThrough, Box1,
    	// FlipOff, Flip2On, Flip2Off, SLocker1-4, BigSLocker1-4 or gecko2-4. phase or
    	// type keeps the distinction.
    	cellType = type;
		// initialization
		ice = 0;
		health = 0;
		web = 0;
		hasLock = false;
		phase = 0;
		locked = false;
		isFrozen = false;
		stuck = false;
		
		this.type = CellType.sqEmpty;
		flagged = false;
		
    	// types is assigned only for ColorLocker and the BigSLocker variants; otherwise it
    	// keeps any earlier list.
    	switch(type) {
			case blocker:
				web = 1;           
				hasLock = true;
				break;
			case blocker2:
				web = 2;
				hasLock = true;
				break;
			case blocker3:
				web = 3;
				hasLock = true;
				break;
			case blocker4:
				web = 4;
				hasLock = true;
				break;
			case ToxicBlockerSpecial:
				web = 1;
				hasLock = true;
				break;
			case monster:
			case monster2:
			case monster2x2:
				hasLock = true;
				break;
			case Hole:
				hasLock = true;
				break;
			case HoleThrough:
				// Becomes a Hole with hasLock false, so isSupported returns true for it, unlike a plain
				// Hole.
				this.cellType = CellType.Hole;
				break;
			case Box1:
				web = 1;
				hasLock = false;
				this.cellType = CellType.Box;
				break;
			case BigLocker:
				web = 6;
				hasLock = true;
				break;
			case BigPyramid:
				web = 8;
				hasLock = true;
				break;
			case ColorLocker:
				// sub types assigned as hits
				types = new ArrayList<>(Arrays.asList(CellType.Type1, CellType.Type2, CellType.Type3, CellType.Type4));
				// web equals the number of sub types: 4 here and 6 for the BigSLocker variants.
				web = types.size();
				hasLock = true;
				break;
			case Child:
			case LockerU:
				web = 0;
				hasLock = true;
				break;
			case FlipOn:
				web = 0;
				hasLock = true;
				this.phase = 0;
				break;

			// FlipOff, Flip2On and Flip2Off all become FlipOn; phase 1, 2 and 3 keep them
			// apart, with plain FlipOn at 0.
			case FlipOff:
				web = 0;
				hasLock = true;
				this.phase = 1;
				this.cellType = CellType.FlipOn;
				break;
			case Flip2Off:
				web = 0;
				hasLock = true;
				this.phase = 3;
				this.cellType = CellType.FlipOn;
				break;
			case Flip2On:
				web = 0;
				hasLock = true;
				this.phase = 2;
				this.cellType = CellType.FlipOn;
				break;
			case Spider:
				web = 0;
				this.phase = 2;
				hasLock = true;
				break;
			case PyramidOn:
				hasLock = true;
				break;
			case Skeleton:
				web = 5;
				hasLock = true;
				break;
			case Boat:
			case Fish:
				hasLock = true;
				break;
			case onion:
				this.phase = 1;
				hasLock = true;
				break;
			case SLocker1:
				web = 1;
				this.cellType = CellType.SLocker;
				this.type = CellType.Type1;
				break;
			case SLocker2:
				web = 1;
				this.cellType = CellType.SLocker;
				this.type = CellType.Type2;
				break;
			case SLocker3:
				web = 1;
				this.cellType = CellType.SLocker;
				this.type = CellType.Type3;
				break;
			case SLocker4:
				web = 1;
				this.cellType = CellType.SLocker;
				this.type = CellType.Type4;
				break;
			case BigSLocker1:
				// types goes as List of types which get assigned as item hits
				types = new ArrayList<>(Arrays.asList(CellType.Type1,CellType.Type1,CellType.Type1,CellType.Type1,CellType.Type1,CellType.Type1));
				web = types.size();
				hasLock = true;
				this.cellType = CellType.BigSLocker;
				break;
			case BigSLocker2:
				types = new ArrayList<>(Arrays.asList(CellType.Type2,CellType.Type2,CellType.Type2,CellType.Type2,CellType.Type2,CellType.Type2));
				web = types.size();
				hasLock = true;
				this.cellType = CellType.BigSLocker;
				break;
			case BigSLocker3:
				types = new ArrayList<>(Arrays.asList(CellType.Type3,CellType.Type3,CellType.Type3,CellType.Type3,CellType.Type3,CellType.Type3));
				web = types.size();
				hasLock = true;
				this.cellType = CellType.BigSLocker;
				break;
			case BigSLocker4:
				types = new ArrayList<>(Arrays.asList(CellType.Type4,CellType.Type4,CellType.Type4,CellType.Type4,CellType.Type4,CellType.Type4));
				web = types.size();
				hasLock = true;
				this.cellType = CellType.BigSLocker;
				break;
			case candle:
				this.phase = 0;
				break;
			case gecko:
				web = 1;
				this.type = CellType.Type1;
				break;
			case gecko2:
				this.cellType = CellType.gecko;
				web = 1;
				this.type = CellType.Type2;
				break;
			case gecko3:
				this.cellType = CellType.gecko;
				web = 1;
				this.type = CellType.Type3;
				break;
			case gecko4:
				this.cellType = CellType.gecko;
				web = 1;
				this.type = CellType.Type4;
				break;
			case aqua:
				hasLock = true;
				break;
			default:
				break;
		}	
	}

	/**
	 * Exchanges contents, not places: pathCell, counter, matchSize, layer, variant, types,
	 * flagged and stuck stay with each cell. The segment lists are swapped by reference.
	 */
	public void swapWith(Cell2 gemToAnim) {
		CellType tmpType =  gemToAnim.cellType;
        gemToAnim.cellType = this.cellType;
        this.cellType = tmpType;
        
        int tmp =  gemToAnim.ice;
        gemToAnim.ice = this.ice;
        this.ice = tmp;

        tmp = gemToAnim.web;
        gemToAnim.web = this.web;
        this.web = tmp;

        tmp = gemToAnim.health;
        gemToAnim.health = this.health;
        this.health = tmp;
        
        tmp = gemToAnim.phase;
        gemToAnim.phase = this.phase;
        this.phase = tmp;
        
        CellList tmpList = gemToAnim.segment; 
        gemToAnim.segment = this.segment;
        this.segment = tmpList;
        
        boolean btmp =  gemToAnim.spawnedNow;
        gemToAnim.spawnedNow = this.spawnedNow;
        this.spawnedNow = btmp;

        float ftmp =  gemToAnim.delay;
        gemToAnim.delay = this.delay;
        this.delay = ftmp;
        
        btmp =  gemToAnim.hasLock;
        gemToAnim.hasLock = this.hasLock;
        this.hasLock = btmp;

        btmp =  gemToAnim.animating;
		gemToAnim.animating = this.animating;
		this.animating = btmp;

        btmp =  gemToAnim.isFrozen;
		gemToAnim.isFrozen = this.isFrozen;
		this.isFrozen = btmp;
		
        btmp =  gemToAnim.inSegment;
		gemToAnim.inSegment = this.inSegment;
		this.inSegment = btmp;

        btmp =  gemToAnim.locked;
		gemToAnim.locked = this.locked;
		this.locked = btmp;

        CellType tmpC = gemToAnim.type;
        gemToAnim.type = this.type;
        this.type = tmpC;
	}
}
