/*
 * Callback for the end of a sheep's jump: it restarts the sheep's looping animation and asks the
 * pen to schedule its next wander.
 */
package app.board;

import app.game.GameListener;

class JumpEnd implements GameListener.ActionListener{
    final JumpStart jumpStart;
    JumpEnd(JumpStart s0){
        this.jumpStart = s0;
    }
    @Override
    public void onComplete() {
        jumpStart.sheep.playLoop("animation");
        jumpStart.pen.scheduleWander(jumpStart.sheep);
    }
}
