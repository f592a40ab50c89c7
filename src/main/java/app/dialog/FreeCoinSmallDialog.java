/*
 * Builds a compact free-coin panel from a background image, a coin icon, a fixed price label, a
 * title and a free-video button with a pulsing shine over it. Tapping the button calls the
 * listener last passed to setCallback. close() disables the button's touches before sliding the
 * panel out. act() moves the lifecycle state from None to Init once isReady() reports true.
 */
package app.dialog;

import actions.Actions;
import app.board.ImageActor;
import app.board.NumberLabel;
import app.board.SpinButton;
import app.game.GameListener;
import sound.Strings;
import ui.Actor;
import ui.Group;
import ui.Touchable;
import ui.buttons.Assets;
import ui.buttons.ButtonFactory;

public class FreeCoinSmallDialog extends Group {
    BaseDialog.LifeState state = BaseDialog.LifeState.None;
    private ImageActor coinBg;
    private GameListener.ActionListener callback;
    private SpinButton okButton;

    public FreeCoinSmallDialog() {
        buildLayout();
    }

    private void buildLayout() {
        coinBg = new ImageActor(Assets.getMainAtlas().findRegion("free_coin_bg"));
        addActor(coinBg);
        setSize(coinBg.getWidth(), coinBg.getHeight());
        Actor coin = new ImageActor(Assets.getMainAtlas().findRegion("free_coin_icon"));
        // Centers the coin vertically in the background: with a 100-high background and a 60-high
        // coin, y is (100 - 60) / 2 = 20.
        coin.setPosition(14, (coinBg.getHeight() - coin.getHeight()) / 2);
        coin.setAlign(4);
        coin.setScale(0.8f);
        addActor(coin);
        NumberLabel labelPrice = new NumberLabel("100", "fntCoin");
        labelPrice.setFontScale(0.6f);
        labelPrice.setAlignment(8);
        labelPrice.setPosition(coin.getX() + coin.getWidth() + 28, coin.getY() + 12);
        addActor(labelPrice);
        NumberLabel labelTitle = new NumberLabel(Strings.getInstance().getText("free_coins"), "fntfreecoin");
        labelTitle.setText(Strings.getInstance().getSubText("free_coins2"));
        labelTitle.setAlignment(1);
        labelTitle.setPosition(coin.getX() + coin.getWidth() - 24, coin.getY() + 3);
        labelTitle.setWrapWidth(148);
        addActor(labelTitle);

        okButton = ButtonFactory.createFreeVideoButton();
        okButton.setPosition(255f, 33);
        okButton.bindSpin(Actions.runAction(new Runnable() {
            @Override
            public void run() {
                // The field is read at tap time, so a callback set after construction is used, and
                // a tap before any setCallback does nothing.
                if (callback != null)
                    callback.onAction();
            }
        }));
        addActor(okButton);
        Actor coinShine = new ImageActor(Assets.getWinAtlas().findRegion("win_item2"));
        coinShine.setAlign(1);
        coinShine.addAction(Actions.repeat(-1, Actions.pulseAction(10f, 0.15f)));
        coinShine.setPosition(okButton.getX() + (okButton.getWidth() - coinShine.getWidth()) / 2, okButton.getY() + (okButton.getHeight() - coinShine.getHeight()) / 2 + 9);
        coinShine.setScale(0.8f);
        // The shine takes no touches and is inserted right after okButton in the child list, so
        // taps over it do not stop at the shine.
        coinShine.setTouchable(Touchable.disabled);
        addActorAfter(okButton, coinShine);
    }


    public void close() {
        // Disabling touches first keeps the button from firing the callback again while the
        // slide-out runs.
        if (okButton != null) {
            okButton.setTouchable(Touchable.disabled);
        }
        ButtonFactory.slideRightOut(this, Actions.runAction(new Runnable() {
            @Override
            public void run() {
            }
        }));
    }

    public void setCallback(GameListener.ActionListener callback) {
        this.callback = callback;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (state == BaseDialog.LifeState.None) {
            if (isReady())
                state = BaseDialog.LifeState.Init;
        }
    }

    public void setCoinVisible(boolean visible) {
        // Only the background is hidden or shown; the icon, labels and button keep their
        // visibility.
        coinBg.setVisible(visible);
    }
}
