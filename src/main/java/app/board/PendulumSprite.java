/*
 * Scrolls a texture sideways without end: two copies sit side by side in an inner group that moves
 * right by one tile over the duration, then jumps back.
 */
package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class PendulumSprite extends ScissorGroup {
    public PendulumSprite(TextureRegion textureRegion, float duration, float width, float height) {
        buildPair(textureRegion, duration, width, height);
    }

    private void buildPair(TextureRegion texture, float duration, float width, float height) {
        Group group = new Group();

        this.addActor(group);

        group.addActor(new TextureActor(texture, width, height));

        Actor cookie2 = new TextureActor(texture, width, height);
        cookie2.setPosition(width, 0);
        group.addActor(cookie2);

        group.setSize(width * 2, height * 2);

        this.setSize(width, height);
        // The group starts one tile to the left, e.g. with width 100 its x runs from -100 to 0 and
        // then resets; at both ends one full copy covers the outer area, so the jump does not
        // show.
        group.setPosition(-width, 0);

        group.addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(width, 0, duration),
                Actions.moveTo(-width, 0)
        )));
    }
}
