/*
 * Builds a board of a background and six locker Spine actors in two rows of three. Each locker is
 * tagged with its cell type as its user object and is queued in items. takeItem hands out and
 * dequeues the first locker of a requested type, so each locker is taken at most once.
 * playEntrance scales the board up, fades it out and then removes its parent.
 */
package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import java.util.ArrayList;
import java.util.List;
import game.board.Cell2;
import app.spine.SpineActor;
import app.ui.Assets;
import app.ui.GameConfig;

public class LockerBoard extends Group {
    private List<Actor> items;

    public LockerBoard(Cell2 cell2) {
        TextureRegion crossRegion = Assets.getMainIconAtlas().findRegion("big_s_locker_bg");
        Actor bg = new TextureActor(crossRegion,
                crossRegion.getRegionWidth() * 0.7777778f * 1.08f,
                crossRegion.getRegionHeight() * 0.7777778f * 1.08f);
        bg.setPosition(-11, -7 + 5);
        addActor(bg);

        // The locker scale comes from the first type: 0.80 for Type2, 0.77 for Type3, 0.76 for
        // Type4 and 0.78 for any other type.
        float scale = 0.78f;
        if (cell2.types.get(0).equals(Cell2.CellType.Type2))
            scale = 0.80f;
        else if (cell2.types.get(0).equals(Cell2.CellType.Type3))
            scale = 0.77f;
        else if (cell2.types.get(0).equals(Cell2.CellType.Type4))
            scale = 0.76f;

        items = new ArrayList<>();

        // Types 3, 4 and 5 feed the left, middle and right columns, and the same indices are
        // reused for the bottom row, so both rows carry the same three types.
        Actor locker1 = createLocker(this, cell2.types.get(3), 30, 139 - 27, scale);
        Actor locker2 = createLocker(this, cell2.types.get(4), 88, 131 - 27, scale);
        Actor locker3 = createLocker(this, cell2.types.get(5), 148, 139 - 27, scale);

        // Each row is queued right to left, top row first, so for a given type takeItem returns
        // the top-row locker before the bottom one.
        items.add(locker3);
        items.add(locker2);
        items.add(locker1);

        Actor locker4 = createLocker(this, cell2.types.get(3), 30, 88 - 27, scale);
        Actor locker5 = createLocker(this, cell2.types.get(4), 88, 81 - 27, scale);
        Actor locker6 = createLocker(this, cell2.types.get(5), 148, 88 - 27, scale);

        items.add(locker6);
        items.add(locker5);
        items.add(locker4);

        setSize(140, 140);
    }

    private Actor createLocker(Group board, Cell2.CellType type, float x, float y, float scale) {
        Group back = new Group();

        SpineActor locker = new SpineActor("sLocker_" + type, Assets.loadAtlas("spine/sLocker.atlas"),
                scale * 0.17f);
        locker.updateAnimation(GameConfig.fadeDuration);
        back.addActor(locker);
        back.setUserObject(type);

        back.setSize(locker.getWidth(), locker.getHeight());
        // Coordinates are scaled by 0.7777778, e.g. x = 148 becomes about 115.1.
        back.setPosition(x * 0.7777778f, y * 0.7777778f);
        board.addActor(back);
        return back;
    }

    public Actor takeItem(Cell2.CellType type) {
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                // Matches by identity against the user object set in createLocker; the result is
                // null when the list is empty or no locker matches.
                if (type == items.get(i).getUserObject()) {
                    Actor itemHost = items.get(i);
                    items.remove(i);
                    return itemHost;
                }
            }
        }
        return null;
    }

    public void playEntrance() {
        // Origin 1 centers the scale-up; the 1.4s fade ends before the 1.5s scale, and the removal
        // that follows needs the board to still have a parent.
        setOrigin(1);
        addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.scaleTo(7, 7, 1.5f),
                                Actions.alpha(0, 1.4f)),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                getParent().remove();
                            }
                        })));
    }
}
