package app.board;

public class ThreePartBar extends e.b.a.v.a.e_2 {

    public ThreePartBar(com.badlogic.gdx.graphics.g2d.o left, com.badlogic.gdx.graphics.g2d.o middle,
            com.badlogic.gdx.graphics.g2d.o right, float width, float height) {
        super();
        layoutParts(left, middle, right, width, height, 0);
    }

    private void layoutParts(com.badlogic.gdx.graphics.g2d.o left, com.badlogic.gdx.graphics.g2d.o middle,
            com.badlogic.gdx.graphics.g2d.o right, float width, float height, int overlap) {
        // Middle
        final e.b.a.v.a.b middleActor = new RegionActor(middle, width - left.c() - right.c() + overlap, height);
        middleActor.n0(left.c() - overlap / 2, 0);
        G0(middleActor);

        // Left
        G0(new RegionActor(left));

        // Right
        final e.b.a.v.a.b rightActor = new RegionActor(right);
        rightActor.n0(width - right.c(), 0);
        G0(rightActor);
        s0(width, height);
    }
}
