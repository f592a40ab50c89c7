package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * UI panel built from three stacked texture regions.
 */
public class StackedPanel extends Group {
    /**
     * Pieces meet edge to edge with no overlap (amount 0).
     */
    public StackedPanel(TextureRegion headTexture, TextureRegion bodyTexture,
                        TextureRegion footTexture, float width, float height) {
        layout(headTexture, bodyTexture, footTexture, width, height, 0);
    }

    /**
     * Places the body between the foot and the head piece; amount is how far
     * the pieces overlap.
     */
    private void layout(TextureRegion headTexture, TextureRegion bodyTexture,
                        TextureRegion footTexture, float width, float height, float amount) {
        // Body gets the height left after head and foot plus both overlaps, e.g. height 300, head 40,
        // foot 30 and no overlap gives a 230-high body.
        Actor bodyActor = new TiledBackground(bodyTexture, width, height - headTexture.getRegionHeight() - footTexture.getRegionHeight() + 2 * amount);
        bodyActor.setPosition(0, footTexture.getRegionHeight() - amount);
        addActor(bodyActor);
        // Foot stays at the origin and is added after the body, so it draws over the overlapped
        // strip; the head is added last and draws on top.
        addActor(new ClippedTexture(footTexture));

        Actor headActor = new ClippedTexture(headTexture);
        headActor.setPosition(0, bodyActor.getY() + bodyActor.getHeight() - amount);
        addActor(headActor);
        setSize(width, height);
    }

    public StackedPanel(TextureRegion headTexture, TextureRegion bodyTexture,
                        TextureRegion footTexture, float width, float height, float amount) {
        layout(headTexture, bodyTexture, footTexture, width, height, amount);
    }
}
