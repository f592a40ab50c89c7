/*
 * Builds the 70x70 view of one board cell from a Cell2 and refreshes it as the cell changes.
 * Children are identified by a string user object: ICON_TAG for the main icon, and CHAIN_TAG,
 * SUPER_CHAIN_TAG and ICE_TAG for overlays. findByTag locates them so each update method can
 * create, retexture, rescale or remove the matching child. The constructor calls updateIcon first
 * because updateIce and updateSuperChain look up and modify the ICON_TAG child. Other methods
 * pulse the icon, reset its scale, or fade the whole tile out and detach it.
 */
package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.board.Cell2;
import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import java.util.Iterator;

public class BlockerTile extends Group{
    /**
     * Builds the icon first, then at most one of chain or super chain (chain wins when ice
     * > 0; counter is used only when there is no chain), then ice.
     */
    public BlockerTile(Cell2 cell, boolean emptyIcon){
        setSize(70, 70);
        // icon
        updateIcon(cell);

        // chain/super chain
        if(cell.ice > 0)
            updateChain(cell);
        else if(cell.counter > 0)
            updateSuperChain(cell);

        // ice
        if(cell.health > 0){
            updateIce(cell);
        }

        // Alignment 1 is center, so scale actions applied to the tile pivot around its middle.
        setOrigin(1);
    }

    /**
     * Scales the atlas region by 0.7777778, centers it horizontally with its bottom on the tile
     * floor, and tags it as ICON_TAG. When the atlas has no such region it adds nothing and
     * returns null.
     */
    private TextureActor createIcon(String regionName, boolean asPreview){
        TextureRegion region = Assets.getMainIconAtlas().findRegion(regionName);
        if(region != null){
            TextureActor actor = new TextureActor(region, region.getRegionWidth() * 0.7777778f, region.getRegionHeight() * 0.7777778f);
            actor.setUserObject("ICON_TAG");
            actor.setPosition((70-actor.getWidth())/2, 0);

            addActor(actor);
            return actor;
        }
        return null;
    }

    /**
     * Holds an 85x85 ring turning once every 0.4s and a burst growing from scale 0.5 to 0.9 over
     * 0.7s. When the burst finishes, the whole group removes itself. Centering 85 on 70 gives
     * position -7.5, so the ring overhangs each edge equally.
     */
    private Group createBombGroup(){
        final Group group = new Group();
        TextureActor railActor = new TextureActor(Assets.getEffectAtlas().findRegion("win_item2"), 85, 85);
        railActor.setOrigin(1);
        railActor.setPosition((70-railActor.getWidth())/2, (70-railActor.getHeight())/2);
        railActor.addAction(Actions.forever(Actions.rotateBy(360, 0.4f)));
        group.addActor(railActor);

        TextureActor effectActor = new TextureActor(Assets.getEffectAtlas().findRegion("bubble_dis"));
        effectActor.setOrigin(1);
        effectActor.setPosition((70-effectActor.getWidth())/2, (70-effectActor.getHeight())/2);
        effectActor.setColor(1,1,1,0.7f);
        effectActor.setScale(0.5f);
        effectActor.addAction(Actions.sequence(
                Actions.scaleTo(0.9f, 0.9f, .7f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        group.remove();
                    }
                })
        ));
        group.addActor(effectActor);
        return group;
    }

    /**
     * Keeps at most one child per tag in step with visible. With no child and visible true, it
     * creates one from iconName. With a child and visible true, it swaps the texture in place.
     * With a child and visible false, it removes the child. With no child and visible false, it
     * does nothing. A region missing from the atlas leaves everything as it is. Example:
     * updateChain with ice 2 uses "chain2", and once ice is 0 the chain child is removed.
     */
    private void updateTagIcon(boolean visible, String tag, String iconName, final Cell2 cell){
        Actor iceActor = findByTag(tag);
        if(iceActor == null){
            if(visible){
                TextureRegion iceRegion = Assets.getMainIconAtlas().findRegion(iconName);
                if(iceRegion != null){
                    TextureActor icon = new TextureActor(iceRegion, iceRegion.getRegionWidth()* 0.7777778f, iceRegion.getRegionHeight()* 0.7777778f);
                    icon.setUserObject(tag);
                    icon.setPosition((70-icon.getWidth())/2, 0);
                    addActor(icon);

                    // Click sounds are attached only when the child is first created; a later
                    // texture swap keeps the same listener.
                    if(cell.hasType(Cell2.CellType.Power)){
                        icon.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.PigSaying);
                            }
                        });
                    } else if (cell.hasType(Cell2.CellType.Power2)) {
                        icon.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GoatSaying);
                            }
                        });
                    }
                }
            }
        } else {
            // Children created by this method are TextureActors, which the cast below relies on.
            if(visible){
                TextureRegion iceRegion = Assets.getMainIconAtlas().findRegion(iconName);
                if(iceRegion != null){
                    ((TextureActor)iceActor).setTextureWithSize(iceRegion, iceRegion.getRegionWidth()* 0.7777778f, iceRegion.getRegionHeight()* 0.7777778f);
                }
            } else {
                iceActor.remove();
            }
        }
    }

    /**
     * Loops forever: stretch to x 1.12, pause 0.05s, then stretch to y 1.12, about 0.17s per loop.
     * resetIconScale is what stops it, by clearing the icon's actions.
     */
    public void pulseIcon(){
        Actor icon = findByTag("ICON_TAG");
        if(icon != null){
            icon.addAction(
                Actions.forever(Actions.sequence(
                    Actions.scaleTo(1.12f, 1.0f, .06f),
                    Actions.delay(0.05f),
                    Actions.scaleTo(1.0f, 1.12f, 0.06f)
                ))
            );
        }
    }

    /**
     * Scans only direct children, in drawing order, and returns the first whose user object equals
     * tag, or null if none matches.
     */
    public Actor findByTag(String tag){
        Iterator iterator = getChildren().iterator();
        while(iterator.hasNext()){
            Actor actor = (Actor) iterator.next();
            if(actor.getUserObject() != null) {
                if (actor.getUserObject().equals(tag)) {
                    return actor;
                }
            }
        }
        return null;
    }

    public void resetIcon(){
        Actor icon = findByTag("ICON_TAG");
    }

    /**
     * Fades the whole tile to alpha 0 over 0.15s, then detaches it from its parent.
     */
    public void bounceAndRemove(){
        addAction(Actions.sequence(
                Actions.alpha(0, 0.15f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                    }
                })
        ));
    }

    public void resetIconScale(){
        Actor icon = findByTag("ICON_TAG");
        if(icon != null){
            icon.clearActions();
            icon.setScale(1,1);
        }
    }
    public void updateChain(Cell2 cell){
        updateTagIcon(cell.ice > 0, "CHAIN_TAG", "chain" + cell.ice, cell);
    }

    /**
     * Three paths. For a cell with a blocking piece, the icon shrinks and gets a "fall_cover"
     * overlay, or is handed to DogActor for Power2x2. For SLocker, a spine bag is added over the
     * icon. For any other cell, an "ice" + health overlay is used, e.g. health 3 gives "ice3", and
     * health 0 removes the overlay.
     */
    public void updateIce(Cell2 cell){
        if(cell.hasBlockingPiece()){
            Actor iceActor = findByTag("ICON_TAG");
            if(iceActor != null){
                if(!cell.hasType(Cell2.CellType.Power2x2)) {
                    // Alignment 4 is bottom, so the 0.9 shrink keeps the icon's base on the tile
                    // floor.
                    iceActor.setOrigin(4);
                    if (cell.health > 0)
                        iceActor.setScale(0.9f);
                    else
                        iceActor.setScale(1);
                    updateTagIcon(cell.health > 0, "ICE_TAG", "fall_cover", cell);
                } else {
                    ((DogActor)iceActor).updateState(cell);
                }
            }
        } else if(cell.hasType(Cell2.CellType.SLocker)){
            // A call with health > 0 builds a spine actor under ICE_TAG unless one is already there.
            if(cell.health > 0){
                if(findByTag("ICE_TAG") == null) {
                    SpineActor spineActor = new SpineActor("bag", Assets.loadAtlas("spine/sLocker.atlas"), 0.155f);
                    spineActor.setPosition((70-spineActor.getWidth())/2, -2);
                    spineActor.updateAnimation(0.7f);
                    spineActor.setUserObject("ICE_TAG");
                    addActor(spineActor);
                }

                Actor iconAc = findByTag("ICON_TAG");
                // Shrinks the main icon to 0.85 about its center while the bag is shown.
                iconAc.setOrigin(1);
                iconAc.setScale(0.85f);

            } else {
                Actor spineActor = findByTag("ICE_TAG");
                if(spineActor != null){
                    spineActor.remove();

                    Actor iconAc = findByTag("ICON_TAG");
                    // Runs only when a bag was present; the icon eases back to full size over
                    // 0.3s.
                    iconAc.addAction(Actions.scaleTo(1,1,0.3f));
                }
            }
        } else {
            updateTagIcon(cell.health > 0, "ICE_TAG", "ice" + cell.health, cell);
        }
    }

    /**
     * Rebuilds the ICON_TAG child for the cell's current state. FlipOn and Spider icons are
     * refreshed in place; other icons are replaced unless hasFrame() says otherwise.
     */
    public void updateIcon(Cell2 cell){
        Actor original = findByTag("ICON_TAG");

        // FlipOn, Spider and hasFrame() cells keep their current icon; any other icon is dropped
        // before the checks below.
        if( original != null && !(cell.hasType(Cell2.CellType.FlipOn) || cell.hasType(Cell2.CellType.Spider)) ){
            if(!(cell.hasFrame())) {
                original.remove();
                original = null;
            }
        }

        // Empty, hole and child cells get no icon; by this point any icon that was not kept has
        // already been removed.
        if((cell.isEmpty() || cell.hasType(Cell2.CellType.Hole) || cell.isChild())) {
            return;
        }

        // The branches are checked in order, so the first matching type decides the icon even when
        // a cell has several types.
        if(original == null){
            Actor icon = null;

            // Checked before web, so this type wins even on a blocked cell.
            if(cell.hasType(Cell2.CellType.ToxicBlockerSpecial)){
                icon = new CactusMonster();
                icon.setUserObject("ICON_TAG");
                addActor(icon);
            }else
            if(cell.web > 0){
                if(cell.hasType(Cell2.CellType.Box)){
                    icon = new BirdActor();
                    icon.setUserObject("ICON_TAG");
                    addActor(icon);
                }else if(cell.hasType(Cell2.CellType.BigLocker)) {
                    icon = new SheepPen();
                    icon.setUserObject("ICON_TAG");
                    addActor(icon);
                } else
                if(cell.hasType(Cell2.CellType.Skeleton)){
                    icon = new SauPanel();
                    icon.setUserObject("ICON_TAG");
                    addActor(icon);
                }else
                if(cell.hasType(Cell2.CellType.BigPyramid)){
                    icon = new BigPyramidTile();
                    icon.setUserObject("ICON_TAG");
                    addActor(icon);
                } else
                if (cell.hasType(Cell2.CellType.ColorLocker)) {
                    icon = new Locker(cell);
                    icon.setUserObject("ICON_TAG");
                    addActor(icon);
                } else
                if(cell.hasType(Cell2.CellType.SLocker)) {
                    icon = new FruitLockerSlot(cell);
                    icon.setUserObject("ICON_TAG");
                    addActor(icon);
                } else
                if(cell.hasType(Cell2.CellType.BigSLocker)) {
                    icon = new LockerBoard(cell);
                    icon.setUserObject("ICON_TAG");
                    addActor(icon);
                } else
                if (cell.hasType(Cell2.CellType.blocker)) {
                    icon = new PigeonActor();
                    icon.setUserObject("ICON_TAG");
                    addActor(icon);
                } else
                if (cell.hasType(Cell2.CellType.blocker2)) {
                    icon = new OwlActor();
                    icon.setUserObject("ICON_TAG");
                    addActor(icon);
                } else
                if (cell.hasType(Cell2.CellType.blocker3)) {
                    icon = new CarrotActor();
                    icon.setUserObject("ICON_TAG");
                    addActor(icon);
                } else if (cell.hasType(Cell2.CellType.blocker4)) {
                    icon = new LionActor();
                    icon.setUserObject("ICON_TAG");
                    addActor(icon);
                } else if (cell.hasType(Cell2.CellType.gecko)) {
                    icon = new GeckoActor(cell);
                    icon.setUserObject("ICON_TAG");
                    addActor(icon);
                } else {
                    // Example: web 2 looks up "blocker2"; if the atlas lacks it, no icon is added.
                    icon = createIcon("blocker" + cell.web, false);
                }
            }
            else
            if(Cell2.isMatchable(cell.getType())){
                if(cell.hasMonkey){
                    icon = new MonkeyActor(cell);
                    icon.setUserObject("ICON_TAG");
                    addActor(icon);
                } else {
                    icon = new ElementCell(cell);
                    icon.setUserObject("ICON_TAG");
                    addActor(icon);

                    if(cell.flagged){
                    }
                }
            } else
            if (cell.hasType(Cell2.CellType.ThunderH)){
                // Both thunder orientations use ThunderIcon and pass it the cell.
                icon = new ThunderIcon(cell);
                icon.setUserObject("ICON_TAG");
                addActor(icon);
            } else if(cell.hasType(Cell2.CellType.ThunderV)) {
                icon = new ThunderIcon(cell);
                icon.setUserObject("ICON_TAG");
                addActor(icon);
            } else if (cell.hasType(Cell2.CellType.Bomb)){
                // The bomb is a plain group tagged ICON_TAG and sized 70 with a center origin, so
                // its pulse (1.0 to 1.1 and back, 2.4s per loop) scales around the tile center.
                final Group icon2 = new Group();
                icon2.setUserObject("ICON_TAG");
                addActor(icon2);

                icon2.addActor(createBombGroup());

                TextureActor bombActor = new TextureActor(Assets.getMainIconAtlas().findRegion("bomb"), 73.5f, 73.5f);
                icon2.addActor(bombActor);

                ParticleEffectActor particleEffectActor = new ParticleEffectActor("effects/point_boom.xml", Assets.getEffectAtlas());
                particleEffectActor.setPosition(56, 64);
                icon2.addActor(particleEffectActor);
                // restart starts the particle effect as soon as it is added.
                particleEffectActor.restart();

                icon2.setSize(70, 70);
                icon2.setOrigin(1);

                icon2.addAction(
                        Actions.forever(
                                Actions.sequence(
                                        Actions.scaleTo(1.1f, 1.1f, 1.2f),
                                        Actions.scaleTo(1.0f, 1.0f, 1.2f)
                                )
                        )
                );
            } else if (Cell2.isSpecialType(cell.getType())){
                icon = new SpecialItemIcon(cell.getType());
                icon.setUserObject("ICON_TAG");
                addActor(icon);
            } else if(cell.hasType(Cell2.CellType.Power)){
                icon = new Power1Actor();
                icon.setUserObject("ICON_TAG");
                addActor(icon);
            } else if(cell.hasType(Cell2.CellType.Power2)){
                icon = new Power2Actor();
                icon.setUserObject("ICON_TAG");
                addActor(icon);
            } else if(cell.hasType(Cell2.CellType.Power3)){
                icon = new Power3Actor();
                icon.setUserObject("ICON_TAG");
                addActor(icon);
            } else if (cell.hasType(Cell2.CellType.Power2x2)){
                // DogActor gets the cell only while health is above 0; otherwise the no-argument
                // form is used.
                if(cell.health > 0)
                    icon = new DogActor(cell);
                else
                    icon = new DogActor();
                icon.setUserObject("ICON_TAG");
                addActor(icon);
            } else if( cell.hasType(Cell2.CellType.LockerU)){
                icon = new ToongActor();
                icon.setUserObject("ICON_TAG");
                addActor(icon);
            }else if(cell.hasType(Cell2.CellType.FlipOn)){
                icon = new MouseActor(cell);
                icon.setUserObject("ICON_TAG");
                addActor(icon);
            } else if (cell.hasType(Cell2.CellType.Spider)){
                icon = new AntWidget(cell);
                icon.setUserObject("ICON_TAG");
                addActor(icon);
            } else if(cell.hasType(Cell2.CellType.monster)){
                icon = new WormTile(cell);
                icon.setUserObject("ICON_TAG");
                addActor(icon);
            } else if(cell.hasType(Cell2.CellType.monster2)){
                icon = new BatMonster(cell);
                icon.setUserObject("ICON_TAG");
                addActor(icon);
            }else if (cell.hasType(Cell2.CellType.monster2x2)){
                icon = new SnailMonster(cell);
                icon.setUserObject("ICON_TAG");
                addActor(icon);
            } else if(cell.hasType(Cell2.CellType.candle)){
                icon = new CandleActor();
                icon.setUserObject("ICON_TAG");
                addActor(icon);
            } else if (cell.hasType(Cell2.CellType.onion)){
                icon = new OnionActor();
                icon.setUserObject("ICON_TAG");
                addActor(icon);
            } else if (cell.hasType(Cell2.CellType.aqua)){
                icon = new AquaTile(cell);
                icon.setUserObject("ICON_TAG");
                addActor(icon);
            } else if(cell.hasType(Cell2.CellType.Boat)){
                icon = new CowActor(cell);
                icon.setUserObject("ICON_TAG");
                addActor(icon);
            }
        } else {
            // an existing icon is kept; only these types refresh it
            if(cell.hasType(Cell2.CellType.FlipOn)) {
                ((MouseActor)original).updateMouse(cell);
            } else if(cell.hasType(Cell2.CellType.Spider)){
                ((AntWidget)original).showAntFor(cell);
            }
        }
    }

    /**
     * For matchable cells, a SuperChainTile overlay is created once under SUPER_CHAIN_TAG and then
     * given each new counter; that overlay removes itself at 0. For other cells the counter goes
     * to the main icon, cast to the class that matches the monster type. Other types are ignored.
     */
    public void updateSuperChain(Cell2 cell){
        if(Cell2.isMatchable(cell.getType())) {
            Actor icon = findByTag("SUPER_CHAIN_TAG");
            if (icon == null) {
                icon = new SuperChainTile(cell);
                icon.setUserObject("SUPER_CHAIN_TAG");
                addActor(icon);
            } else {
                ((SuperChainTile)icon).updateCount(cell.counter);
            }
        } else {
            Actor icon = findByTag("ICON_TAG");
            if(cell.hasType(Cell2.CellType.monster)){
                ((WormTile)icon).updateHitCount(cell.counter);
            } else if(cell.hasType(Cell2.CellType.monster2)){
                ((BatMonster)icon).updateNumber(cell.counter);
            }else if (cell.hasType(Cell2.CellType.monster2x2)){
                ((SnailMonster)icon).updateNumber(cell.counter);
            }
        }
    }
    public void doNothing(){}
}
