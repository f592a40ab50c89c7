package app.board;

public class RegionActor extends e.b.a.v.a.b {
    protected com.badlogic.gdx.graphics.g2d.o region;

    /**
     * A null region gives a 0 by 0 size and nothing is drawn.
     */
    public RegionActor(com.badlogic.gdx.graphics.g2d.o region) {
        float width, height;
        if (region != null) {
            width = region.c();
            height = region.b();
        } else {
            width = 0;
            height = 0;
        }

        setRegion(region, width, height);
    }

    public RegionActor(com.badlogic.gdx.graphics.g2d.o region, float width, float height) {
        setRegion(region, width, height);
    }

    public void setRegion(com.badlogic.gdx.graphics.g2d.o region, float width, float height) {
        this.region = region;
        super.s0(width, height);
    }

    @Override
    public void s(com.badlogic.gdx.graphics.g2d.b batch, float parentAlpha) {
        // This takes the smaller of the two alphas. For example, 0.8 and 0.5 give 0.5.
        float a = w().d > parentAlpha ? parentAlpha : w().d;
        batch.J(w().a, w().b, w().c, a);

        // The batch color is still set when region is null.
        if (region != null) {
            batch.r(region, K(), M(), A(), B(), J(), y(), 1, 1, D());
        }
    }
}
