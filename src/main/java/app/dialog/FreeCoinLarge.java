/*
 * Builds a self-sizing strip that offers 100 free coins for a video: a background, a coin icon, an
 * amount, a localized caption and a video button under a spinning glow. A tap only calls the close
 * listener, if one is set, so the caller decides what happens next. dismiss disables the button
 * and slides the strip out to the right. act moves state from None to Init on the first frame it
 * has a parent. setBgVisible hides only the background and leaves the rest showing.
 */
package app.dialog;

import app.board.BitmapLabel;
import app.board.SpinButton;
import app.board.TextureActor;
import game.board.GameListener;
import app.text.LanguageManager;
import app.ui.Assets;
import app.ui.UiFactory;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class FreeCoinLarge extends Group {
    private TextureActor coinBg;
    private SpinButton adButton;
    private GameListener.Callback closeListener;
    /**
     * Package-visible marker that starts at None and becomes Init once the strip is attached.
     */
    BaseDialog.DialogState state = BaseDialog.DialogState.None;

    public FreeCoinLarge() {
        buildUi();
    }

    private void buildUi() {
        coinBg = new TextureActor(Assets.getDialogAtlas().findRegion("free_coin_bg"));

        addActor(coinBg);
        // The strip takes the size of the background region, so callers can place it by its width
        // and height.
        setSize(coinBg.getWidth(), coinBg.getHeight());

        Actor coinIcon = new TextureActor(Assets.getDialogAtlas().findRegion("free_coin_icon"));
        coinIcon.setPosition(14, (coinBg.getHeight() - coinIcon.getHeight()) / 2);
        // Origin 4 is the bottom alignment, so the 0.8 scale shrinks the icon toward its base.
        coinIcon.setOrigin(4);
        coinIcon.setScale(0.8f);
        addActor(coinIcon);

        BitmapLabel amount = new BitmapLabel("100", "fntCoin");
        amount.setFontScale(0.6f);
        // Alignment 8 is left, so the amount grows rightward from its position.
        amount.setAlignment(8);
        amount.setPosition(coinIcon.getX() + coinIcon.getWidth() + 28, coinIcon.getY() + 12);

        addActor(amount);

        BitmapLabel text = new BitmapLabel(LanguageManager.getInstance().getString("free_coins"), "fntfreecoin");
        text.setFontScale(LanguageManager.getInstance().getScale("free_coins2"));
        text.setAlignment(1);
        text.setPosition(coinIcon.getX() + coinIcon.getWidth() - 24, coinIcon.getY() + 3);
        text.setWidth(148);
        addActor(text);

        adButton = UiFactory.createFreeVideoButton();
        adButton.setPosition(255, 33);

        // Does nothing while no close listener has been set.
        adButton.addSpinListener(Actions.run(new Runnable() {
            public void run() {
                if (closeListener != null) {
                    closeListener.run();
                }
            }
        }));

        addActor(adButton);

        Actor free = new TextureActor(Assets.getEffectAtlas().findRegion("win_item2"));
        free.setOrigin(1);
        // repeat(-1) loops forever, turning 10 degrees every 0.15 s.
        free.addAction(Actions.repeat(-1, Actions.rotateBy(10, 0.15f)));
        free.setPosition(adButton.getX() + (adButton.getWidth() - free.getWidth()) / 2, adButton.getY() + (adButton.getHeight() - free.getHeight()) / 2 + 9);
        free.setScale(0.8f);
        // Drawn over the button, so it must let the taps through to it.
        free.setTouchable(Touchable.disabled);
        // Inserted after the button in child order, so it is drawn above it.
        addActorAfter(adButton, free);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Runs only once, since state leaves None on the first frame with a parent.
        if (state == BaseDialog.DialogState.None && hasParent()) {
            state = BaseDialog.DialogState.Init;
        }
    }

    public void dismiss() {
        if (adButton != null) {
            // Disabled first so no tap during the slide-out reaches the close listener.
            adButton.setTouchable(Touchable.disabled);
        }

        UiFactory.slideOutRight(this, Actions.run(new Runnable() {
            public void run() {
            }
        }));
    }

    public void setCloseListener(GameListener.Callback closeListener) {
        this.closeListener = closeListener;
    }

    public void setBgVisible(boolean bgVisible) {
        coinBg.setVisible(bgVisible);
    }
}
