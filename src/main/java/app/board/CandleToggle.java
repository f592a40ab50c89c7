/*
 * Shows a candle inside a 70 by 70 clickable group and cross-fades to a second candle on request.
 * The constructor builds the first candle only, and showSecondCandle creates the second one the
 * first time it is called, so showSecondCandle has to run at least once before showFirstCandle.
 * The lit flag records which candle was faded in last and is read by the click listener.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import sound.SoundManager;
import spine.SpineActor;
import ui.buttons.Assets;
import ui.buttons.Layout;

/**
 * Shows one of two animated candles and plays a sound when clicked.
 */
public class CandleToggle extends Group {

    SpineActor firstCandle;
    SpineActor secondCandle;
    private boolean lit;

    public CandleToggle() {
        firstCandle = new SpineActor("candle2",
                Assets.loadTexture("spine/candle1.atlas"), 0.0624f);
        // (70 - width) / 2 centres the candle across the 70-wide group, so a 50-wide candle sits
        // at x = 10.
        firstCandle.setPosition((70 - firstCandle.getWidth()) / 2, -2);
        firstCandle.setLayout(Layout.CENTER);
        addActor(firstCandle);
        // Starts true so a click before any switch uses the first candle's sound.
        lit = true;
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Play the sound that belongs to the candle currently shown.
                if (lit) {
                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.TomatoSleep);
                } else {
                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.FruitBabySmile);
                }
            }
        });
        setSize(70, 70);
    }

    public void showFirstCandle() {
        firstCandle.D0();
        // Both fades take 0.4 seconds, so the candles cross-fade in step.
        secondCandle.addAction(Actions.alpha(0, 0.4f));
        firstCandle.addAction(Actions.alpha(1, 0.4f));
        lit = true;
    }

    public void showSecondCandle() {
        if (secondCandle == null) {
            secondCandle = new SpineActor("candle1",
                    Assets.loadTexture("spine/candle1.atlas"), 0.0624f);
            secondCandle.setPosition((70 - secondCandle.getWidth()) / 2, 0);
            secondCandle.setLayout(Layout.CENTER);
            // Zero alpha keeps the new candle invisible until the fade-in action below raises it.
            secondCandle.setColor(1, 1, 1, 0);
            addActor(secondCandle);
        }
        secondCandle.D0();
        firstCandle.addAction(Actions.alpha(0, 0.4f));
        secondCandle.addAction(Actions.alpha(1, 0.4f));
        lit = false;
    }

}
