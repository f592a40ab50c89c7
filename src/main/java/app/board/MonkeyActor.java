/*
 * Shows a 70x70 monkey cell whose skeleton name is "monkey_" plus the cell's type name, centred
 * horizontally.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.Group;
import app.spine.SpineActor;
import app.ui.Assets;
import app.ui.GameConfig;
import game.board.Cell2;

public class MonkeyActor extends Group {
    SpineActor spine;

    public MonkeyActor(Cell2 cell) {
        super();

        spine = new SpineActor("monkey_" + cell.getTypeName(), Assets.loadAtlas("spine/monkey.atlas"), 0.061f);
        spine.setPosition((70f - spine.getWidth()) / 2.0f, 0.0f);
        spine.updateAnimation(GameConfig.fadeDuration);
        addActor(spine);


        setSize(70f, 70f);
    }
}
