package app.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Fills a given width and height by repeating one texture region in a grid from the lower-left
 * corner. The tile count is rounded up so the grid covers the full size. draw clips the result
 * back to the group's bounds.
 */
public class TiledBackground extends Group {
    public TiledBackground(TextureRegion reg, float width, float height) {
        super();

        final float regW = reg.getRegionWidth();
        final float regH = reg.getRegionHeight();

        int countX = (int) (width / regW);
        // Rounds up to cover any remainder; width 100 with 32-wide tiles gives 3, then 4, since 96
        // is less than 100.
        if (countX * regW < width)
            ++countX;
        int countY = (int) (height / regH);
        if (countY * regH < height)
            ++countY;

        for (int y = 0; y < countY; ++y)
            for (int x = 0; x < countX; ++x) {
                final Actor actor = new RegionActor(reg);
                actor.setPosition(x * regW, y * regH);
                addActor(actor);
            }

        setSize(width, height);
    }

    // Clip the tiles to the group's bounds
    @Override
    public void draw(Batch batch, float alpha) {
        // The last row and column may overhang; clipping trims them to the requested size, with
        // flushes keeping earlier and later sprites outside the clip.
        batch.flush();
        if (clipBegin(getX(), getY(), getWidth(), getHeight())) {
            super.draw(batch, alpha);
            batch.flush();
            clipEnd();
        }
    }
}
