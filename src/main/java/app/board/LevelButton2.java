/*
 * Level select button. A locked level shows the inactive plate, three inactive stars and its
 * number, with touch disabled. An unlocked level shows the active plate, its number and one active
 * star per star earned. setReleaseAction adds a listener that counts a press as a click only when
 * the finger moves less than 10 units vertically. playClick then plays a sound, zooms and fades
 * the button, snaps it back, runs the supplied action and re-enables touch.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import app.text.SoundManager;
import app.text.SoundManager.SoundEffect;
import app.ui.Assets;

public class LevelButton2 extends Group {
    private int levelNumber;
    /**
     * Local y of the latest touchDown, read by the matching touchUp.
     */
    private float touchY;
    private TextureActor background;
    private SoundEffect clickEvent = SoundEffect.ClickLevel;

    public LevelButton2(int number, int stars, boolean unlocked) {
        levelNumber = number;
        if(!unlocked) {
            setTouchable(Touchable.disabled);

            background = new TextureActor(Assets.getLevelAtlas().findRegion("hard_inactive"));
            background.setPosition(0, 0);
            addActor(background);
            setSize(background.getWidth(), background.getHeight());

            // The stars span 45 units on either side of a point 4 units right of the plate's
            // middle. For a 120-wide plate, centerX is 64, the left star starts at 19, the middle
            // one is centered on 64 and the right one ends at 109.
            float centerX = background.getWidth()/2+4;

            Actor star = new TextureActor(Assets.getLevelAtlas().findRegion("star_inactive"));
            star.setPosition(centerX - 45,5);
            star.setScale(0.8f);
            addActor(star);

            star = new TextureActor(Assets.getLevelAtlas().findRegion("star_inactive"));
            star.setPosition(centerX - star.getWidth()/2, 5);
            star.setScale(0.8f);
            addActor(star);

            star = new TextureActor(Assets.getLevelAtlas().findRegion("star_inactive"));
            star.setPosition(centerX + 45 - star.getWidth(),5);
            star.setScale(0.8f);
            addActor(star);

            BitmapLabel levelLabel = new BitmapLabel(Integer.toString(levelNumber), "fntLevelNumber");
            levelLabel.setWidth(78.0f);
            levelLabel.setAlignment(1);
            levelLabel.setPosition(23, 107);
            levelLabel.setFontScale(0.86f);
            addActor(levelLabel);
        }
        else {
            buildUnlocked(stars);
        }

        // A center origin makes the click zoom grow from the middle; it uses the current size,
        // which both branches set first.
        setOrigin(1);
    }

    private void playClick(RunnableAction action) {
    	SoundManager.getInstance().getEffect(clickEvent);
        // Touch stays off until the final step, so taps during the animation are ignored.
        setTouchable(Touchable.disabled);
        clearActions();

        // scaleBy adds 7, taking the scale from 1 to 8 while alpha falls to 0.2 over 0.4 seconds.
        // The scaleTo and alpha calls that follow have no duration, so they restore the button
        // instantly before the action runs.
        addAction(Actions.sequence(
                Actions.parallel(
                        Actions.scaleBy(7, 7, 0.4f),
                        Actions.alpha(0.2f, 0.4f)
                ),
                Actions.scaleTo(1, 1),
                Actions.alpha( 1),
                action,
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setTouchable(Touchable.enabled);
                    }
                })));
    }

    private void buildUnlocked(int stars) {
        setTouchable(Touchable.enabled);

        background = new TextureActor(Assets.getLevelAtlas().findRegion("hard_active"));
        background.setPosition(0, 0);
        addActor(background);
        setSize(background.getWidth(), background.getHeight());

        BitmapLabel levelLabel = new BitmapLabel(Integer.toString(levelNumber), "fntLevelNumber");
        levelLabel.setWidth(78.0f);
        levelLabel.setAlignment(1);
        levelLabel.setPosition(23, 107);
        levelLabel.setFontScale(0.86f);
        addActor(levelLabel);

        float centerX = background.getWidth()/2+4;

        Actor star;
        // Each slot lights up once the count reaches its position: stars = 2 lights the first two,
        // 0 or less lights none, and anything above 3 lights all three.
        if(stars >=1) {
            star = new TextureActor(Assets.getLevelAtlas().findRegion("star_active"));
        }
        else {
            star = new TextureActor(Assets.getLevelAtlas().findRegion("star_inactive"));
        }
        star.setPosition(centerX - 45,5);
        star.setScale(0.8f);
        addActor(star);

        if(stars >=2) {
            star = new TextureActor(Assets.getLevelAtlas().findRegion("star_active"));
        }
        else {
            star = new TextureActor(Assets.getLevelAtlas().findRegion("star_inactive"));
        }
        star.setPosition(centerX - star.getWidth()/2, 5);
        star.setScale(0.8f);
        addActor(star);

        if(stars >= 3) {
            star = new TextureActor(Assets.getLevelAtlas().findRegion("star_active"));
        }
        else {
            star = new TextureActor(Assets.getLevelAtlas().findRegion("star_inactive"));
        }
        star.setPosition(centerX + 45 - star.getWidth(),5);
        star.setScale(0.8f);
        addActor(star);
    }

    public void setReleaseAction(final RunnableAction action) {
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touchY = y;

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // For example, a press at y 40 released at 48 counts as a click, but released at
                // 55 it does not, which lets vertical drags pass through.
                if (Math.abs(y - touchY) < 10) {
                    // A new RunnableAction wraps the same runnable on each click, so the action
                    // passed in is never added to an actor itself.
                    RunnableAction click = new RunnableAction();
                    click.setRunnable(action.getRunnable());
                    playClick(click);
                }
            }
        });
    }
}
