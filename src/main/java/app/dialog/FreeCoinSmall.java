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

/**
 * Compact card offering 100 free coins for a rewarded video. The button only forwards to
 * closeListener; the owner of the card does the rest.
 */
public class FreeCoinSmall extends Group {
    private TextureActor coinBg;
    private SpinButton adButton;
    private GameListener.Callback closeListener;
    BaseDialog.DialogState state = BaseDialog.DialogState.None;

    public FreeCoinSmall() {
        buildUi();
    }

    private void buildUi() {
        coinBg = new TextureActor(Assets.getDialogAtlas().j("free_coin_bg"));

        G0(coinBg);
        // The group takes the size of the background texture, so the other offsets are relative to
        // it.
        s0(coinBg.J(), coinBg.y());

        Actor coinIcon = new TextureActor(Assets.getDialogAtlas().j("free_coin_icon"));
        coinIcon.n0(22, (coinBg.y() - coinIcon.y()) / 2);
        coinIcon.l0(4);
        coinIcon.q0(0.8f);
        G0(coinIcon);

        BitmapLabel amount = new BitmapLabel("100", "button");
        amount.L0(8);
        amount.n0(coinIcon.K() + coinIcon.J() + 24, coinIcon.M() + 45);

        G0(amount);

        BitmapLabel text = new BitmapLabel(LanguageManager.getInstance().getString("free_coins"), "win_text");
        text.N0(LanguageManager.getInstance().getScale("free_coins"));
        text.L0(8);
        text.n0(coinIcon.K() + coinIcon.J() - 20, coinIcon.M() + 1);
        text.x0(135);
        text.S0(true);
        G0(text);

        adButton = UiFactory.createFreeVideoButton();

        adButton.n0(255, 33);

        adButton.addSpinListener(Actions.w(new Runnable() {
            public void run() {
                // The listener is set after construction and may still be null when tapped.
                if (closeListener != null) {
                    closeListener.invoke();
                }
            }
        }));

        G0(adButton);

        Actor free = new TextureActor(Assets.getEffectAtlas().j("win_item2"));
        free.l0(1);
        free.k(Actions.q(-1, Actions.r(10, 0.15f)));
        free.n0(adButton.K() + (adButton.J() - free.J()) / 2, adButton.M() + (adButton.y() - free.y()) / 2 + 9);
        free.q0(0.8f);
        J0(adButton, free);
    }

    @Override
    public void j(float delta) {
        super.j(delta);
        // Runs once: after the switch to Init, later frames skip this branch.
        if (state == BaseDialog.DialogState.None && O()) {
            state = BaseDialog.DialogState.Init;
        }
    }

    public void dismiss() {
        // Touches are turned off before the exit animation starts, so the reward cannot be
        // requested while the card leaves.
        if (adButton != null) {
            adButton.u0(Touchable.disabled);
        }

        UiFactory.slideInFromRight(this, Actions.w(new Runnable() {
            public void run() {
            }
        }));
    }

    public void setCloseListener(GameListener.Callback closeListener) {
        this.closeListener = closeListener;
    }
}
