package app.board;

public class ScissorGroup extends e.b.a.v.a.e_2 {

    // Clip the children to the group's bounds
    @Override
    public void s(com.badlogic.gdx.graphics.g2d.b batch, float alpha) {
        // Flushing before and after keeps other draws out of the clipped area.
        batch.flush();
        if (q(K(), M(), J(), y())) {
            super.s(batch, alpha);
            batch.flush();
            r();
        }
    }
}
