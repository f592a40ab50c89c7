/*
 * Serves as a listener for newly created actors. onActorCreated moves each new actor to the coin
 * counter over 0.5 seconds. When it arrives, the actor is removed and the counter shows the
 * integer stored under the given preference key.
 */
package app.level;

import actions.Actions;

import app.board.CoinCounter;

import app.game.GameListener;
import app.game.PrefsStore;

import math.Vector2;

import ui.Actor;

// flies the actor to the counter, then updates the count
class MoveInListener implements GameListener.ClickListener {

    final PlayScreen screen;
    final CoinCounter counter;
    final String key;

    MoveInListener(PlayScreen screen2, CoinCounter coinCounter, String preferenceKey) {
        this.screen = screen2;
        this.counter = coinCounter;
        this.key = preferenceKey;
    }

    @Override public void onActorCreated(final Actor actor) {
        // The target is the counter's local origin converted to stage coordinates. It is worked
        // out once, when the actor is created, so later movement of the counter is not followed.
        Vector2 p = counter.localToStageCoordinates(new Vector2(0, 0));
        actor.addAction(
                Actions.sequence(
                        Actions.parallel(Actions.moveTo(p.x, p.y, 0.5f))
                        ,Actions.run(new Runnable() {

                            @Override public void run() {
                                actor.remove();
                                // The count is read from stored preferences rather than increased
                                // here, so it shows whatever value was saved by then.
                                counter.setCount(PrefsStore.getInt(key));
                            }
                        })
                )
        );
    }

}
