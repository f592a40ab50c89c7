package app.board;

import java.util.ArrayList;
import java.util.List;
import game.board.Cell2;
import app.spine.SpineActor;
import app.ui.Assets;
import app.ui.GameConfig;
import com.badlogic.gdx.graphics.g2d.o;
import e.b.a.v.a.b;
import e.b.a.v.a.e_2;

public class LockerBoard extends e_2 {
    private List<b> items;

    public LockerBoard(Cell2 cell2) {
        o crossRegion = Assets.getMainIconAtlas().j("big_s_locker_bg");
        b bg = new TextureActor(crossRegion,
                crossRegion.c() * 0.7777778f * 1.08f,
                crossRegion.b() * 0.7777778f * 1.08f);
        bg.n0(-11, -7 + 5);
        G0(bg);

        float scale = 0.78f;
        // types.get(0) picks the scale: Type2 gives 0.80, Type3 gives 0.77, Type4 gives 0.76, and
        // anything else gives 0.78. Indices 3 to 5 are read below, so types needs at least six
        // entries.
        if (cell2.types.get(0).equals(Cell2.CellType.Type2))
            scale = 0.80f;
        else if (cell2.types.get(0).equals(Cell2.CellType.Type3))
            scale = 0.77f;
        else if (cell2.types.get(0).equals(Cell2.CellType.Type4))
            scale = 0.76f;

        items = new ArrayList<>();

        // Positions are in an unscaled layout, and createLocker multiplies them by 0.7777778. For
        // example, x = 148 becomes about 115.1.
        b locker1 = createLocker(this, cell2.types.get(3), 30, 139 - 27, scale);
        b locker2 = createLocker(this, cell2.types.get(4), 88, 131 - 27, scale);
        b locker3 = createLocker(this, cell2.types.get(5), 148, 139 - 27, scale);

        // Each row is added from right to left, with the larger-y row first. This order decides
        // which locker takeItem returns first.
        items.add(locker3);
        items.add(locker2);
        items.add(locker1);

        // The second row reuses types 3 to 5, so each of those types appears twice.
        b locker4 = createLocker(this, cell2.types.get(3), 30, 88 - 27, scale);
        b locker5 = createLocker(this, cell2.types.get(4), 88, 81 - 27, scale);
        b locker6 = createLocker(this, cell2.types.get(5), 148, 88 - 27, scale);

        items.add(locker6);
        items.add(locker5);
        items.add(locker4);

        s0(140, 140);
    }

    private b createLocker(e_2 board, Cell2.CellType type, float x, float y, float scale) {
        e_2 back = new e_2();

        SpineActor locker = new SpineActor("sLocker_" + type, Assets.loadAtlas("spine/sLocker.atlas"),
                scale * 0.17f);
        locker.setSpeed(GameConfig.fadeDuration);
        back.G0(locker);
        back.v0(type);

        back.s0(locker.J(), locker.y());
        back.n0(x * 0.7777778f, y * 0.7777778f);
        board.G0(back);
        return back;
    }

    /**
     * Compares type against each item's I() with ==, then removes and returns the first match in
     * list order. It returns null when nothing matches or the list is empty. Only the list entry
     * is removed here.
     */
    public b takeItem(Cell2.CellType type) {
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (type == items.get(i).I()) {
                    b itemHost = items.get(i);
                    items.remove(i);
                    return itemHost;
                }
            }
        }
        return null;
    }

    public void playEntrance() {
        l0(1);
        k(
                e.b.a.v.a.j.a.E(
                        e.b.a.v.a.j.a.n(
                                e.b.a.v.a.j.a.A(7, 7, 1.5f),
                                e.b.a.v.a.j.a.c(0, 1.4f)),
                        e.b.a.v.a.j.a.w(new Runnable() {
                            @Override
                            public void run() {
                                C().a0();
                            }
                        })));
    }
}
