package app.board;

import app.spine.SpineActor;
import app.ui.Assets;
import app.ui.GameConfig;
import game.board.Cell2;

public class MonkeyActor extends e.b.a.v.a.e_2 {
    SpineActor spine;

    public MonkeyActor(Cell2 cell) {
        super();

        // The skeleton name comes from the cell type, so each type needs a matching monkey_
        // skeleton.
        spine = new SpineActor("monkey_" + cell.getTypeName(), Assets.loadAtlas("spine/monkey.atlas"), 0.061f);
        spine.n0((70f - spine.J()) / 2.0f, 0.0f);
        spine.setTimeScale(GameConfig.fadeDuration);
        G0(spine);


        s0(70f, 70f);
    }
}
