/*
 * Moves a sheep's group to a pen spot that no other sheep occupies, then chains WanderEnd. Spot
 * indices come from x2.g_2.n over 0 to spots.size()-1. A spot counts as taken when any group in
 * pen.sheeps is within 5 units of it on both coordinates.
 */
package app.board;

import anim.SpineActor;

class WanderMove implements  Runnable{
    final SheepPen pen;
    final SpineActor sheep;

    WanderMove(SheepPen p0, SpineActor s0){
        this.pen = p0;
        this.sheep = s0;
    }

    @Override
    public void run() {
        c3.b_2 sheepGroup = sheep.B();
        // The sheep group must still be in pen.sheeps; otherwise nothing happens and no WanderEnd
        // is chained.
        if (sheepGroup != null && pen.sheeps.indexOf(sheepGroup) >= 0 ) {
            // find a empty spot
            int spot;
            boolean hit;
            do {
                spot = x2.g_2.n(0, pen.spots.size()-1);

                hit = false;
                for (c3.b_2 p: pen.sheeps){
                    if (Math.abs(p.J() - pen.spots.get(spot).a )< 5 &&
                            Math.abs(p.L() - pen.spots.get(spot).b) < 5){
                        hit = true;
                        break;
                    }
                }
            } while (hit);

            // wandering stays true until WanderEnd clears it after the move sequence.
            pen.wandering = true;
            // Spot indices 0, 1 and 2 take the first branch, which also calls D0 on the fence;
            // later spots call E0 on the sheep group alone.
            if (spot <= 2){
                // move front
                sheepGroup.D0();
                pen.fence.D0();

            } else {
                sheepGroup.E0();
            }
            sheepGroup.j(d3.a_2.E( d3.a_2.k(pen.spots.get(spot).a, pen.spots.get(spot).b, 0.9f)
                    , d3.a_2.w(new WanderEnd(this))));
        }
    }
}
