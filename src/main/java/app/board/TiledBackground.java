package app.board;

public class TiledBackground extends e.b.a.v.a.e_2 {
    public TiledBackground(com.badlogic.gdx.graphics.g2d.o reg, float width, float height) {
        super();

        final float regW = reg.c();
        final float regH = reg.b();

        // Counts round up so the tiles cover the area; width 100 with 30-wide tiles gives 4
        // columns (120 units), and the clip in s trims the excess.
        int countX = (int) (width / regW);
        if (countX * regW < width)
            ++countX;
        int countY = (int) (height / regH);
        if (countY * regH < height)
            ++countY;

        for (int y = 0; y < countY; ++y)
            for (int x = 0; x < countX; ++x) {
                final e.b.a.v.a.b actor = new RegionActor(reg);
                actor.n0(x * regW, y * regH);
                G0(actor);
            }

        s0(width, height);
    }

    // Clip the tiles to the group's bounds
    @Override
    public void s(com.badlogic.gdx.graphics.g2d.b batch, float alpha) {
        // Flushing first keeps earlier draws out of the clip; the second flush sends the tiles
        // before the clip ends.
        batch.flush();
        if (q(K(), M(), J(), y())) {
            super.s(batch, alpha);
            batch.flush();
            r();
        }
    }
}
