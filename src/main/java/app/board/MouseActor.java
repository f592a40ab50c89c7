package app.board;

import game.board.Cell2;
import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;
import e.b.a.v.a.b;
import e.b.a.v.a.e_2;
import e.b.a.v.a.f_2;
import scene2d.tiled.c_2;

public class MouseActor extends e_2 {
    SpineActor spine = null;
    private SpineActor currentSpine;

    public MouseActor(Cell2 cell2) {
        buildMouse(cell2);
    }

    public static b createIcon(boolean isMummy) {
        e_2 actor = new e_2();
        actor.s0(70, 70);
        b spine = createMouse(isMummy);
        spine.n0((70 - spine.J()) / 2, -6);
        actor.G0(spine);
        return actor;
    }

    public static SpineActor createMouse(boolean isMummy) {
        // isMummy set to true selects "chuot2", and false selects "chuot3".
        String type = "chuot2";
        if (!isMummy)
            type = "chuot3";
        SpineActor actor = new SpineActor(type,
                Assets.loadAtlas("spine/chuot.atlas"), 0.047f);
        actor.setSpeed(GameConfig.fadeDuration);
        return actor;
    }

    private void buildMouse(Cell2 cell2) {
        spine = new SpineActor("chuot",
                Assets.loadAtlas("spine/chuot.atlas"), 0.047f);
        spine.n0((70 - spine.J()) / 2, -6);
        spine.setSpeed(GameConfig.fadeDuration);
        spine.u0(e.b.a.v.a.i.disabled);
        // A state below 2 builds the chuot2 variant. Even states show currentSpine and odd states
        // show the plain "chuot" spine, e.g. state 3 builds chuot3 but shows spine.
        currentSpine = createMouse(cell2.state < 2);
        currentSpine.n0((70 - currentSpine.J()) / 2, -6);
        currentSpine.l(new c_2() {
            @Override
            public void l(f_2 event, float x, float y) {
                SoundManager.getInstance().playSound(SoundManager.SoundEffect.MummySaying);
            }
        });
        if (cell2.state % 2 == 0)
            G0(currentSpine);
        else
            G0(spine);
        s0(70, 70);
    }

    public b getCurrent() {
        return currentSpine;
    }

    public void updateMouse(Cell2 cell2) {
        // For even states, the plain spine is given c(0, 0.4f) and then a0() if O() is true.
        // currentSpine is added with alpha 0 and given c(1, 0.4f).
        if (cell2.state % 2 == 0) {
            // mummy
            if (spine.O()) {
                spine.k(e.b.a.v.a.j.a.E(e.b.a.v.a.j.a.c(0, 0.4f),
                        e.b.a.v.a.j.a.w(new Runnable() {
                            @Override
                            public void run() {
                                spine.a0();
                            }
                        })));
            }
            if (!currentSpine.O()) {
                currentSpine.h0(1, 1, 1, 0);
                G0(currentSpine);
                currentSpine.k(e.b.a.v.a.j.a.c(1, 0.4f));
            }
        } else
            // chuyen sang trang thai cu chuot
            if (cell2.state == 5) {
                currentSpine = null;
                currentSpine = createMouse(true);
                currentSpine.h0(1, 1, 1, 0.4f);
                currentSpine.n0((70 - currentSpine.J()) / 2, 0);
                G0(currentSpine);
            } else if (cell2.state % 2 == 1) {
                // chuot
                if (currentSpine.O()) {
                    currentSpine.k(e.b.a.v.a.j.a.E(e.b.a.v.a.j.a.c(0, 0.4f),
                            e.b.a.v.a.j.a.w(new Runnable() {
                                @Override
                                public void run() {
                                    currentSpine.a0();
                                }
                            })));
                }
                if (!spine.O()) {
                    spine.h0(1, 1, 1, 0);
                    G0(spine);
                    spine.k(e.b.a.v.a.j.a.c(1, 0.4f));
                }
            }
    }

}
