/*
 * A 70 by 70 icon for a special cell type. A background turns a full circle every 14 seconds
 * behind the type's own icon, which is looked up by its toString name and wobbles between 0.64 by
 * 0.62 and 0.62 by 0.64 scale each half second.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ui.Assets;
import game.board.Cell2.CellType;

public class SpecialItemIcon extends Group
{
    public SpecialItemIcon(CellType cell) {
        setSize(70, 70);

        Actor bg = new TextureActor(Assets.getMainIconAtlas().findRegion("special_bg"));
        bg.setOrigin(1);
        bg.setScale(0.63f);
        // Centered by unscaled size; with the center origin, the 0.63 scale keeps it centered.
        bg.setPosition((70 - bg.getWidth()) / 2, (70 - bg.getHeight())/2);
        addActor(bg);

        bg.addAction(Actions.forever(
                Actions.rotateBy(360, 14)
        ));

        Actor icon = new TextureActor(Assets.getMainIconAtlas().findRegion(cell.toString()));
        icon.setOrigin(1);
        icon.setScale(0.63f);
        icon.setPosition((70 - icon.getWidth()) / 2, (70 - icon.getHeight()) / 2);
        addActor(icon);

        icon.addAction(Actions.forever(
                Actions.sequence(
                        Actions.scaleTo(0.64f, 0.62f, 0.5f),
                        Actions.scaleTo(0.62f, 0.64f, 0.5f)
                )));

        setSize(70, 70);
    }
}
