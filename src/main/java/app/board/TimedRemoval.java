/*
 * An actor that detaches itself from its parent once 0.3 seconds of act time have passed.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class TimedRemoval extends Actor {
    private float timeLeft = 0.3f;

    @Override
    public void act(float delta) {
        super.act(delta);
        timeLeft -= delta;
        if (timeLeft <= 0) {
            remove();
        }
    }
}
