package app.dialog;

import app.board.BitmapLabel;
import app.board.SpinButton;
import app.board.TextureActor;
import app.board.VerticalFramedBar;
import app.board.VerticalTiledBar;
import app.text.LanguageManager;
import app.ui.Assets;
import app.ui.UiFactory;
import e.b.a.v.a.Actor;
import e.b.a.v.a.Group;
import e.b.a.v.a.Touchable;
import e.b.a.v.a.j.Actions;
import game.board.GameListener;

/**
 * Free-move offer panel. A spin of its button is only passed on to rewardListener; all reward
 * handling belongs to whoever sets the listener.
 */
public class WatchRewardDialog extends Group {
    private GameListener.Callback rewardListener;

    public WatchRewardDialog() {
        BaseDialog.DialogState state = BaseDialog.DialogState.None;
        buildLayout();
    }

    /* ================= layout ================= */

    private void buildLayout() {
        // Panel
        Actor panel = new VerticalTiledBar(
                Assets.getDialogAtlas().j("dialog_bg_top"),
                Assets.getDialogAtlas().j("dialog_bg_center"),
                Assets.getDialogAtlas().j("dialog_bg_bottom"),
                358, 187
        );
        panel.l0(1);
        panel.r0(1.26f, 1);
        panel.u0(Touchable.disabled);
        G0(panel);

        // Framed bar
        Actor bar = new VerticalFramedBar(
                Assets.getDialogAtlas().j("mission_blur_top"),
                Assets.getDialogAtlas().j("mission_blur_center"),
                Assets.getDialogAtlas().j("mission_blur_bottom"),
                396,
                panel.y() - 30
        );
        bar.n0(
                panel.K() + (panel.J() - bar.J()) / 2f,
                panel.M() + 9
        );
        G0(bar);

        // Bottom accent
        TextureActor bottomBg = new TextureActor(
                Assets.getDialogAtlas().j("dialog_bg_bottom2")
        );
        bottomBg.n0(-12, -35);
        bottomBg.l0(4);
        bottomBg.r0(1.16f, 1);
        G0(bottomBg);

        // This runs after the panel is added, and it takes the panel's J() and y(). The bar above
        // also takes its height and position from the panel, so the panel must be built first.
        s0(panel.J(), panel.y());

        // Text
        BitmapLabel label = new BitmapLabel(
                LanguageManager.getInstance().getText("get_free_move_watch_reward"),
                "dialog_text"
        );
        label.x0(panel.J() + 20);
        label.S0(true);
        label.N0(LanguageManager.getInstance().getFloat("free_5_move_mission_dlg"));
        label.L0(1);
        label.n0(-10, 106);
        G0(label);

        TextureActor icon = new TextureActor(
                Assets.getDialogAtlas().j("text_5_move")
        );
        icon.n0(-5, -1);
        G0(icon);

        // Button
        SpinButton btn = UiFactory.createFreeVideoButton();
        btn.n0(200, 13);
        G0(btn);

        // rewardListener is read when the spin fires, not here, so it may be set after
        // construction. While it is null the button does nothing.
        btn.addSpinListener(Actions.w(new Runnable() {
            @Override public void run() {
                if (rewardListener != null) {
                    rewardListener.call();
                }
            }
        }));

        // Glow effect
        TextureActor glow = new TextureActor(
                Assets.getEffectAtlas().j("win_item2")
        );
        glow.l0(1);
        glow.k(Actions.q(-1,
                Actions.r(10, 0.15f)
        ));

        // This uses the same centring as the bar above, again adding 9 to the second value.
        glow.n0(
                btn.K() + (btn.J() - glow.J()) / 2f,
                btn.M() + (btn.y() - glow.y()) / 2f + 9
        );
        glow.q0(0.8f);

        // The glow goes in through J0 against label rather than G0. Its place among the children
        // therefore depends on label, not on being added last.
        J0(label, glow);
    }

    /**
     * This replaces any earlier listener, and passing null turns the button off.
     */
    public void setRewardListener(GameListener.Callback listener) {
        rewardListener = listener;
    }
}
