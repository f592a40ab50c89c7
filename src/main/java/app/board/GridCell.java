/*
 * Builds and updates the sprites for one board cell from a Cell model and centres them on a
 * 70-unit cell. Each sprite is a child tagged with a string such as ICON_TAG, ICE_TAG, CHAIN_TAG
 * or SUPER_CHAIN_TAG. findChild finds a child again by its tag, so a later call with a changed
 * Cell can replace, re-texture or call Z() on the existing child. The constructor calls
 * addBlockSprite first because the chain, super-chain and ice steps read or adjust the icon it
 * adds. Counts reach the sprites through updateSuperChain, which drives a SuperChainBlock for
 * solid cells and takeDamage on the icon for monster types.
 */
package app.board;

import anim.SpineActor;
import app.game.Cell;
import sound.SoundManager;
import ui.buttons.Assets;

public class GridCell extends c3.e_2 {

   /**
    * A chain level takes priority over the count. A cell with chainLevel 0 and count 3 goes to
    * updateSuperChain instead, which for a solid type adds a SuperChainBlock showing 3.
    */
   public GridCell(Cell cell, boolean ghost) {
      this.r0(70,70);
      addBlockSprite(cell);
      if (cell.chainLevel > 0){
         addChainSprite(cell);
      } else if (cell.count>0) {
         updateSuperChain(cell);
      }
      // Runs after addBlockSprite because addIceSprite, for power and SLocker cells, looks up and
      // adjusts the ICON_TAG child that step created.
      if (cell.iceLevel > 0){
         addIceSprite(cell);
      }
      this.k0(1);
   }
   
   /**
    * Both dimensions read from the atlas region are scaled by 0.7777778 (7/9, so 90 becomes 70),
    * and the image is tagged ICON_TAG. Returns null and adds nothing when the item atlas has no
    * region for key.
    */
   private ImageActor addIcon(String key, boolean important) {
      j2.o_2 texture = Assets.getItemAtlas().h(key);
      if (texture != null) {
         //텍스쳐를 로딩하였으니 Actor도 만들어 줍니다.
         ImageActor image = new ImageActor(texture, texture.c() * 0.7777778f, texture.b() * 0.7777778f);
         image.u0("ICON_TAG"); //getName()으로 불러올 수 있는 태그
         image.m0((70 - image.I()) / 2, 0); //기본 셀 크기에 가운데 정렬이 되도록 합니다.
         this.F0(image);
         return image;
      }
      return null;
   }

   /**
    * Builds a group of two centred images: an 85 by 85 arc and a bubble. The Runnable at the end
    * of the bubble's action sequence calls Z() on the enclosing item, not on the bubble, so it
    * acts on the whole effect group.
    */
   private c3.e_2 createWinEffect(){
      c3.e_2 item = new c3.e_2();
      c3.b_2 arc = new ImageActor(Assets.getEffectAtlas().h("win_item2"), 85, 85f);
      arc.k0(1);
      arc.m0((70 - arc.I()) / 2, (70 - arc.x()) / 2);
      arc.j(d3.a_2.g(d3.a_2.r(360f, .4f)));
      item.F0(arc);
      c3.b_2 bubble = new ImageActor(Assets.getEffectAtlas().h("bubble_dis"));
      bubble.k0(1);
      bubble.m0((70 - bubble.I()) / 2, (70 - bubble.x()) / 2);
      bubble.g0(1f, 1f, 1f, 0.7f);
      bubble.p0(0.5f);
      bubble.j(d3.a_2.E(d3.a_2.A(0.9f, 0.9f, 0.7f), d3.a_2.w(new Runnable(){
         @Override
         public void run() {
            item.Z();
         }
      })));
      item.F0(bubble);
      return item;
   }
   public void onHide(){}

   /**
    * Reconciles one tagged status sprite with the model, where src says whether the status should
    * show. With no child under tag, it adds a scaled, centred image when src is true and does
    * nothing when it is false. With an existing child, it swaps in the new texture when src is
    * true or calls Z() on it when false. For example, chainLevel going from 2 to 1 re-textures
    * CHAIN_TAG to chain1, and going to 0 calls Z() on it.
    */
   private void addStatusSprite(boolean src, String tag, String texture, Cell cell){
      c3.b_2 ice = findChild(tag);

      if (ice == null){
         // just add
         if (src){
            j2.o_2 flower = Assets.getItemAtlas().h(texture);
            if (flower != null) {
               //텍스쳐를 로딩하였으니 Actor도 만들어 줍니다.
               ImageActor image = new ImageActor(flower, flower.c() * 0.7777778f, flower.b() * 0.7777778f);
               image.u0(tag); //getName()으로 불러올 수 있는 태그
               image.m0((70 - image.I()) / 2, 0); //기본 셀 크기에 가운데 정렬이 되도록 합니다.
               this.F0(image);
               // Of the cell types, just Power and Power2 get a listener on the new image, which
               // requests the PigSaying or GoatSaying effect respectively.
               if (cell.isType(Cell.CellType.Power)){
                  image.k(new f3.c_2() {
                     @Override
                     public void l(c3.f_2 event, float x, float y) {
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.PigSaying);
                     }
                  });
               }  else if (cell.isType(Cell.CellType.Power2)){
                  image.k(new f3.c_2() {
                     @Override
                     public void l(c3.f_2 event, float x, float y) {
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GoatSaying);
                     }
                  });
               }
            }
         }
         // Returning here keeps the update branch below from running on the child just created.
         return;
      }
      // update
      if (src){
         // If the atlas lacks the texture, the old region stays as it is. The cast holds for
         // children made by the branch above, which are ImageActor instances.
         j2.o_2 chain = Assets.getItemAtlas().h(texture);
         if (chain != null) {
            ((ImageActor)ice).setRegion(chain, chain.c() * 0.7777778f, chain.b() * 0.7777778f);
         }
      } else {
         ice.Z();
      }
   }

   public void pulseIcon(){
      c3.b_2 icon = findChild("ICON_TAG");
      if (icon != null){
         icon.j(d3.a_2.g(d3.a_2.F(d3.a_2.A(1.12f, 1f, 0.06f),
                 d3.a_2.e(0.05f),
                 d3.a_2.A(1f, 1.12f, 0.06f))));
      }
   }

   /**
    * Scans T0() in order and returns the first child whose H() equals tag, or null. Children with
    * a null H() are skipped, and if two children share a tag the earlier one is returned.
    */
   public c3.b_2 findChild(String tag){
      for (c3.b_2 child: T0()){
         if (child.H()!=null && child.H().equals(tag))
            return child;
      }
      return null;
   }
   
   public void lookupIcon(){
      findChild("ICON_TAG");
   }
   
   /**
    * The Runnable at the end of the sequence calls Z() on this GridCell itself, after the 0.15
    * step.
    */
   public void playIdle(){
      j(d3.a_2.E(
            d3.a_2.c(0, 0.15f),
            d3.a_2.w(new Runnable() {
               @Override
               public void run() {
                  Z();
               }
            })
      ));
   }
   public void dropIcon(){
      c3.b_2 ice = findChild("ICON_TAG");
      if (ice != null){
         ice.n();
         ice.q0(1,1);
      }
   }

   /**
    * The texture key is chain plus the level, so chainLevel 2 gives chain2. At level 0, an
    * existing CHAIN_TAG child gets Z() and nothing is added.
    */
   public void addChainSprite(Cell cell){
      addStatusSprite(cell.chainLevel>0, "CHAIN_TAG", "chain"+cell.chainLevel, cell);
   }
   /**
    * Ice handling depends on the cell kind. Power cells adjust their icon and use the fall_cover
    * texture, with Power2x2 delegating to DogActor.updateState. SLocker cells add or drop a
    * SpineActor bag. Every other cell uses an ice texture keyed by level.
    */
   public void addIceSprite(Cell cell){
      if (cell.isPower()){
         c3.b_2 ice = findChild("ICON_TAG");
         // Power cells need the icon from addBlockSprite; without one nothing changes.
         if (ice == null) return;

         if (!cell.isType(Cell.CellType.Power2x2)){
            ice.k0(4);
            if (cell.iceLevel > 0){
               ice.p0(0.9f);
            } else {
               ice.p0(1f);
            }
            addStatusSprite(cell.iceLevel>0, "ICE_TAG", "fall_cover", cell);
         } else {
            ((DogActor)ice).updateState(cell);
         }
      } else if (cell.isType(Cell.CellType.SLocker)){
         if (cell.iceLevel > 0){
            // The bag is tagged ICE_TAG so the iceLevel 0 branch below can find it.
            SpineActor bag = new SpineActor("bag", Assets.getAtlas("spine/sLocker.atlas"), 0.155f);
            bag.m0((70f - bag.I())/ 2,-2f);
            bag.setTimeScale(0.7f);
            bag.u0("ICE_TAG");
            this.F0(bag);

            c3.b_2 item = findChild("ICON_TAG");
            item.k0(1);
            item.p0(.85f);
         } else {
            // Once the ice is gone, the bag gets Z() and the icon gets an action. If no bag
            // exists, nothing happens.
            c3.b_2 ice = findChild("ICE_TAG");
            if (ice != null){
               ice.Z();
               c3.b_2 item = findChild("ICON_TAG");
               item.j(d3.a_2.A(1f, 1f, 0.3f));
            }
         }
      }
      else {
         // For example, iceLevel 2 shows ice2, and iceLevel 0 calls Z() on any existing ICE_TAG
         // sprite.
         addStatusSprite(cell.iceLevel>0, "ICE_TAG", "ice"+cell.iceLevel, cell);
      }
   }

   /**
    * Creates or updates the ICON_TAG actor for the cell type. An existing icon is kept for FlipOn,
    * Spider and monster cells. FlipOn and Spider icons are updated at the end, and monster icons
    * through updateSuperChain. For any other type, the old icon gets Z() and a new one is built.
    * The type checks run top to bottom and the first match wins, so a type with no branch gets no
    * icon.
    */
   public void addBlockSprite(Cell cell) {
      c3.b_2 icon = findChild("ICON_TAG");
      if (icon != null){
         if (cell.isType(Cell.CellType.FlipOn) ||cell.isType(Cell.CellType.Spider) || cell.isMonster()){
            // just update
         }
         else {
            icon.Z();
            icon = null;
         }
      }
      // This return comes after the old icon has been handled, so the Z() call above still applies
      // to cells that turn empty, Hole or child.
      if (cell.isEmpty() || cell.isType(Cell.CellType.Hole) || cell.isChild()) {
         return;
      }
      if (icon == null) {
         if (cell.isType(Cell.CellType.ToxicBlockerSpecial)){
            c3.b_2 icon2 = new ToxicCactus();
            icon2.u0("ICON_TAG");
            this.F0(icon2);
         }
         else if (cell.blockerLevel > 0){
            if (cell.isType(Cell.CellType.Box)){
               c3.b_2 icon2 = new BirdEgg();
               icon2.u0("ICON_TAG");
               this.F0(icon2);
            }
            else if (cell.isType(Cell.CellType.BigLocker)){
               c3.b_2 icon2 = new SheepPen();
               icon2.u0("ICON_TAG");
               this.F0(icon2);
            }
            else if (cell.isType(Cell.CellType.Skeleton)){
               c3.b_2 icon2 = new HeartGauge();
               icon2.u0("ICON_TAG");
               this.F0(icon2);
            }
            else if (cell.isType(Cell.CellType.BigPyramid)){
               c3.b_2 icon2 = new BigPyramid();
               icon2.u0("ICON_TAG");
               this.F0(icon2);
            }
            else if (cell.isType(Cell.CellType.ColorLocker)){
               c3.b_2 icon2 = new LockerBoard(cell);
               icon2.u0("ICON_TAG");
               this.F0(icon2);
            }
            else if (cell.isType(Cell.CellType.SLocker)){
               c3.b_2 icon2 = new LockerItem(cell);
               icon2.u0("ICON_TAG");
               this.F0(icon2);
            }
            else if (cell.isType(Cell.CellType.BigSLocker)){
               c3.b_2 icon2 = new LockerPanel(cell);
               icon2.u0("ICON_TAG");
               this.F0(icon2);
            }
            else if (cell.isType(Cell.CellType.blocker)){
               c3.b_2 icon2 = new PigeonCage();
               icon2.u0("ICON_TAG");
               this.F0(icon2);
            }else if (cell.isType(Cell.CellType.blocker2)){
               c3.b_2 icon2 = new SleepingOwl();
               icon2.u0("ICON_TAG");
               this.F0(icon2);
            }else if (cell.isType(Cell.CellType.blocker3)){
               c3.b_2 icon2 = new CarrotPlant();
               icon2.u0("ICON_TAG");
               this.F0(icon2);
            }else if (cell.isType(Cell.CellType.blocker4)){
               c3.b_2 icon2 = new LionDisplay();
               icon2.u0("ICON_TAG");
               this.F0(icon2);
            }
            else if (cell.isType(Cell.CellType.gecko)){
               c3.b_2 icon2 = new GeckoActor(cell);
               icon2.u0("ICON_TAG");
               this.F0(icon2);
            }
            else {
               // Fallback for the remaining blocker types: blockerLevel 2 loads blocker2, and
               // nothing is added if the atlas lacks that key.
               addIcon("blocker"+cell.blockerLevel, false);
            }
         }
         else if (Cell.isSolidType(cell.getType())){
            // Solid cells show a MonkeyActor when hasMonkey is set and a SolidBlockActor
            // otherwise.
            if (cell.hasMonkey){
               c3.b_2 icon2 = new MonkeyActor(cell);
               icon2.u0("ICON_TAG");
               this.F0(icon2);
            } else {
               c3.b_2 icon2 = new SolidBlockActor(cell);
               icon2.u0("ICON_TAG");
               this.F0(icon2);
            }
         }
         else if (cell.isType(Cell.CellType.ThunderH)){
            c3.b_2 arc = new ThunderIcon(cell);
            arc.u0("ICON_TAG");
            this.F0(arc);
         }
         else if (cell.isType(Cell.CellType.ThunderV)){
            c3.b_2 arc = new ThunderIcon(cell);
            arc.u0("ICON_TAG");
            this.F0(arc);
         }
         else if (cell.isType(Cell.CellType.Bomb)) {
           // bomb
            c3.e_2 item = new c3.e_2();
            item.u0("ICON_TAG");
            this.F0(item);
            item.F0(createWinEffect());
            item.F0(new ImageActor(Assets.getItemAtlas().h("bomb"), 70 * 1.05f, 70 * 1.05f));
            AnimatedActor boom = new AnimatedActor("effects/point_boom.xml", Assets.getEffectAtlas());
            boom.m0(70 * .8f, 64);
            item.F0(boom);
            boom.start();
            item.r0(70, 70);
            item.k0(1);
            item.j(d3.a_2.g(d3.a_2.E(d3.a_2.A(1.1f, 1.1f, 1.2f), d3.a_2.A(1f, 1f, 1.2f))));
         }
         else if (Cell.isColorPop(cell.getType())){
            c3.b_2 icon2 = new SpecialItemIcon(cell.getType());
            icon2.u0("ICON_TAG");
            this.F0(icon2);
         }
         else if (cell.isType(Cell.CellType.Power)){
            c3.b_2 icon2 = new PigActor();
            icon2.u0("ICON_TAG");
            this.F0(icon2);
         }else if (cell.isType(Cell.CellType.Power2)){
            c3.b_2 icon2 = new GoatActor();
            icon2.u0("ICON_TAG");
            this.F0(icon2);
         }else if (cell.isType(Cell.CellType.Power3)){
            c3.b_2 icon2 = new GoatActor();
            icon2.u0("ICON_TAG");
            this.F0(icon2);
         }
         else if (cell.isType(Cell.CellType.Power2x2)){
            c3.b_2 icon2;
            // DogActor gets the cell only when it starts iced. addIceSprite later casts this icon
            // to DogActor to call updateState.
            if (cell.iceLevel > 0){
               icon2 = new DogActor(cell);
            } else {
               icon2 = new DogActor();
            }
            icon2.u0("ICON_TAG");
            this.F0(icon2);
         }
         else if (cell.isType(Cell.CellType.LockerU)){
            c3.b_2 icon2 = new BeeActor();
            icon2.u0("ICON_TAG");
            this.F0(icon2);
         }
         else if (cell.isType(Cell.CellType.FlipOn)){
            c3.b_2 icon2 = new MouseActor(cell);
            icon2.u0("ICON_TAG");
            this.F0(icon2);
         }
         else if (cell.isType(Cell.CellType.Spider)){
            c3.b_2 icon2 = new AntGroup(cell);
            icon2.u0("ICON_TAG");
            this.F0(icon2);
         }
         else if (cell.isType(Cell.CellType.monster)){
            c3.b_2 icon2 = new WormMonster(cell);
            icon2.u0("ICON_TAG");
            this.F0(icon2);
         }
         else if (cell.isType(Cell.CellType.monster2)){
            c3.b_2 icon2 = new BatMonster(cell);
            icon2.u0("ICON_TAG");
            this.F0(icon2);
         }
         else if (cell.isType(Cell.CellType.monster2x2)){
            c3.b_2 icon2 = new SnailMonster(cell);
            icon2.u0("ICON_TAG");
            this.F0(icon2);
         }
         else if (cell.isType(Cell.CellType.candle)){
            c3.b_2 icon2 = new CandleToggle();
            icon2.u0("ICON_TAG");
            this.F0(icon2);
         }
         else if (cell.isType(Cell.CellType.onion)){
            c3.b_2 icon2 = new OnionGround();
            icon2.u0("ICON_TAG");
            this.F0(icon2);
         }
         else if (cell.isType(Cell.CellType.aqua)){
            c3.b_2 icon2 = new AquaActor(cell);
            icon2.u0("ICON_TAG");
            this.F0(icon2);
         }
         else if (cell.isType(Cell.CellType.Boat)){
            c3.b_2 icon2 = new CowActor(cell);
            icon2.u0("ICON_TAG");
            this.F0(icon2);
         }

      }

      else {
         // cell type update
         if (cell.isType(Cell.CellType.FlipOn)){
            ((MouseActor)icon).updateMouse(cell);
         }
         else if (cell.isType(Cell.CellType.Spider)){
            ((AntGroup)icon).setAntOrder(cell);
         }
      }
   }

   /**
    * For solid cells, count drives a SuperChainBlock under SUPER_CHAIN_TAG, created on the first
    * call and given setCount afterwards. For the three monster types, count goes to takeDamage on
    * the ICON_TAG actor, whose cast must match the type addBlockSprite built. Other types are
    * ignored.
    */
   public void updateSuperChain(Cell cell){
      if (Cell.isSolidType(cell.getType())){
         // update count
         c3.b_2 sc = findChild("SUPER_CHAIN_TAG");
         if (sc == null){
            // create superchain one
            c3.b_2 icon = new SuperChainBlock(cell);
            icon.u0("SUPER_CHAIN_TAG");
            this.F0(icon);
         } else {
            ((SuperChainBlock)sc).setCount(cell.count);
         }
      } else {
         // monster?
         c3.b_2 monster  = findChild("ICON_TAG");
         if (cell.isType(Cell.CellType.monster)){
            ((WormMonster)monster).takeDamage(cell.count);
         }
         else if (cell.isType(Cell.CellType.monster2)){
            ((BatMonster)monster).takeDamage(cell.count);
         }
         else if (cell.isType(Cell.CellType.monster2x2)){
            ((SnailMonster)monster).takeDamage(cell.count);
         }
      }
   }
}
