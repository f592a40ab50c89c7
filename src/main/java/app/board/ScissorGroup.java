package app.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Clips its children's drawing to the group's own rectangle using scissor clipping.
 */
public class ScissorGroup extends Group {

    // Clip the children to the group's bounds
    @Override
    public void draw(Batch batch, float alpha) {
        // Flushing first draws sprites already queued outside the clip; flushing again before
        // clipEnd draws the children while the clip still applies.
        batch.flush();
        if (clipBegin(getX(), getY(), getWidth(), getHeight())) {
            super.draw(batch, alpha);
            batch.flush();
            clipEnd();
        }
    }
}
