/*
 * Builds a strip that offers 100 free coins for a video, with a coin icon, an amount in the button
 * font, a caption that wraps to 135 units and a video button under a spinning glow. A tap only
 * calls the close listener, if one is set; the owner reacts to that. dismiss disables the button
 * and slides the strip off to the right. act marks state Init on the first frame it has a parent.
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

public class FreeCoinSmall extends Group {
    private TextureActor coinBg;
    private SpinButton adButton;
    private GameListener.Callback closeListener;
    /**
     * Package-visible marker that moves from None to Init once the strip is attached.
     */
    BaseDialog.DialogState state = BaseDialog.DialogState.None;

    public FreeCoinSmall() {
        buildUi();
    }

    private void buildUi() {
        coinBg = new TextureActor(Assets.getDialogAtlas().findRegion("free_coin_bg"));

        addActor(coinBg);
        // The strip is sized from its background region, so callers lay it out by that size.
        setSize(coinBg.getWidth(), coinBg.getHeight());

        Actor coinIcon = new TextureActor(Assets.getDialogAtlas().findRegion("free_coin_icon"));
        coinIcon.setPosition(22, (coinBg.getHeight() - coinIcon.getHeight()) / 2);
        // Origin 4 is the bottom alignment, so the icon shrinks toward its base.
        coinIcon.setOrigin(4);
        coinIcon.setScale(0.8f);
        addActor(coinIcon);

        BitmapLabel amount = new BitmapLabel("100", "button");
        amount.setAlignment(8);
        amount.setPosition(coinIcon.getX() + coinIcon.getWidth() + 24, coinIcon.getY() + 45);

        addActor(amount);

        BitmapLabel text = new BitmapLabel(LanguageManager.getInstance().getString("free_coins"), "win_text");
        text.setFontScale(LanguageManager.getInstance().getScale("free_coins"));
        // Alignment 8 is left; together with wrapping, long translations break over lines inside
        // 135 units.
        text.setAlignment(8);
        text.setPosition(coinIcon.getX() + coinIcon.getWidth() - 20, coinIcon.getY() + 1);
        text.setWidth(135);
        text.setWrap(true);
        addActor(text);

        adButton = UiFactory.createFreeVideoButton();

        adButton.setPosition(255, 33);

        // Nothing happens on tap until a close listener is set.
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
        // repeat(-1) spins forever, 10 degrees every 0.15 s.
        free.addAction(Actions.repeat(-1, Actions.rotateBy(10, 0.15f)));
        free.setPosition(adButton.getX() + (adButton.getWidth() - free.getWidth()) / 2, adButton.getY() + (adButton.getHeight() - free.getHeight()) / 2 + 9);
        free.setScale(0.8f);
        // Drawn over the button, so it must let the taps through to it.
        free.setTouchable(Touchable.disabled);
        // Inserted after the button in child order, so it draws on top.
        addActorAfter(adButton, free);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Fires once, because state leaves None on the first frame with a parent.
        if (state == BaseDialog.DialogState.None && hasParent()) {
            state = BaseDialog.DialogState.Init;
        }
    }

    public void dismiss() {
        // Taps are blocked before the slide-out begins.
        if (adButton != null) {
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
}
