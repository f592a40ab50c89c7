/*
 * Resets the play screen's hand hint. run detaches any current hint at once, then after 1.3
 * seconds asks the screen to show a new one for the stored counter and grid position.
 */
package app.level;

import actions.Actions;

import app.board.CoinCounter;

import app.game.GridPosition;

// removes the current hand hint and shows a new one after a short delay
class ResultSequence implements Runnable {
    final PlayScreen screen;
    final CoinCounter counter;
    final GridPosition position;
    ResultSequence(PlayScreen screen2, CoinCounter coinCounter, GridPosition position2) {
        this.screen = screen2;
        this.counter = coinCounter;
        this.position = position2;
    }
    @Override public void run() {

        if (screen.handHint != null)
        {
            screen.handHint.remove();
        }
        screen.addAction(
                Actions.sequence(
                        Actions.delay(1.3f)
                        ,Actions.run(new Runnable() {
                        @Override public void run() {
                            // The new hint is shown only if the blur overlay still exists when the
                            // delay ends.
                            if (screen.blurOverlay != null)
                                screen.showHandHint(counter, position);
                        }
                    })
            )
        );
    }
}
