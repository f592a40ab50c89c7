package app.board;

import e.b.a.v.a.b;
import e.b.a.v.a.e_2;
import e.b.a.v.a.f_2;
import e.b.a.v.a.j.a;
import e.b.a.v.a.k.d_2;
import scene2d.tiled.c_2;
import game.board.Cell2;
import game.board.GameListener;
import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;

/**
 * Worm icon with a counter label. A tap on the spine plays WormSaying.
 */
public class WormTile extends e_2{
    SpineActor spine;
    private BitmapLabel label;
    public WormTile(Cell2 cell){
        s0(70, 70);
        spine = new SpineActor("sau", Assets.loadAtlas("spine/sau.atlas"), 0.029f);
        spine.n0((70-spine.J())/2, 0f);
        spine.updateAnimation(GameConfig.fadeDuration);
        spine.l(new c_2(){
            @Override
            public void l(f_2 event, float x, float y) {
                SoundManager.getInstance().play(SoundManager.SoundEffect.WormSaying);
            }
        });
        G0(spine);

        label = new BitmapLabel("" + cell.counter, "monster");
        label.N0(0.82f);
        label.L0(1);
        TextureActor bg = new TextureActor(Assets.getPlayAtlas().j("monster_number_bg"));
        bg.l0(12);
        bg.q0(0.65f);
        bg.n0(0,0);
        G0(bg);

        d_2<BitmapLabel> labelActor = new d_2<>(label);
        labelActor.s0(label.f(), label.c());
        labelActor.n0(4, 8);
        labelActor.c1(true);
        labelActor.l0(1);
        J0(bg, labelActor);
    }

    /**
     * Same spine setup as the tile, but without the counter label or the tap sound.
     */
    public static b createPreview(){
        e_2 icon = new e_2();
        icon.s0(70, 70);
        SpineActor spine = new SpineActor("sau", Assets.loadAtlas("spine/sau.atlas"), 0.029f);
        spine.n0((70-spine.J())/2, 0f);
        spine.updateAnimation(GameConfig.fadeDuration);
        icon.G0(spine);
        return icon;
    }

    private void showHitCount(int number){
        label.Q0("" + number);
        label.C().k(a.E(
                a.A(1.5f, 1.5f, 0.3f),
                a.z(1f, 1f)
        ));

        // Hits that arrive while the spine is busy update only the label. After "hit" finishes,
        // the spine goes back to looping "animation".
        if(!spine.isBusy()){
            spine.updateAnimation(1.0f);
            spine.playOnce("hit", new GameListener.Callback() {
                @Override
                public void onComplete() {
                    spine.updateAnimation(GameConfig.fadeDuration);
                    spine.playLooped("animation");
                }
            });
        }
    }

    public void updateHitCount(int number){
        showHitCount(number);
        // The label still shows the number as given, so zero or negative values are displayed
        // before the sound plays.
        if(number <= 0){
            SoundManager.getInstance().play(SoundManager.SoundEffect.InsectDie);
        }
    }
}
