package app.board;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;
import game.board.Cell2;
import game.board.GameListener;

public class CowActor extends Group {
    /**
     * Wrapped in a transform-enabled Container, so its parent is what spawnRock scales and what
     * resetCow hides.
     */
    BitmapLabel countLabel;

    SpineActor cowIdleSpine;
    SpineActor cowSmileSpine;


    public CowActor(Cell2 cell) {
        super();


        cowIdleSpine = new SpineActor("cowsua", Assets.loadAtlas("spine/cow.atlas"), 0.167f);
        cowIdleSpine.setPosition((140f - cowIdleSpine.getWidth()) / 2.0f, -1);
        cowIdleSpine.updateAnimation(GameConfig.fadeDuration);
        addActor(cowIdleSpine);

        cowIdleSpine.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.BoatRockAppear);
            }
        });

        // Created but not added; spawnRock attaches it at index 0 behind the counter and rocks
        // only while it plays.
        cowSmileSpine = new SpineActor("cowsmile", Assets.loadAtlas("spine/cow.atlas"), 0.167f);
        cowSmileSpine.setPosition((140f - cowSmileSpine.getWidth()) / 2.0f, -1);
        cowSmileSpine.updateAnimation(1.2f);
        cowSmileSpine.setVisible(false);

        //Count down
        countLabel = new BitmapLabel("" + cell.counter, "monster");
        countLabel.setSize(51, 46);
        countLabel.setFontScale(0.94f);
        countLabel.setAlignment(1);

        Container countActor = new Container<>(countLabel);
        countActor.setSize(countLabel.getWidth(), countLabel.getHeight());
        countActor.setPosition(90, 33);
        // Transform must be on for the Container's scale actions to take effect; origin 1
        // (Align.center) makes the pop grow from the label's centre.
        countActor.setTransform(true);
        countActor.setOrigin(1);
        addActor(countActor);


        setSize(140.0f, 70f);
    }

    public Actor spawnRock(Cell2 newCell) {

        // A counter of zero or less shows a single space, so the label goes blank rather than
        // showing 0 or a negative number.
        countLabel.setText(newCell.counter > 0 ? "" + newCell.counter : " ");
        // Pops the counter to 1.3x over 0.25 s and snaps back to normal size in 0.1 s.
        countLabel.getParent().addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.25f), Actions.scaleTo(1, 1, 0.1f)));

        if (cowIdleSpine.hasParent()) {
            cowIdleSpine.remove();
            System.out.println("Cow Remove");
        }

        // The parent check stops a second smile from starting while one is playing; such calls
        // still update the counter and add a rock.
        if (!cowSmileSpine.hasParent()) {
            cowSmileSpine.setVisible(true);
            addActorAt(0, cowSmileSpine);
            cowSmileSpine.playOnce("animation", new GameListener.Callback() {
                @Override
                public void run() {
                    System.out.println("Cow Smile Complete");
                    if (cowSmileSpine.hasParent()) {
                        cowSmileSpine.setVisible(false);
                        cowSmileSpine.remove();
                        System.out.println("Cow Smile Remove");
                    }

                    // Restores the idle skeleton at index 0, behind the counter and any rocks,
                    // once the smile ends.
                    if (!cowIdleSpine.hasParent()) {
                        addActorAt(0, cowIdleSpine);
                        System.out.println("Cow Add");
                    }
                }

            });
            System.out.println("Cow Smile Add");
        }

        Actor Rock = new TextureActor(Assets.getMainIconAtlas().findRegion("rock"));
        Actor rockActor = Rock;
        // Places the rock at x 80 plus or minus 7 and y 0 to 7, so each rock lands at a slightly
        // different spot.
        rockActor.setPosition(MathUtils.random(-7.0f, 7.0f) + 80, MathUtils.random(0, 7));
        addActor(Rock);

        return rockActor;
    }

    public void resetCow() {

        System.out.println("Cow Destroy");

        countLabel.setVisible(false);
        countLabel.getParent().setVisible(false);


        if (cowIdleSpine.hasParent())
            cowIdleSpine.remove();

        if (cowSmileSpine.hasParent())
            cowSmileSpine.remove();


        // Replaces the idle skeleton field, so any smile callback that runs later checks the
        // walking skeleton rather than the old idle one.
        cowIdleSpine = new SpineActor("cowwalk", Assets.loadAtlas("spine/cow.atlas"), 0.2f);
        cowIdleSpine.setPosition(10.0f, 0);
        cowIdleSpine.updateAnimation(2.0f);
        addActor(cowIdleSpine);

        // Walk the whole parent off the right edge of the stage, then remove it
        final Actor cow = getParent();
        if (cow != null) {
            cow.toFront();
            float dur = 0.23f;

            // Travels until the parent's x passes the stage width plus 140. At 0.23 s per 70
            // units, a 720-wide stage with the parent at x 200 gives 660 units over about 2.17 s.
            float dis = 0.0f + getStage().getWidth() + 140.0f - cow.getX();
            getParent().addAction(Actions.sequence(Actions.moveBy(dis, 0, dur * dis / 70), Actions.run(new Runnable() {
                @Override
                public void run() {
                    cow.remove();
                }
            })));
        }
    }

}
