/*
 * Shows a candle cell that cross-fades between two skeletons from the candle1 atlas over 0.4
 * seconds. The cell starts with only "candle2". light creates the "candle1" skeleton on its first
 * call. blowOut and light each fade one skeleton out and the other in. Both set the lit flag that
 * picks which sound a click plays.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;

public class CandleActor extends Group {
    SpineActor flameSpine;
    SpineActor candleSpine;
    /**
     * True from construction and after blowOut, false after light; a click plays TomatoSleep when
     * true and FruitBabySmile when false.
     */
    private boolean lit;

    public CandleActor() {
        super();

        candleSpine = new SpineActor("candle2", Assets.loadAtlas("spine/candle1.atlas"), 0.0624f);
        candleSpine.setPosition((70f - candleSpine.getWidth()) / 2.0f, -2.0f);
        candleSpine.updateAnimation(GameConfig.fadeDuration);
        addActor(candleSpine);

        lit = true;

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (lit) {
                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.TomatoSleep);
                } else {
                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.FruitBabySmile);
                }
            }
        });


        setSize(70f, 70f);

    }

    /**
     * Relies on flameSpine existing, so light must have run at least once before this; the candle
     * is sent behind the flame while it fades back in.
     */
    public void blowOut() {
        candleSpine.toBack();
        flameSpine.addAction(Actions.alpha(0.0f, 0.4f));
        candleSpine.addAction(Actions.alpha(1f, 0.4f));
        lit = true;
    }

    public void light() {
        // Built lazily and added at alpha 0, so the first cross-fade reveals it instead of popping
        // it in; later calls reuse the same skeleton.
        if (flameSpine == null) {

            flameSpine = new SpineActor("candle1", Assets.loadAtlas("spine/candle1.atlas"), 0.0624f);
            flameSpine.setPosition((70f - flameSpine.getWidth()) / 2.0f, 0f);
            flameSpine.updateAnimation(GameConfig.fadeDuration);
            flameSpine.setColor(1, 1, 1, 0);
            addActor(flameSpine);
        }
        // Puts the flame behind the candle skeleton while the candle fades out over it.
        flameSpine.toBack();
        candleSpine.addAction(Actions.alpha(0.0f, 0.4f));
        flameSpine.addAction(Actions.alpha(1f, 0.4f));
        lit = false;
    }
}
