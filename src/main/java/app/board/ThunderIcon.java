package app.board;

import app.ui.Assets;
import game.board.Cell2;

public class ThunderIcon extends e.b.a.v.a.e_2
{
    /**
     * Every offset below assumes the 70 by 70 size set here.
     */
    public ThunderIcon(Cell2 cell) {
        s0(70, 70);
        l0(1);

        e.b.a.v.a.e_2 iconHolder = new e.b.a.v.a.e_2();
        iconHolder.s0(70, 70);
        G0(iconHolder);

        com.badlogic.gdx.graphics.g2d.o region = Assets.getMainIconAtlas().j("thunder_body");
        // Width is scaled by 0.7777778 × 1.04 × 1.03, and height by 0.7777778 × 1.18 × 1.03. A 100
        // by 100 region gives about 83.3 by 94.5.
        e.b.a.v.a.b thunderBody = new PendulumSprite(region, 2.4f, region.c() * 0.7777778f * 1.04f * 1.03f, region.b() * 0.7777778f * 1.18f * 1.03f);
        thunderBody.n0((70 - thunderBody.J())/2, (70 - thunderBody.y()) / 2);
        iconHolder.G0(thunderBody);

        region = Assets.getMainIconAtlas().j("thunder_left");
        e.b.a.v.a.b thunderLeft = new TextureActor(region, region.c() * 0.7777778f * 1.03f, region.b() * 0.7777778f * 1.03f);
        thunderLeft.l0(1);
        // The left piece starts 4 before the holder, and the right piece ends 4 past 70, mirroring
        // it.
        thunderLeft.n0(-4, (70 - thunderLeft.y()) / 2);

        thunderLeft.k(e.b.a.v.a.j.a.g(e.b.a.v.a.j.a.E(
                e.b.a.v.a.j.a.A(0.95f, 1, 1.2f),
                e.b.a.v.a.j.a.A(1, 1, 1.2f)
        )));

        iconHolder.G0(thunderLeft);

        region = Assets.getMainIconAtlas().j("thunder_right");
        e.b.a.v.a.b thunderRight = new TextureActor(region, region.c() * 0.7777778f * 1.03f, region.b() * 0.7777778f * 1.03f);
        thunderRight.l0(1);
        thunderRight.n0(70 - thunderRight.J() + 4, (70 - thunderRight.y()) / 2);

        thunderRight.k(e.b.a.v.a.j.a.g(e.b.a.v.a.j.a.E(
                e.b.a.v.a.j.a.A(0.95f, 1, 1.2f),
                e.b.a.v.a.j.a.A(1, 1, 1.2f)
        )));

        iconHolder.G0(thunderRight);

        // Only ThunderV changes iconHolder; the children inside are placed the same for every
        // cell.
        if (cell.hasType(Cell2.CellType.ThunderV)) {
            iconHolder.c0(90);
            iconHolder.n0(70, 0);
        }
    }
}
