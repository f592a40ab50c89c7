package app.board;

import e.b.a.v.a.b;

public class TimedRemoval extends b {
    private float timeLeft = 0.3f;

    @Override
    public void j(float delta) {
        super.j(delta);
        // Counts down from 0.3 using each delta. timeLeft is never reset, so a0() is called on
        // every j once it reaches zero.
        timeLeft -= delta;
        if (timeLeft <= 0) {
            a0();
        }
    }
}
