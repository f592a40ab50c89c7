package app.board;

public class VerticalFramedBar extends e.b.a.v.a.e_2 {

    public VerticalFramedBar(com.badlogic.gdx.graphics.g2d.o top, com.badlogic.gdx.graphics.g2d.o middle,
            com.badlogic.gdx.graphics.g2d.o bottom, float width, float height) {
        super();

        // Middle
        final e.b.a.v.a.b middleActor = new TextureActor(middle, width, height - top.b() - bottom.b());
        middleActor.n0(0, bottom.b());
        G0(middleActor);

        // Bottom
        G0(new RegionActor(bottom));

        // Top
        final e.b.a.v.a.b topActor = new RegionActor(top);
        topActor.n0(0, height - top.b());
        G0(topActor);

        s0(width, height);
    }
}
