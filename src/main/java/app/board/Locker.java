/*
 * Draws a locker background holding four spine items keyed by cell type. takeItem hands out a
 * matching item and slides an upper item down into the lower slot it leaves. playEntryAnimation
 * zooms and fades the locker, then removes its parent.
 */
package app.board;

import java.util.ArrayList;
import java.util.List;
import game.board.Cell2;
import app.spine.SpineActor;
import app.ui.Assets;
import app.ui.GameConfig;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Holds four locker items taken from cell2.types at indices 3, 2, 0 and 1, so types needs
 * at least four entries. The first two items form the upper row and the last two the lower row.
 */
public class Locker extends Group {
    private List<Actor> items;
    TextureActor background;

    public Locker(Cell2 cell2) {
        TextureRegion region = Assets.getMainIconAtlas().findRegion("big_s_locker_bg");
        // Layout factor shared with the item positions; the background gets an extra 1.08 on top
        // of it.
        float scale = 0.7777778f;
        background = new TextureActor(region, region.getRegionWidth() * scale * 1.08f, region.getRegionHeight() * scale * 1.08f);

        background.setPosition(-11, -2);
        this.addActor(background);
        items = new ArrayList<>();
        addItem(this, cell2.types.get(3), 135, 96, 0.8f);
        addItem(this, cell2.types.get(2), 65, 98, 0.8f);
        addItem(this, cell2.types.get(0), 50, 61, 0.93f);
        addItem(this, cell2.types.get(1), 124, 61, 0.93f);
        setSize(140, 140);
    }

    private void addItem(Group parentView, Cell2.CellType type, float x, float y, float scale) {
        Group live = new Group();

        SpineActor image = new SpineActor("sLocker_" + type, Assets.loadAtlas("spine/sLocker.atlas"), 0.17f * scale);
        image.updateAnimation(GameConfig.fadeDuration);
        live.addActor(image);
        live.setUserObject(type);
        live.setSize(image.getWidth(), image.getHeight());
        // Item coordinates are scaled by the same factor, e.g. (50, 61) becomes about (38.9, 47.4)
        // and (135, 96) about (105, 74.7).
        live.setPosition(x * 0.7777778f, y * 0.7777778f);

        parentView.addActor(live);
        items.add(live);
    }

    public Actor takeItem(Cell2.CellType type) {
        if (items.size() > 0) {
            // Scans from the end, so lower-row items are found before upper-row ones of the same
            // type. Returns null when nothing matches; the returned actor stays attached to this
            // group.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (type == items.get(i).getUserObject()) {
                    Actor actor = items.get(i);

                    items.remove(i);
                    // 50.555557 is 65 times the layout factor, so a y at or below it marks a lower
                    // slot. An upper item (y at least 70) within 15.56 in x (20 scaled) then
                    // slides into it over 0.2 s, e.g. the item at x 50.6 into the slot at x 38.9.
                    if (actor.getY() <= 50.555557f) {
                        for (int j = items.size() - 1; j >= 0; j--) {
                            if (items.get(j).getY() >= 70.0f
                                    && Math.abs(items.get(j).getX() - actor.getX()) <= 15.555555f) {
                                items.get(j).addAction(Actions.moveTo(actor.getX(), actor.getY(), 0.2f));
                                break;
                            }
                        }
                    }

                    return actor;
                }
            }
        }

        return null;
    }

    public void playEntryAnimation() {
        // Align 1 is center, so the 7x scale grows from the middle; afterwards the parent is
        // removed, so the locker must have one.
        this.setOrigin(1);

        this.addAction(Actions.sequence(
                Actions.parallel(Actions.scaleTo(7, 7, 1.5f), Actions.alpha(0.0f, 1.4f)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        getParent().remove();
                    }
                })
        ));

    }
}
