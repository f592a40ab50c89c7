package app.board;

import com.badlogic.gdx.graphics.g2d.o;
import e.b.a.v.a.b;
import e.b.a.v.a.e_2;
import e.b.a.v.a.f_2;
import e.b.a.v.a.j.a;
import scene2d.tiled.c_2;
import game.board.Cell2;
import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import java.util.Iterator;

public class BlockerTile extends e_2{
    /**
     * Builds the icon first, then at most one of chain or super chain (chain wins when chainLevel
     * > 0; counter is used only when there is no chain), then ice.
     */
    public BlockerTile(Cell2 cell, boolean emptyIcon){
        s0(70, 70);
        // icon
        updateIcon(cell);

        // chain/super chain
        if(cell.chainLevel > 0)
            updateChain(cell);
        else if(cell.counter > 0)
            updateSuperChain(cell);

        // ice
        if(cell.iceLevel > 0){
            // Runs after updateIcon so the ICON_TAG actor already exists. The fall-cover and
            // SLocker branches of updateIce work on that actor, and the SLocker branch assumes it
            // is there.
            updateIce(cell);
        }

        l0(1);
    }

    /**
     * Returns null and adds nothing when the main icon atlas has no region by that name. Region
     * sizes are scaled by 0.7777778, so a 90 by 90 region becomes 70 by 70.
     */
    private TextureActor createIcon(String regionName, boolean asPreview){
        o region = Assets.getMainIconAtlas().j(regionName);
        if(region != null){
            TextureActor actor = new TextureActor(region, region.c() * 0.7777778f, region.b() * 0.7777778f);
            actor.v0("ICON_TAG");
            actor.n0((70-actor.J())/2, 0);

            G0(actor);
            return actor;
        }
        return null;
    }

    private e_2 createBombGroup(){
        final e_2 group = new e_2();
        TextureActor railActor = new TextureActor(Assets.getEffectAtlas().j("win_item2"), 85, 85);
        railActor.l0(1);
        railActor.n0((70-railActor.J())/2, (70-railActor.y())/2);
        railActor.k(a.g(a.r(360, 0.4f)));
        group.G0(railActor);

        TextureActor effectActor = new TextureActor(Assets.getEffectAtlas().j("bubble_dis"));
        effectActor.l0(1);
        effectActor.n0((70-effectActor.J())/2, (70-effectActor.y())/2);
        effectActor.h0(1,1,1,0.7f);
        effectActor.q0(0.5f);
        effectActor.k(a.E(
                a.A(0.9f, 0.9f, .7f),
                a.w(new Runnable() {
                    @Override
                    public void run() {
                        // Called on group rather than effectActor, once the A(0.9f, 0.9f, .7f)
                        // step has finished, so it covers the rail actor as well.
                        group.a0();
                    }
                })
        ));
        group.G0(effectActor);
        return group;
    }

    /**
     * Four cases: no tagged actor and visible creates one; no actor and hidden does nothing; an
     * existing actor and visible swaps its region; an existing actor and hidden gets a0(). A
     * missing atlas region leaves things as they were.
     */
    private void updateTagIcon(boolean visible, String tag, String iconName, final Cell2 cell){
        b iceActor = findByTag(tag);
        if(iceActor == null){
            if(visible){
                o iceRegion = Assets.getMainIconAtlas().j(iconName);
                if(iceRegion != null){
                    TextureActor icon = new TextureActor(iceRegion, iceRegion.c()* 0.7777778f, iceRegion.b()* 0.7777778f);
                    icon.v0(tag);
                    icon.n0((70-icon.J())/2, 0);
                    G0(icon);

                    // The listener is attached only when the actor is first created. Power is
                    // checked first, so a cell with both types plays only PigSaying.
                    if(cell.hasType(Cell2.CellType.Power)){
                        icon.l(new c_2() {
                            @Override
                            public void l(f_2 event, float x, float y) {
                                SoundManager.getInstance().play(SoundManager.SoundEffect.PigSaying);
                            }
                        });
                    } else if (cell.hasType(Cell2.CellType.Power2)) {
                        icon.l(new c_2() {
                            @Override
                            public void l(f_2 event, float x, float y) {
                                SoundManager.getInstance().play(SoundManager.SoundEffect.GoatSaying);
                            }
                        });
                    }
                }
            }
        } else {
            if(visible){
                o iceRegion = Assets.getMainIconAtlas().j(iconName);
                // The actor under this tag is cast to TextureActor, which holds while this method
                // is what creates it. If the region is missing, it keeps its previous image.
                if(iceRegion != null){
                    ((TextureActor)iceActor).setRegion(iceRegion, iceRegion.c()* 0.7777778f, iceRegion.b()* 0.7777778f);
                }
            } else {
                iceActor.a0();
            }
        }
    }

    public void pulseIcon(){
        b icon = findByTag("ICON_TAG");
        if(icon != null){
            icon.k(
                a.g(a.F(
                    a.A(1.12f, 1.0f, .06f),
                    a.e(0.05f),
                    a.A(1.0f, 1.12f, 0.06f)
                ))
            );
        }
    }

    /**
     * Returns the first child in T0() order whose tag equals the argument, skipping children with
     * a null tag. Returns null when none match, so a duplicate tag is never reached.
     */
    public b findByTag(String tag){
        Iterator iterator = T0().iterator();
        while(iterator.hasNext()){
            b actor = (b) iterator.next();
            if(actor.I() != null) {
                if (actor.I().equals(tag)) {
                    return actor;
                }
            }
        }
        return null;
    }

    public void resetIcon(){
        b icon = findByTag("ICON_TAG");
    }

    public void bounceAndRemove(){
        // a0() runs only after the c(0, 0.15f) step completes.
        k(a.E(
                a.c(0, 0.15f),
                a.w(new Runnable() {
                    @Override
                    public void run() {
                        a0();
                    }
                })
        ));
    }

    public void resetIconScale(){
        // Does nothing when there is no ICON_TAG child.
        b icon = findByTag("ICON_TAG");
        if(icon != null){
            icon.o();
            icon.r0(1,1);
        }
    }
    public void updateChain(Cell2 cell){
        // Level 2 asks for region "chain2". Level 0 or below takes the hide branch, so an existing
        // chain actor gets a0().
        updateTagIcon(cell.chainLevel > 0, "CHAIN_TAG", "chain" + cell.chainLevel, cell);
    }

    public void updateIce(Cell2 cell){
        // Fall-cover cells change the existing ICON_TAG actor instead of adding a separate ice
        // actor. With no icon present, nothing happens.
        if(cell.hasFallCover()){
            b iceActor = findByTag("ICON_TAG");
            if(iceActor != null){
                // Power2x2 icons are DogActor instances built by updateIcon, so this cast holds
                // only while that pairing stays.
                if(!cell.hasType(Cell2.CellType.Power2x2)) {
                    iceActor.l0(4);
                    if (cell.iceLevel > 0)
                        iceActor.q0(0.9f);
                    else
                        iceActor.q0(1);
                    updateTagIcon(cell.iceLevel > 0, "ICE_TAG", "fall_cover", cell);
                } else {
                    ((DogActor)iceActor).updateState(cell);
                }
            }
        } else if(cell.hasType(Cell2.CellType.SLocker)){
            // Each call with iceLevel > 0 builds a new spine actor under ICE_TAG.
            if(cell.iceLevel > 0){
                SpineActor spineActor = new SpineActor("bag", Assets.loadAtlas("spine/sLocker.atlas"), 0.155f);
                spineActor.n0((70-spineActor.J())/2, -2);
                spineActor.updateAnimation(0.7f);
                spineActor.v0("ICE_TAG");
                G0(spineActor);

                b iconAc = findByTag("ICON_TAG");
                iconAc.l0(1);
                iconAc.q0(0.85f);

            } else {
                // Acts only if an ICE_TAG actor exists, so a cell without ice leaves the icon
                // untouched.
                b spineActor = findByTag("ICE_TAG");
                if(spineActor != null){
                    spineActor.a0();

                    b iconAc = findByTag("ICON_TAG");
                    iconAc.k(a.A(1,1,0.3f));
                }
            }
        } else {
            // Level 3 asks for region "ice3". Level 0 hides the ice actor.
            updateTagIcon(cell.iceLevel > 0, "ICE_TAG", "ice" + cell.iceLevel, cell);
        }
    }

    /**
     * Rebuilds the ICON_TAG child for the cell's current state. FlipOn and Spider icons are
     * refreshed in place; other icons are replaced unless keepsIcon() says otherwise.
     */
    public void updateIcon(Cell2 cell){
        b original = findByTag("ICON_TAG");

        // FlipOn, Spider and keepsIcon() cells keep their current icon; any other icon is dropped
        // before the checks below.
        if( original != null && !(cell.hasType(Cell2.CellType.FlipOn) || cell.hasType(Cell2.CellType.Spider)) ){
            if(!(cell.keepsIcon())) {
                original.a0();
                original = null;
            }
        }

        // Comes after the removal above, so an empty, hole or hidden cell ends without an icon
        // unless one of the kept types held on to it.
        if((cell.isEmpty() || cell.hasType(Cell2.CellType.Hole) || cell.isHidden())) {
            return;
        }

        // If no branch below matches, icon stays null and no ICON_TAG child is added.
        if(original == null){
            b icon = null;

            // Checked before blockerLevel, so this type wins even on a blocked cell.
            if(cell.hasType(Cell2.CellType.ToxicBlockerSpecial)){
                icon = new CactusMonster();
                icon.v0("ICON_TAG");
                G0(icon);
            }else
            if(cell.blockerLevel > 0){
                // For blocked cells the first matching type wins. The order matters for cells that
                // carry more than one type.
                if(cell.hasType(Cell2.CellType.Box)){
                    icon = new BirdActor();
                    icon.v0("ICON_TAG");
                    G0(icon);
                }else if(cell.hasType(Cell2.CellType.BigLocker)) {
                    icon = new SheepPen();
                    icon.v0("ICON_TAG");
                    G0(icon);
                } else
                if(cell.hasType(Cell2.CellType.Skeleton)){
                    icon = new SauPanel();
                    icon.v0("ICON_TAG");
                    G0(icon);
                }else
                if(cell.hasType(Cell2.CellType.BigPyramid)){
                    icon = new BigPyramidTile();
                    icon.v0("ICON_TAG");
                    G0(icon);
                } else
                if (cell.hasType(Cell2.CellType.ColorLocker)) {
                    icon = new Locker(cell);
                    icon.v0("ICON_TAG");
                    G0(icon);
                } else
                if(cell.hasType(Cell2.CellType.SLocker)) {
                    icon = new FruitLockerSlot(cell);
                    icon.v0("ICON_TAG");
                    G0(icon);
                } else
                if(cell.hasType(Cell2.CellType.BigSLocker)) {
                    icon = new LockerBoard(cell);
                    icon.v0("ICON_TAG");
                    G0(icon);
                } else
                if (cell.hasType(Cell2.CellType.blocker)) {
                    icon = new PigeonActor();
                    icon.v0("ICON_TAG");
                    G0(icon);
                } else
                if (cell.hasType(Cell2.CellType.blocker2)) {
                    icon = new OwlActor();
                    icon.v0("ICON_TAG");
                    G0(icon);
                } else
                if (cell.hasType(Cell2.CellType.blocker3)) {
                    icon = new CarrotActor();
                    icon.v0("ICON_TAG");
                    G0(icon);
                } else if (cell.hasType(Cell2.CellType.blocker4)) {
                    icon = new LionActor();
                    icon.v0("ICON_TAG");
                    G0(icon);
                } else if (cell.hasType(Cell2.CellType.gecko)) {
                    icon = new GeckoActor(cell);
                    icon.v0("ICON_TAG");
                    G0(icon);
                } else {
                    // Falls back to the region "blocker" plus the level, for example "blocker3".
                    // This yields null, and adds nothing, when the atlas lacks it.
                    icon = createIcon("blocker" + cell.blockerLevel, false);
                }
            }
            else
            if(Cell2.isElement(cell.getKind())){
                if(cell.hasMonkey){
                    icon = new MonkeyActor(cell);
                    icon.v0("ICON_TAG");
                    G0(icon);
                } else {
                    icon = new ElementCell(cell);
                    icon.v0("ICON_TAG");
                    G0(icon);

                    if(cell.flagged){
                    }
                }
            } else
            if (cell.hasType(Cell2.CellType.ThunderH)){
                icon = new ThunderIcon(cell);
                icon.v0("ICON_TAG");
                G0(icon);
            } else if(cell.hasType(Cell2.CellType.ThunderV)) {
                icon = new ThunderIcon(cell);
                icon.v0("ICON_TAG");
                G0(icon);
            } else if (cell.hasType(Cell2.CellType.Bomb)){
                // icon stays null in this branch; the ICON_TAG wrapper is icon2, which holds the
                // bomb group, the bomb image and the particle effect.
                final e_2 icon2 = new e_2();
                icon2.v0("ICON_TAG");
                G0(icon2);

                icon2.G0(createBombGroup());

                TextureActor bombActor = new TextureActor(Assets.getMainIconAtlas().j("bomb"), 73.5f, 73.5f);
                icon2.G0(bombActor);

                ParticleEffectActor particleEffectActor = new ParticleEffectActor("effects/point_boom.xml", Assets.getEffectAtlas());
                particleEffectActor.n0(56, 64);
                icon2.G0(particleEffectActor);
                particleEffectActor.restart();

                icon2.s0(70, 70);
                icon2.l0(1);

                icon2.k(
                        a.g(
                                a.E(
                                        a.A(1.1f, 1.1f, 1.2f),
                                        a.A(1.0f, 1.0f, 1.2f)
                                )
                        )
                );
            } else if (Cell2.isSpecialItem(cell.getKind())){
                icon = new SpecialItemIcon(cell.getKind());
                icon.v0("ICON_TAG");
                G0(icon);
            } else if(cell.hasType(Cell2.CellType.Power)){
                icon = new Power1Actor();
                icon.v0("ICON_TAG");
                G0(icon);
            } else if(cell.hasType(Cell2.CellType.Power2)){
                icon = new Power2Actor();
                icon.v0("ICON_TAG");
                G0(icon);
            } else if(cell.hasType(Cell2.CellType.Power3)){
                icon = new Power3Actor();
                icon.v0("ICON_TAG");
                G0(icon);
            } else if (cell.hasType(Cell2.CellType.Power2x2)){
                // Only the iced variant receives the cell. updateIce later casts this actor to
                // DogActor for fall-cover cells.
                if(cell.iceLevel > 0)
                    icon = new DogActor(cell);
                else
                    icon = new DogActor();
                icon.v0("ICON_TAG");
                G0(icon);
            } else if( cell.hasType(Cell2.CellType.LockerU)){
                icon = new ToongActor();
                icon.v0("ICON_TAG");
                G0(icon);
            }else if(cell.hasType(Cell2.CellType.FlipOn)){
                icon = new MouseActor(cell);
                icon.v0("ICON_TAG");
                G0(icon);
            } else if (cell.hasType(Cell2.CellType.Spider)){
                icon = new AntWidget(cell);
                icon.v0("ICON_TAG");
                G0(icon);
            } else if(cell.hasType(Cell2.CellType.monster)){
                icon = new WormTile(cell);
                icon.v0("ICON_TAG");
                G0(icon);
            } else if(cell.hasType(Cell2.CellType.monster2)){
                icon = new BatMonster(cell);
                icon.v0("ICON_TAG");
                G0(icon);
            }else if (cell.hasType(Cell2.CellType.monster2x2)){
                icon = new SnailMonster(cell);
                icon.v0("ICON_TAG");
                G0(icon);
            } else if(cell.hasType(Cell2.CellType.candle)){
                icon = new CandleActor();
                icon.v0("ICON_TAG");
                G0(icon);
            } else if (cell.hasType(Cell2.CellType.onion)){
                icon = new OnionActor();
                icon.v0("ICON_TAG");
                G0(icon);
            } else if (cell.hasType(Cell2.CellType.aqua)){
                icon = new AquaTile(cell);
                icon.v0("ICON_TAG");
                G0(icon);
            } else if(cell.hasType(Cell2.CellType.Boat)){
                icon = new CowActor(cell);
                icon.v0("ICON_TAG");
                G0(icon);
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
     * Element cells show the counter on a separate SUPER_CHAIN_TAG actor, created on the first
     * call and updated afterwards.
     */
    public void updateSuperChain(Cell2 cell){
        if(Cell2.isElement(cell.getKind())) {
            b icon = findByTag("SUPER_CHAIN_TAG");
            if (icon == null) {
                icon = new SuperChainTile(cell);
                icon.v0("SUPER_CHAIN_TAG");
                G0(icon);
            } else {
                ((SuperChainTile)icon).updateCount(cell.counter);
            }
        } else {
            // Other cells pass the counter to the main icon. The casts rely on updateIcon having
            // built WormTile, BatMonster or SnailMonster for these types; any other type ignores
            // the counter.
            b icon = findByTag("ICON_TAG");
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
