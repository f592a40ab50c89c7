package app.board;

import app.ui.Assets;
import game.board.Cell2.CellType;

public class SpecialItemIcon extends e.b.a.v.a.e_2
{
    public SpecialItemIcon(CellType cell) {
        // Size is set again at the end. The offsets below all assume 70.
        s0(70, 70);

        e.b.a.v.a.b bg = new TextureActor(Assets.getMainIconAtlas().j("special_bg"));
        bg.l0(1);
        bg.q0(0.63f);
        bg.n0((70 - bg.J()) / 2, (70 - bg.y())/2);
        G0(bg);

        bg.k(e.b.a.v.a.j.a.g(
                e.b.a.v.a.j.a.r(360, 14)
        ));

        // The region name is cell.toString(), so each CellType needs a region with that name.
        e.b.a.v.a.b icon = new TextureActor(Assets.getMainIconAtlas().j(cell.toString()));
        icon.l0(1);
        icon.q0(0.63f);
        icon.n0((70 - icon.J()) / 2, (70 - icon.y()) / 2);
        G0(icon);

        // Values cycle 0.64, 0.62, 0.64 in two 0.5f steps, different from the 0.63f above.
        icon.k(e.b.a.v.a.j.a.g(
                e.b.a.v.a.j.a.E(
                        e.b.a.v.a.j.a.A(0.64f, 0.62f, 0.5f),
                        e.b.a.v.a.j.a.A(0.62f, 0.64f, 0.5f)
                )));

        s0(70, 70);
    }
}
