/*
 * Builds a locker widget for a board cell and repeatedly adds a water fruit effect to it. The
 * constructor picks a spine skeleton and scale from the cell's colour type, centres the locker in
 * a 70 by 70 group, and starts the effect chain.
 */
package app.board;

import app.game.Cell;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.game.effect.LoopingEffect;
import spine.SpineActor;
import ui.buttons.Assets;
import ui.buttons.Layout;

/**
 * Generic locker UI widget used for board items.
 */
public class LockerItem extends Group {
    SpineActor lockerSprite = null;

    public LockerItem(Cell block) {
        float scale = 0.175f;
        // Type3 and Type4 lockers use scale 0.16, and every other type keeps 0.175.
        if (block.colorType == Cell.CellType.Type3
                || block.colorType == Cell.CellType.Type4) {
            scale = 0.16f;
        } else if (block.colorType == Cell.CellType.Type1) {
            scale = 0.175f;
        }
        // The skeleton name is built from the colour type, so each type needs a matching entry in
        // the atlas.
        lockerSprite = new SpineActor("sLocker_" + block.colorType,
                Assets.loadTexture("spine/sLocker.atlas"), scale);
        lockerSprite.setPosition((70 - lockerSprite.getWidth()) / 2, 0);
        lockerSprite.setLayout(Layout.CENTER);
        addActor(lockerSprite);
        dropWaterFruit();
        setSize(70, 70);
    }

    // After a random delay drops a water fruit effect, then schedules the next one.
    private void dropWaterFruit() {
        // MathUtils.random(5, 9) gives a whole number of seconds from 5 to 9, and each run queues
        // the next one, so the chain repeats for as long as the group keeps acting.
        addAction(Actions.sequence(Actions.delay(MathUtils.random(5, 9), Actions.run(new Runnable() {
            @Override
            public void run() {
                LoopingEffect waterFruit = new LoopingEffect(Assets.getEffectsAtlas().findRegions("water_fruit"), 0.13f, 1);
                // The y value places the effect's top edge at 63, which is 7 below the top of the
                // 70-high group.
                waterFruit.setPosition((70 - waterFruit.getWidth()) / 2, -waterFruit.getHeight() + 70 - 7);
                addActor(waterFruit);
                dropWaterFruit();
            }
        }))));
    }

}
