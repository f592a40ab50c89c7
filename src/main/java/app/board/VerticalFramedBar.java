/*
 * Builds a vertical frame of a given size from a bottom cap at y 0, a top cap at the top edge, and
 * a middle texture stretched between them to fill the rest. The middle is added first, so the caps
 * draw over it.
 */
package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class VerticalFramedBar extends Group {

    public VerticalFramedBar(TextureRegion top, TextureRegion middle,
            TextureRegion bottom, float width, float height) {
        super();

        // Middle
        final Actor middleActor = new TextureActor(middle, width, height - top.getRegionHeight() - bottom.getRegionHeight());
        middleActor.setPosition(0, bottom.getRegionHeight());
        addActor(middleActor);

        // Bottom
        addActor(new RegionActor(bottom));

        // Top
        final Actor topActor = new RegionActor(top);
        topActor.setPosition(0, height - top.getRegionHeight());
        addActor(topActor);

        setSize(width, height);
    }
}
