/*
 * A 140 by 140 panel with a sau Spine animation over a heart whose blood fill sits in a
 * ScissorGroup. Each dropBlood call spends one of five lives, shrinks that group by 28 units, and
 * adds and returns a blood sprite. The last drop fades the animation and then removes the panel's
 * parent.
 */
package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.spine.SpineActor;
import app.ui.Assets;
import app.ui.GameConfig;

public class SauPanel extends Group
{
    SpineActor sauAnimation = null;
    ScissorGroup heart;
    int lives = 5;

    public SauPanel() {
        sauAnimation = new SpineActor("sau", Assets.loadAtlas("spine/sau.atlas"), 0.05f);
        sauAnimation.setPosition((140 - sauAnimation.getWidth()) / 2, 2);
        sauAnimation.updateAnimation(GameConfig.fadeDuration);
        addActor(sauAnimation);

        Actor heartBack = new TextureActor(Assets.getEffectAtlas().findRegion("skeleton_heart_bg"));
        // Alignment 12 is bottom plus left in libGDX's Align, so the 0.7777778 scale keeps the
        // bottom-left corner fixed.
        heartBack.setOrigin(12);
        heartBack.setScale(0.7777778f);
        heartBack.setPosition(2, 0);
        addActor(heartBack);

        TextureRegion bloodRegion = Assets.getEffectAtlas().findRegion("skeleton_heart_full");
        // The fill is sized directly by the same factor, which gives its group a matching size.
        Actor bloodActor = new TextureActor(bloodRegion, bloodRegion.getRegionWidth() * 0.7777778f, bloodRegion.getRegionHeight() * 0.7777778f);
        heart = new ScissorGroup();
        heart.setSize(bloodActor.getWidth(), bloodActor.getHeight());
        heart.addActor(bloodActor);
        heart.setPosition(heartBack.getX(), heartBack.getY());
        addActor(heart);

        setSize(140, 140);
    }

    public Actor dropBlood() {
        if (lives <= 0)
            return null;

        heart.addAction(Actions.sequence(Actions.sizeBy(0, -28, 1f)));
        lives--;

        Actor blood = new TextureActor(Assets.getMainIconAtlas().findRegion("skeleton_blood"));
        // The height is read before the shrink action has stepped, so the sprite marks the fill's
        // top as it was before this drop.
        blood.setPosition(0, heart.getHeight());
        addActor(blood);

        if (lives == 0) {
            sauAnimation.addAction(Actions.sequence(
                    Actions.alpha(0, 0.7f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Inside the Runnable, getParent() belongs to this panel, so the
                            // panel's container is removed, not just the panel.
                            getParent().remove();
                        }
                    })
            ));
        }

        return blood;
    }
}
