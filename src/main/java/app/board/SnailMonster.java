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

public class SnailMonster extends e_2 {
    SpineActor spine;
    private BitmapLabel numberLabel;

    public SnailMonster(Cell2 cell2) {

        s0(70, 70);
        spine = new SpineActor("snail",
                Assets.loadAtlas("spine/snail.atlas"), 0.13f);
        // Uses 140 here, not the 70 given to s0, e.g. J() = 100 gives (140 - 100) / 2 - 4 = 16.
        spine.n0((140 - spine.J()) / 2-4, 0);
        spine.setSpeed(GameConfig.fadeDuration);
        spine.l(new c_2() {
            @Override
            public void l(f_2 event, float x, float y) {
                SoundManager.getInstance().playSound(SoundManager.SoundEffect.SnailSaying);
            }
        });
        G0(spine);

        numberLabel = new BitmapLabel(cell2.number + "", "monster");
        numberLabel.N0(1.1f);
        numberLabel.L0(1);

        b back = new TextureActor(Assets.getPlayAtlas().j("monster_number_bg"));
        back.l0(12);
        back.q0(0.9f);
        back.n0(0, 0);
        G0(back);

        e.b.a.v.a.k.d_2 table = new e.b.a.v.a.k.d_2<>(numberLabel);
        table.s0(numberLabel.f(), numberLabel.c());
        table.n0(8, 12);
        table.c1(true);
        table.l0(1);
        J0(back, table);

    }

    public static b createIcon() {
        e_2 actor = new e_2();
        actor.s0(140, 140);
        SpineActor spine = new SpineActor("snail",
                Assets.loadAtlas("spine/snail.atlas"), 0.126f);
        spine.n0((140 - spine.J()) / 2-3, 0);
        spine.setSpeed(GameConfig.fadeDuration);
        actor.G0(spine);
        return actor;

    }

    private void playHurt(int number) {
        numberLabel.Q0(number + "");
        numberLabel.C().k(
                e.b.a.v.a.j.a.E(
                        e.b.a.v.a.j.a.A(1.5f, 1.5f, 0.3f),
                        e.b.a.v.a.j.a.z(1.0f, 1.0f)));

        // A hurt that arrives while a one-shot animation is running only updates the label. The
        // callback sets the speed back to GameConfig.fadeDuration and resumes "animation".
        if (!spine.isPlayingOnce()) {
            spine.setSpeed(1);
            spine.playOnce("hurt", new GameListener.Callback() {
                @Override
                public void onComplete() {
                    spine.setSpeed(GameConfig.fadeDuration);
                    spine.setAnimation("animation");
                }
            });
        }
    }

    /**
     * The label is always updated. A value of zero or below also plays InsectDie, and repeated
     * calls play it each time.
     */
    public void updateNumber(int number) {
        playHurt(number);
        if (number <= 0) {
            SoundManager.getInstance().playSound(SoundManager.SoundEffect.InsectDie);
        }
    }

}
