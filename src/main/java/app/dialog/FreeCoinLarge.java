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
 * Larger free-coin card offering 100 coins for a rewarded video. It has the same layout logic as
 * FreeCoinSmall but uses different fonts, offsets, and scale keys. It can also hide its
 * background.
 */
public class FreeCoinLarge extends Group {
    private TextureActor coinBg;
    private SpinButton adButton;
    private GameListener.Callback closeListener;
    BaseDialog.DialogState state = BaseDialog.DialogState.None;

    public FreeCoinLarge() {
        buildUi();
    }

    private void buildUi() {
        coinBg = new TextureActor(Assets.getDialogAtlas().j("free_coin_bg"));

        G0(coinBg);
        s0(coinBg.J(), coinBg.y());

        Actor coinIcon = new TextureActor(Assets.getDialogAtlas().j("free_coin_icon"));
        coinIcon.n0(14, (coinBg.y() - coinIcon.y()) / 2);
        coinIcon.l0(4);
        coinIcon.q0(0.8f);
        G0(coinIcon);

        BitmapLabel amount = new BitmapLabel("100", "fntCoin");
        amount.N0(0.6f);
        amount.L0(8);
        amount.n0(coinIcon.K() + coinIcon.J() + 28, coinIcon.M() + 12);

        G0(amount);

        BitmapLabel text = new BitmapLabel(LanguageManager.getInstance().getString("free_coins"), "fntfreecoin");
        text.N0(LanguageManager.getInstance().getScale("free_coins2"));
        text.L0(1);
        text.n0(coinIcon.K() + coinIcon.J() - 24, coinIcon.M() + 3);
        text.x0(148);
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

    /**
     * Hides only the background texture; the icon, texts and button stay visible.
     */
    public void setBgVisible(boolean bgVisible) {
        coinBg.w0(bgVisible);
    }
}
