package app.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One board cell: its type plus lock, hit, flip, layer and effect state.
 */
public class Cell {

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
    
    public enum PowerUpType {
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

    public enum CellEffect {
        None,
        RockBackplane,
        FindKey,
        Stretch,
        X2,
        Soil
    }
    
    
	public boolean isLocked, revealed;
	public float scale = 0;
	private CellType cellType; // cell type
	public GridPosition position;
	public boolean isDirty = false;
	public int flipState = 0;
	public boolean isHidden = false;
	public boolean isTransient = false;
    public int effectCode = 0;
    public CellEffect effect = CellEffect.None;

    public boolean isSticky = false;
    public boolean hasLock;
	public boolean isFrozen = false;
	public ArrayList<Integer> history = new ArrayList<Integer>();
	public GridPositionList matches;
	public boolean isLinked, isSpecial;
    public int hits, horizontalCode, verticalCode, layerCount, layer;
    public List<CellType> subTypes;
    public CellType colorType;
    public boolean isStuck;
    public GridPosition anchor;
    public List<GridPosition> cellPositions;
    public boolean isActive;
    public ArrayList<GridPosition> positions;
    
	private static List<CellType> solidTypes = Arrays.asList(
		CellType.Type1,
		CellType.Type2,
		CellType.Type3,
		CellType.Type4
	);

    /**
     * matches is created after setType, which never touches it; reset needs it to be non-null.
     */
    public Cell(CellType type){
		setType(type);
		
		matches = new GridPositionList();
	}

	public static CellType nextType(CellType type) {
		// Among Type1-Type4 this cycles 1, 2, 3, 4, 1, because Type5 is replaced by Type1. Type5
		// itself maps to code 6, which gives null.
		CellType next = CellType.fromCode(type.code() + 1);
		return  next == CellType.Type5 ? CellType.Type1 : next;
	}

	public static boolean isColorPop(CellType type) {
		return (type ==  CellType.ColorPopType1  ||
				type ==  CellType.ColorPopType2  ||
				type ==  CellType.ColorPopType3  ||
				type ==  CellType.ColorPopType4  ||
				type ==  CellType.ColorPopType5) ;
	}

	public static boolean isHoleCode(int code) {
		CellType type = typeFromCode(code);
		// HoleThrough counts as a hole here even though setType turns it into Hole.
		return (type == CellType.Hole  ||  type == CellType.HoleThrough) ;
	}

	public static boolean isSolidType(CellType type) {
		return solidTypes.contains(type);
	}

    public static CellType typeFromCode(int cellCode) {
      return CellType.fromCode(cellCode);
    }

	public void applyEffectCode(int code, int effectCode2) {
		// effectCode is always cleared, but effect keeps its previous value when no branch
		// applies, for example with code 10.
		effectCode = 0;
		if(code > 0) {
			if(code > 0  &&  code <= 4) {
				effect = CellEffect.RockBackplane;
				effectCode = code;
			}
			else if(code == 5) {
				effect = CellEffect.X2;
			}
			else if(code == 6) {
				effect = CellEffect.Stretch;
			}
			else if(code > 6  &&  code <= 9) {
				effect = CellEffect.FindKey;
				// Codes 7-9 become FindKey 1-3; for example, 8 gives 2.
				effectCode = code - 6;
			}
		}
		else if(effectCode2 > 0) {
			// Reached only when code is zero or negative.
			effect = CellEffect.Soil;
			effectCode = effectCode2;
		}
	}

	public void applyHorizontalCode(int horizontalCode2) {
		 // Only 1-4 take effect; any other value leaves hasLock and horizontalCode as they were.
		 switch(horizontalCode2) {
		 	case 1:
		 		hasLock = true;
		 		horizontalCode = 1;
		 		break;
		 	case 2:
		 		hasLock = true;
		 		horizontalCode = 2;
		 		break;
			case 3:
				hasLock = true;
				horizontalCode = 3;
				break;
		 	case 4:
		 		hasLock = true;
		 		horizontalCode = 4;
		 		break;
		 	default:
		 		break;
		 }
	}

	public void applyVerticalCode(int verticalCode2) {
		 switch(verticalCode2) {
			 case 1:
				 hasLock = true;
				 verticalCode = 1;
				 break;
			 case 2:
				 hasLock = true;
				 verticalCode = 2;
				 break;
			 case 3:
				 hasLock = true;
				 verticalCode = 3;
				 break;
			 case 4:
				 hasLock = true;
				 verticalCode = 4;
				 break;
			 default:
				 break;
		 }
		 
		 // For an SLocker, hasLock is cleared here even if it was set before this call;
		 // applyHorizontalCode has no such check.
		 if(cellType == CellType.SLocker) {
			 hasLock = false;
		 }
	}

	public void applyLayerCode(int layerCount2) {
		 if(layerCount2 > 0) {
			 // 99 only hides the cell and leaves layerCount unchanged. Any other positive count
			 // locks the cell and, being non-zero, makes isMovable false.
			 if(layerCount2 == 99) {
				 isHidden = true;
			 }
			 else {
				 hasLock = true;
				 layerCount = layerCount2;
			 }
		 }
	}

	/**
	 * setType already clears codes, hits, lock, flip, hidden and frozen. reset also clears
	 * isTransient, isLinked and the matches list in place; layerCount, effect and effectCode are
	 * kept.
	 */
	public void reset() {
   		// reset defaults
		setType(CellType.sqEmpty);
		isTransient = false;
		horizontalCode = 0;
		verticalCode = 0;
		isHidden = false;
		hits = 0;
		hasLock = false;
		isFrozen = false;
		matches.clear();
		
		isSpecial = false;
		isLinked = false;
		
		flipState = 0;
	}

	public boolean isType(CellType type) {
		return type == cellType;
	}

    public boolean sameType(Cell otherGem) {
		return otherGem.cellType == this.cellType;
	}

	public String typeName() {
		// Blockers include their remaining hits in the name, e.g. "blocker2".
		if (cellType == CellType.blocker)
			return cellType.toString() + hits;
		else
			return cellType.toString();
	}

	public CellType getType() {
		return cellType;
	}

	public boolean isBig() {
       return cellType == CellType.BigLocker
				|| cellType == CellType.Skeleton
				|| cellType == CellType.BigPyramid
				|| cellType == CellType.ColorLocker
				|| cellType == CellType.BigSLocker;
    }

	public boolean isSolid() {
		// Unlike isSolidType, any unlocked cell that is neither empty nor a hole counts here.
		return cellType != CellType.sqEmpty
				&& cellType != CellType.Hole
				&& !hasLock;
	}
	
	public boolean isMovable() {
		// Type5 is not in solidTypes, so it is never movable; a non-zero layerCount also blocks
		// movement.
		return (isSolidType(cellType) || isBomb()) && layerCount == 0;
	}
	
	public boolean isNotSolid() {
		return !solidTypes.contains(cellType);
	}
	
	public boolean isEmpty() {
		return cellType == CellType.sqEmpty;
	}

	public boolean isPower() {
		return cellType == CellType.Power
				|| cellType == CellType.Power2
				|| cellType == CellType.Power3
				|| cellType == CellType.Power2x2;
	}

	public boolean isChild() {
		return cellType == CellType.Child;
	}

	public boolean isHole() {
		// This is false right after setType(Hole), which sets hasLock; a Hole made from
		// HoleThrough is unlocked and returns true.
		return cellType == CellType.Hole && !hasLock;
	}

	public boolean isMonster() {
		return cellType == CellType.monster
				|| cellType == CellType.monster2
				|| cellType == CellType.monster2x2;
	}
	
	public boolean isBomb() {
		return cellType == CellType.Bomb
				|| cellType == CellType.ThunderH
				|| cellType == CellType.ThunderV
				|| Cell.isColorPop(cellType);
	}
	
	public void setType(CellType type) {
    	// Several input types are normalised below, so getType never returns HoleThrough, Box1,
    	// FlipOff, Flip2On, Flip2Off, SLocker1-4, BigSLocker1-4 or gecko2-4. flipState or
    	// colorType keeps the distinction.
    	cellType = type;
		// initialization
		horizontalCode = 0;
		verticalCode = 0;
		hits = 0;
		hasLock = false;
		flipState = 0;
		isHidden = false;
		isFrozen = false;
		isStuck = false;
		
		colorType = CellType.sqEmpty;
		isSpecial = false;
		
    	// subTypes is assigned only for ColorLocker and the BigSLocker variants; otherwise it
    	// keeps any earlier list.
    	switch(type) {
			case blocker:
				hits = 1;           
				hasLock = true;
				break;
			case blocker2:
				hits = 2;
				hasLock = true;
				break;
			case blocker3:
				hits = 3;
				hasLock = true;
				break;
			case blocker4:
				hits = 4;
				hasLock = true;
				break;
			case ToxicBlockerSpecial:
				hits = 1;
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
				// Becomes a Hole with hasLock false, so isHole returns true for it, unlike a plain
				// Hole.
				this.cellType = CellType.Hole;
				break;
			case Box1:
				hits = 1;
				hasLock = false;
				this.cellType = CellType.Box;
				break;
			case BigLocker:
				hits = 6;
				hasLock = true;
				break;
			case BigPyramid:
				hits = 8;
				hasLock = true;
				break;
			case ColorLocker:
				// sub types assigned as hits
				subTypes = new ArrayList<>(Arrays.asList(CellType.Type1, CellType.Type2, CellType.Type3, CellType.Type4));
				// hits equals the number of sub types: 4 here and 6 for the BigSLocker variants.
				hits = subTypes.size();
				hasLock = true;
				break;
			case Child:
			case LockerU:
				hits = 0;
				hasLock = true;
				break;
			case FlipOn:
				hits = 0;
				hasLock = true;
				this.flipState = 0;
				break;

			// FlipOff, Flip2On and Flip2Off all become FlipOn; flipState 1, 2 and 3 keep them
			// apart, with plain FlipOn at 0.
			case FlipOff:
				hits = 0;
				hasLock = true;
				this.flipState = 1;
				this.cellType = CellType.FlipOn;
				break;
			case Flip2Off:
				hits = 0;
				hasLock = true;
				this.flipState = 3;
				this.cellType = CellType.FlipOn;
				break;
			case Flip2On:
				hits = 0;
				hasLock = true;
				this.flipState = 2;
				this.cellType = CellType.FlipOn;
				break;
			case Spider:
				hits = 0;
				this.flipState = 2;
				hasLock = true;
				break;
			case PyramidOn:
				hasLock = true;
				break;
			case Skeleton:
				hits = 5;
				hasLock = true;
				break;
			case Boat:
			case Fish:
				hasLock = true;
				break;
			case onion:
				this.flipState = 1;
				hasLock = true;
				break;
			case SLocker1:
				hits = 1;
				this.cellType = CellType.SLocker;
				this.colorType = CellType.Type1;
				break;
			case SLocker2:
				hits = 1;
				this.cellType = CellType.SLocker;
				this.colorType = CellType.Type2;
				break;
			case SLocker3:
				hits = 1;
				this.cellType = CellType.SLocker;
				this.colorType = CellType.Type3;
				break;
			case SLocker4:
				hits = 1;
				this.cellType = CellType.SLocker;
				this.colorType = CellType.Type4;
				break;
			case BigSLocker1:
				// subTypes goes as List of types which get assigned as item hits
				subTypes = new ArrayList<>(Arrays.asList(CellType.Type1,CellType.Type1,CellType.Type1,CellType.Type1,CellType.Type1,CellType.Type1));
				hits = subTypes.size();
				hasLock = true;
				this.cellType = CellType.BigSLocker;
				break;
			case BigSLocker2:
				subTypes = new ArrayList<>(Arrays.asList(CellType.Type2,CellType.Type2,CellType.Type2,CellType.Type2,CellType.Type2,CellType.Type2));
				hits = subTypes.size();
				hasLock = true;
				this.cellType = CellType.BigSLocker;
				break;
			case BigSLocker3:
				subTypes = new ArrayList<>(Arrays.asList(CellType.Type3,CellType.Type3,CellType.Type3,CellType.Type3,CellType.Type3,CellType.Type3));
				hits = subTypes.size();
				hasLock = true;
				this.cellType = CellType.BigSLocker;
				break;
			case BigSLocker4:
				subTypes = new ArrayList<>(Arrays.asList(CellType.Type4,CellType.Type4,CellType.Type4,CellType.Type4,CellType.Type4,CellType.Type4));
				hits = subTypes.size();
				hasLock = true;
				this.cellType = CellType.BigSLocker;
				break;
			case candle:
				this.flipState = 0;
				break;
			case gecko:
				hits = 1;
				this.colorType = CellType.Type1;
				break;
			case gecko2:
				this.cellType = CellType.gecko;
				hits = 1;
				this.colorType = CellType.Type2;
				break;
			case gecko3:
				this.cellType = CellType.gecko;
				hits = 1;
				this.colorType = CellType.Type3;
				break;
			case gecko4:
				this.cellType = CellType.gecko;
				hits = 1;
				this.colorType = CellType.Type4;
				break;
			case aqua:
				hasLock = true;
				break;
			default:
				break;
		}	
	}

	/**
	 * Exchanges contents, not places: position, layerCount, layer, effect, effectCode, subTypes,
	 * isSpecial and isStuck stay with each cell. The matches lists are swapped by reference.
	 */
	public void swapWith(Cell gemToAnim) {
		CellType tmpType =  gemToAnim.cellType;
        gemToAnim.cellType = this.cellType;
        this.cellType = tmpType;
        
        int tmp =  gemToAnim.horizontalCode;
        gemToAnim.horizontalCode = this.horizontalCode;
        this.horizontalCode = tmp;

        tmp = gemToAnim.hits;
        gemToAnim.hits = this.hits;
        this.hits = tmp;

        tmp = gemToAnim.verticalCode;
        gemToAnim.verticalCode = this.verticalCode;
        this.verticalCode = tmp;
        
        tmp = gemToAnim.flipState;
        gemToAnim.flipState = this.flipState;
        this.flipState = tmp;
        
        GridPositionList tmpList = gemToAnim.matches; 
        gemToAnim.matches = this.matches;
        this.matches = tmpList;
        
        boolean btmp =  gemToAnim.revealed;
        gemToAnim.revealed = this.revealed;
        this.revealed = btmp;

        float ftmp =  gemToAnim.scale;
        gemToAnim.scale = this.scale;
        this.scale = ftmp;
        
        btmp =  gemToAnim.hasLock;
        gemToAnim.hasLock = this.hasLock;
        this.hasLock = btmp;

        btmp =  gemToAnim.isLinked;
		gemToAnim.isLinked = this.isLinked;
		this.isLinked = btmp;

        btmp =  gemToAnim.isFrozen;
		gemToAnim.isFrozen = this.isFrozen;
		this.isFrozen = btmp;
		
        btmp =  gemToAnim.isTransient;
		gemToAnim.isTransient = this.isTransient;
		this.isTransient = btmp;

        btmp =  gemToAnim.isHidden;
		gemToAnim.isHidden = this.isHidden;
		this.isHidden = btmp;

        CellType tmpC = gemToAnim.colorType;
        gemToAnim.colorType = this.colorType;
        this.colorType = tmpC;
	}
}
