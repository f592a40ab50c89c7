/*
 * Draws a locker spine sized for one cell type in a 70-unit slot and drops a water-fruit frame
 * animation into it every 5 to 9 seconds.
 */
package app.board;

import game.board.Cell2;
import game.effect.FrameAnimationActor;
import app.spine.SpineActor;
import app.ui.Assets;
import app.ui.GameConfig;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class FruitLockerSlot extends Group {
    SpineActor lockerSprite = null;

    public FruitLockerSlot(Cell2 cell2) {
        float scale = 0.175f;

        // Type3 and Type4 spines are drawn a bit smaller; other types keep 0.175.
        if(cell2.type == Cell2.CellType.Type3 || cell2.type == Cell2.CellType.Type4) {
            scale = 0.16f;
        } else if(cell2.type == Cell2.CellType.Type2) {

        }
        lockerSprite = new SpineActor("sLocker_" + cell2.type, Assets.loadAtlas("spine/sLocker.atlas"), scale);
        // Centers the spine across the 70-unit slot width.
        lockerSprite.setPosition((70 - lockerSprite.getWidth()) / 2f, 0);
        lockerSprite.updateAnimation(GameConfig.fadeDuration);
        this.addActor(lockerSprite);
        startFruitLoop();
        setSize(70, 70);
    }

    private void startFruitLoop() {
        // Each run schedules the next one, so the loop keeps going; the delay is a whole number of
        // seconds from 5 to 9.
        addAction(Actions.sequence(Actions.delay(MathUtils.random(5, 9),
                Actions.run(new Runnable() {
            @Override
            public void run() {
                Actor fruit = new FrameAnimationActor(Assets.getEffectAtlas().createSprites("water_fruit"), 0.13f, 1);
                // Centers the fruit and puts its top edge 7 units below the slot's top.
                fruit.setPosition((70 - fruit.getWidth()) / 2f, -fruit.getHeight() + 70 - 7);
                addActor(fruit);
                startFruitLoop();
            }
        })
        )));
    }
}
