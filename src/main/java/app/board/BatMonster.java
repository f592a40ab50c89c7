package app.board;

import game.board.Cell2;
import game.board.GameListener;
import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;
import e.b.a.v.a.b;
import e.b.a.v.a.e_2;
import e.b.a.v.a.f_2;
import scene2d.tiled.c_2;

public class BatMonster extends e_2 {
    SpineActor spine;
    private BitmapLabel numberLabel;

    public BatMonster(Cell2 cell2) {

        s0(70, 70);
        // init insect
        spine = new SpineActor("bat",
                Assets.loadAtlas("spine/bat.atlas"), 0.063f);
        // Offsets the spine by half of what is left when spine.J() is taken from 70, e.g. J() = 50
        // gives x = 10. The -14 vertical offset is a fixed value.
        spine.n0((70 - spine.J()) / 2,
                -14);
        spine.setSpeed(GameConfig.fadeDuration);
        spine.l(new c_2() {
            @Override
            public void l(f_2 event, float x, float y) {
                SoundManager.getInstance().playSound(SoundManager.SoundEffect.BatSaying);
            }
        });
        G0(spine);

        numberLabel = new BitmapLabel(cell2.number + "", "monster");
        numberLabel.N0(0.82f);
        numberLabel.L0(1);

        b back = new TextureActor(Assets.getPlayAtlas().j("monster_number_bg"));
        back.l0(10);
        back.q0(0.65f);
        back.n0(0, 70 - back.y());
        G0(back);

        e.b.a.v.a.k.d_2 table = new e.b.a.v.a.k.d_2<>(numberLabel);
        table.s0(numberLabel.f(), numberLabel.c());
        table.n0(4, 46);
        table.c1(true);
        table.l0(1);
        J0(back, table);

    }

    public static b createIcon() {
        e_2 actor = new e_2();
        actor.s0(70, 70);
        SpineActor spine = new SpineActor("bat",
                Assets.loadAtlas("spine/bat.atlas"), 0.061f);
        spine.n0((70 - spine.J()) / 2,
                -8);
        spine.setSpeed(GameConfig.fadeDuration);
        actor.G0(spine);
        return actor;

    }

    private void playHit(int number) {
        numberLabel.Q0(number + "");
        numberLabel.C().k(
                e.b.a.v.a.j.a.E(
                        e.b.a.v.a.j.a.A(1.5f, 1.5f, 0.3f),
                        e.b.a.v.a.j.a.z(1.0f, 1.0f)));

        // A hit that arrives while a one-shot animation is running only updates the label. The
        // callback then sets the speed back to GameConfig.fadeDuration and restores the
        // "animation" loop.
        if (!spine.isPlayingOnce()) {
            spine.setSpeed(1);
            spine.playOnce("hit", new GameListener.Callback() {
                @Override
                public void onComplete() {
                    spine.setSpeed(GameConfig.fadeDuration);
                    spine.setAnimation("animation");
                }
            });
        }
    }

    /**
     * The label is always updated. A value of zero or below also plays InsectDie, and nothing
     * stops that sound from playing again on later calls.
     */
    public void updateNumber(int number) {
        playHit(number);
        if (number <= 0) {
            SoundManager.getInstance().playSound(SoundManager.SoundEffect.InsectDie);
        }
    }

}
