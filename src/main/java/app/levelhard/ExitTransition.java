/*
 * When run, removes the screen's current hand hint if there is one, then queues
 * ExitTransitionCallback on the screen after a 1.3-second delay. The coin counter and cell it was
 * built with are passed on so the callback can show the new hint for them.
 */
package app.levelhard;

import app.board.CoinCounter;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.board.Cell;

class ExitTransition implements Runnable {
    final LevelScreen screen;
    final CoinCounter coinCounter;
    final Cell cell;

    ExitTransition(LevelScreen screen, CoinCounter coinCounter, Cell cell) {
        this.screen = screen;
        this.coinCounter = coinCounter;
        this.cell = cell;
    }
    
    @Override
    public void run() {
        if (screen.handHint != null) {
            screen.handHint.remove();
        }
        // Wait before showing the hand hint
        screen.addAction(Actions.sequence(Actions.delay(1.3f), Actions.run(new ExitTransitionCallback(this))));
    }
}
