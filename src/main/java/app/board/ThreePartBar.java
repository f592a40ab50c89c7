/*
 * Builds a horizontal bar of a given size from three texture regions: a left cap, a right cap and
 * a middle piece stretched between them. The middle is added first, so the caps draw over it.
 */
package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ThreePartBar extends Group {

    public ThreePartBar(TextureRegion left, TextureRegion middle,
            TextureRegion right, float width, float height) {
        super();
        layoutParts(left, middle, right, width, height, 0);
    }

    private void layoutParts(TextureRegion left, TextureRegion middle,
            TextureRegion right, float width, float height, int overlap) {
        // Middle
        final Actor middleActor = new RegionActor(middle, width - left.getRegionWidth() - right.getRegionWidth() + overlap, height);
        // overlap is an int, so overlap / 2 rounds down; the constructor always passes 0.
        middleActor.setPosition(left.getRegionWidth() - overlap / 2, 0);
        addActor(middleActor);

        // Left
        addActor(new RegionActor(left));

        // Right
        final Actor rightActor = new RegionActor(right);
        rightActor.setPosition(width - right.getRegionWidth(), 0);
        addActor(rightActor);
        setSize(width, height);
    }
}
