/*
 * Actor that draws a TextureRegion at its position, size, origin and rotation. A null region gives
 * zero size in the one-argument constructor and draws nothing.
 */
package app.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class RegionActor extends Actor {
    protected TextureRegion region;

    public RegionActor(TextureRegion region) {
        float width, height;
        if (region != null) {
            width = region.getRegionWidth();
            height = region.getRegionHeight();
        } else {
            width = 0;
            height = 0;
        }

        setRegion(region, width, height);
    }

    public RegionActor(TextureRegion region, float width, float height) {
        setRegion(region, width, height);
    }

    public void setRegion(TextureRegion region, float width, float height) {
        this.region = region;
        super.setSize(width, height);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Uses the smaller of its own and the parent's alpha, so 0.5 under a parent at 0.8 draws
        // at 0.5.
        float a = getColor().a > parentAlpha ? parentAlpha : getColor().a;
        batch.setColor(getColor().r, getColor().g, getColor().b, a);

        if (region != null) {
            // The scale arguments are fixed at 1, so the actor's scale is not applied here.
            batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), 1, 1, getRotation());
        }
    }
}
