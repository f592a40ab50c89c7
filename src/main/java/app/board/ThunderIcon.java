/*
 * A 70 by 70 thunder icon: a holder group carries a PendulumSprite body between left and right
 * side pieces that pulse narrower and back. The whole holder is turned upright for a ThunderV
 * cell.
 */
package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ui.Assets;
import game.board.Cell2;

public class ThunderIcon extends Group
{
    public ThunderIcon(Cell2 cell) {
        setSize(70, 70);
        setOrigin(1);

        Group iconHolder = new Group();
        iconHolder.setSize(70, 70);
        addActor(iconHolder);

        TextureRegion region = Assets.getMainIconAtlas().findRegion("thunder_body");
        // The body size multiplies the region by 0.7777778 and 1.03 like the side pieces, plus
        // 1.04 across and 1.18 up.
        Actor thunderBody = new PendulumSprite(region, 2.4f, region.getRegionWidth() * 0.7777778f * 1.04f * 1.03f, region.getRegionHeight() * 0.7777778f * 1.18f * 1.03f);
        thunderBody.setPosition((70 - thunderBody.getWidth())/2, (70 - thunderBody.getHeight()) / 2);
        iconHolder.addActor(thunderBody);

        region = Assets.getMainIconAtlas().findRegion("thunder_left");
        Actor thunderLeft = new TextureActor(region, region.getRegionWidth() * 0.7777778f * 1.03f, region.getRegionHeight() * 0.7777778f * 1.03f);
        thunderLeft.setOrigin(1);
        // The side pieces overhang the box by 4 units, the left one at -4 and the right one at 70
        // minus its width plus 4.
        thunderLeft.setPosition(-4, (70 - thunderLeft.getHeight()) / 2);

        // Width drops to 0.95 and returns, taking 1.2 seconds each way, about the piece's center.
        thunderLeft.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(0.95f, 1, 1.2f),
                Actions.scaleTo(1, 1, 1.2f)
        )));

        iconHolder.addActor(thunderLeft);

        region = Assets.getMainIconAtlas().findRegion("thunder_right");
        Actor thunderRight = new TextureActor(region, region.getRegionWidth() * 0.7777778f * 1.03f, region.getRegionHeight() * 0.7777778f * 1.03f);
        thunderRight.setOrigin(1);
        thunderRight.setPosition(70 - thunderRight.getWidth() + 4, (70 - thunderRight.getHeight()) / 2);

        thunderRight.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(0.95f, 1, 1.2f),
                Actions.scaleTo(1, 1, 1.2f)
        )));

        iconHolder.addActor(thunderRight);

        if (cell.hasType(Cell2.CellType.ThunderV)) {
            // Rotating 90 about the holder's origin at (0,0) maps (x,y) to (-y,x), which moves the
            // content to x from -70 to 0. Shifting the holder to x 70 brings it back into the box.
            iconHolder.rotateBy(90);
            iconHolder.setPosition(70, 0);
        }
    }
}
