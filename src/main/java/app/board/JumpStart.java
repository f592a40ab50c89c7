/*
 * Plays a one-shot jump for a sheep, but only while the sheep's B() is still listed in the pen's
 * sheeps; JumpEnd then resumes the loop.
 */
package app.board;

import anim.SpineActor;

class JumpStart implements Runnable{
    final SheepPen pen;
    final SpineActor sheep;
    JumpStart(SheepPen p0, SpineActor s0){
        this.pen = p0;
        this.sheep = s0;
    }

    @Override
    public void run() {
        if (pen.sheeps.indexOf(sheep.B()) >= 0 ){
            sheep.playOnce("jump", new JumpEnd(this));
        }
    }
}
