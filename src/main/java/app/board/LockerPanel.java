/*
 * Builds a panel of six sLocker Spine slots from a Cell's cellTypes and hands them out one at a
 * time by type. The first cell type picks a size factor; the types at positions 3, 4 and 5 each
 * get one slot in the y 112/104 row and one in the y 61/54 row, and each slot is passed its type
 * through u0. takeSlot matches against H() and removes the match from slots, so each slot is
 * handed out at most once. playDropAnimation acts on the panel as a whole.
 */
package app.board;

import anim.SpineActor;
import ui.buttons.Assets;
import ui.buttons.Layout;
import app.game.Cell;

import java.util.ArrayList;
import java.util.List;

public class LockerPanel extends c3.e_2 {

    private List<c3.b_2> slots;

    /**
     * cellTypes must hold at least six entries, since positions 0 and 3 to 5 are read.
     */
    public LockerPanel(Cell cell) {
        j2.o_2 bgRegion = Assets.getGameAtlas().h("big_s_locker_bg");
        ImageActor bgImage = new ImageActor(
            bgRegion, 
            bgRegion.c() * 0.7777778f * 1.08f, 
            bgRegion.b() * 0.7777778f * 1.08f);
        bgImage.m0(-11, -2);
        F0(bgImage);

        float scale;
        // Only cellTypes.get(0) decides the factor: Type2, Type3 and Type4 give 0.8, 0.77 and
        // 0.76, and any other type gives 0.78.
        if (cell.cellTypes.get(0).equals(Cell.CellType.Type2)) {
            scale = 0.8f;
        } else if (cell.cellTypes.get(0).equals(Cell.CellType.Type3)) {
            scale = 0.77f;
        } else if (cell.cellTypes.get(0).equals(Cell.CellType.Type4)) {
            scale = 0.76f;
        } else {
            scale = 0.78f;
        }

        slots = new ArrayList<>();
        c3.b_2 bottom1 = createSlot(this, cell.cellTypes.get(3), 30, 112, scale);
        c3.b_2 bottom2 = createSlot(this, cell.cellTypes.get(4), 88, 104,scale);
        // Slots are listed by x 148, 88, 30, first for the y 112 row and then for the y 61 row, so
        // when types repeat takeSlot finds the x 148 slot of the first row first.
        slots.add(createSlot(this, cell.cellTypes.get(5), 148, 112, scale));
        slots.add(bottom2);
        slots.add(bottom1);
       
        c3.b_2 top1 = createSlot(this, cell.cellTypes.get(3), 30, 61, scale);
        c3.b_2 top2 = createSlot(this, cell.cellTypes.get(4), 88, 54, scale);
        slots.add(createSlot(this, cell.cellTypes.get(5), 148, 61, scale));
        slots.add(top2);
        slots.add(top1);
 

        r0(140f, 140f);
    }
   
    private c3.b_2 createSlot(c3.e_2 panel, Cell.CellType type, float x, float y, float scale) {
        c3.e_2 slot = new c3.e_2();
        // The skeleton name is sLocker_ followed by the type's string form; the 0.17 base is
        // scaled by the cell-dependent factor, for example 0.17 * 0.8 = 0.136.
        SpineActor renderer = new SpineActor("sLocker_" + type, Assets.getAtlas("spine/sLocker.atlas"), 0.17f * scale);
        renderer.setTimeScale(Layout.animationSpeed);
        slot.F0(renderer);
        slot.u0(type);
        slot.r0(
            renderer.I(), 
            renderer.x());
        // Layout coordinates are multiplied by 0.7777778, so x 148 becomes about 115.1.
        slot.m0(x * 0.7777778f, y * 0.7777778f);
        panel.F0(slot);
        return slot;
    }


    /**
     * Compares each slot's H() with == and returns the first match after removing it, or null when
     * nothing matches or the list is empty; a second call for the same type can return that type's
     * slot in the other row.
     */
    public c3.b_2 takeSlot(Cell.CellType type) {
        if (this.slots.size() > 0) {
            for(int i=0; i < this.slots.size(); i++) {
                if (type == this.slots.get(i).H()) {
                    c3.b_2 slot = this.slots.get(i);
                    this.slots.remove(i);
                    return slot;
                }
            }
        }
        return null;
    }


    public void playDropAnimation() {
        k0(1);
        j(
            d3.a_2.E(
                d3.a_2.n(
                    d3.a_2.A(7, 7, 1.5f),
                    d3.a_2.c(0.0f, 1.4f)),
                d3.a_2.w(new Runnable() {
                    @Override
                    public void run() {
                        // The Runnable calls Z on B(), not on this panel directly.
                        B().Z();
                    }
                })
            )
        );
    }
}
