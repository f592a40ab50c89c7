package app.board;

public class VerticalTiledBar extends e.b.a.v.a.e_2 {
    public VerticalTiledBar(com.badlogic.gdx.graphics.g2d.o top, com.badlogic.gdx.graphics.g2d.o middle,
            com.badlogic.gdx.graphics.g2d.o bottom, float width, float height) {
        super();
        layoutParts(top, middle, bottom, width, height, 0);
    }

    public VerticalTiledBar(com.badlogic.gdx.graphics.g2d.o top, com.badlogic.gdx.graphics.g2d.o middle,
            com.badlogic.gdx.graphics.g2d.o bottom, float width, float height, float overlap) {
        super();
        layoutParts(top, middle, bottom, width, height, overlap);
    }

    private void layoutParts(com.badlogic.gdx.graphics.g2d.o top, com.badlogic.gdx.graphics.g2d.o middle,
            com.badlogic.gdx.graphics.g2d.o bottom, float width, float height, float overlap) {
        // Middle
        final e.b.a.v.a.b middleActor = new TiledBackground(middle, width, height - top.b() - bottom.b());
        middleActor.n0(0, bottom.b() - overlap);
        G0(middleActor);

        // Bottom
        G0(new RegionActor(bottom));

        // Top
        final e.b.a.v.a.b topActor = new RegionActor(top);
        // overlap is subtracted again here, so the top cap overlaps the middle by the same amount
        // as the bottom one.
        topActor.n0(0, middleActor.M() + middleActor.y() - overlap);
        G0(topActor);

        s0(width, height);
    }


}
