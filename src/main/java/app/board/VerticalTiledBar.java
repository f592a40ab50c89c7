/*
 * Builds a vertical bar of a given size from a bottom cap, a top cap, and a middle region repeated
 * as a clipped tiled background. An optional overlap extends the tiles under both caps. Because
 * the middle is added first, the caps cover the overlap and hide any seam.
 */
package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class VerticalTiledBar extends Group {
    public VerticalTiledBar(TextureRegion top, TextureRegion middle,
            TextureRegion bottom, float width, float height) {
        super();
        layoutParts(top, middle, bottom, width, height, 0);
    }

    public VerticalTiledBar(TextureRegion top, TextureRegion middle,
            TextureRegion bottom, float width, float height, float overlap) {
        super();
        layoutParts(top, middle, bottom, width, height, overlap);
    }

    private void layoutParts(TextureRegion top, TextureRegion middle,
            TextureRegion bottom, float width, float height, float overlap) {
        // Middle
        final Actor middleActor = new TiledBackground(middle, width, height - top.getRegionHeight() - bottom.getRegionHeight() + 2 * overlap);
        middleActor.setPosition(0, bottom.getRegionHeight() - overlap);
        addActor(middleActor);

        // Bottom
        addActor(new RegionActor(bottom));

        // Top
        final Actor topActor = new RegionActor(top);
        // Starts the top cap one overlap below the middle's top: 25 + 240 - 5 = 260, which is
        // height minus the top cap's height for any overlap.
        topActor.setPosition(0, middleActor.getY() + middleActor.getHeight() - overlap);
        addActor(topActor);

        setSize(width, height);
    }


}
