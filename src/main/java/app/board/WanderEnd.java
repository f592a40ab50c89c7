/*
 * Finishes a wander move: it clears the pen's wandering flag and schedules the sheep's next jump,
 * continuing the jump and wander cycle.
 */
package app.board;

class WanderEnd implements  Runnable{
    final WanderMove wanderMove;
    WanderEnd(WanderMove m0){
        this.wanderMove = m0;
    }

    @Override
    public void run() {
        wanderMove.pen.wandering = false;
        wanderMove.pen.scheduleJump(wanderMove.sheep);
    }
}
