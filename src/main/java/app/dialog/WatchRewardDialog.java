/*
 * Builds a small panel that offers five free moves for watching a video. It is a plain Group, not
 * a BaseDialog. The constructor builds all of it at once: a stretched background, a framed border,
 * an accent strip along the bottom, the text, a move icon, and a video button with a spinning
 * glow. Tapping the button only calls the callback set with setRewardListener; the panel does
 * nothing else on tap.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.board.BitmapLabel;
import app.board.SpinButton;
import app.board.TextureActor;
import app.board.VerticalFramedBar;
import app.board.VerticalTiledBar;
import app.text.LanguageManager;
import app.ui.Assets;
import app.ui.UiFactory;
import game.board.GameListener;

public class WatchRewardDialog extends Group {
    /**
     * May be null, or set after construction. It is read only on tap, so setting it late still
     * takes effect.
     */
    private GameListener.Callback rewardListener;

    public WatchRewardDialog() {
        BaseDialog.DialogState state = BaseDialog.DialogState.None;
        buildLayout();
    }

    /* ================= layout ================= */

    private void buildLayout() {
        // Panel
        Actor panel = new VerticalTiledBar(
                Assets.getDialogAtlas().findRegion("dialog_bg_top"),
                Assets.getDialogAtlas().findRegion("dialog_bg_center"),
                Assets.getDialogAtlas().findRegion("dialog_bg_bottom"),
                358, 187
        );
        // Origin 1 is centre alignment, so the 1.26 horizontal stretch grows the background about
        // its middle, while its unscaled width is still what the layout uses.
        panel.setOrigin(1);
        panel.setScale(1.26f, 1);
        panel.setTouchable(Touchable.disabled);
        addActor(panel);

        // Framed bar
        Actor bar = new VerticalFramedBar(
                Assets.getDialogAtlas().findRegion("mission_blur_top"),
                Assets.getDialogAtlas().findRegion("mission_blur_center"),
                Assets.getDialogAtlas().findRegion("mission_blur_bottom"),
                396,
                panel.getHeight() - 30
        );
        // Centred on the panel's unscaled width and raised 9 units. Its height is 30 less than the
        // panel's.
        bar.setPosition(
                panel.getX() + (panel.getWidth() - bar.getWidth()) / 2f,
                panel.getY() + 9
        );
        addActor(bar);

        // Bottom accent
        TextureActor bottomBg = new TextureActor(
                Assets.getDialogAtlas().findRegion("dialog_bg_bottom2")
        );
        bottomBg.setPosition(-12, -35);
        // Origin 4 is bottom alignment, so the 1.16 stretch widens the strip from its bottom
        // centre. The strip starts 12 units left of and 35 below the group origin.
        bottomBg.setOrigin(4);
        bottomBg.setScale(1.16f, 1);
        addActor(bottomBg);

        // The group takes the panel's unscaled size, which MissionDialog uses to centre this panel
        // and stack it below its own. The 1.26 stretch and the lower strip reach past that size.
        setSize(panel.getWidth(), panel.getHeight());

        // Text
        BitmapLabel label = new BitmapLabel(
                LanguageManager.getInstance().getString("get_free_move_watch_reward"),
                "dialog_text"
        );
        // The label is 20 wider than the panel and shifted 10 left, so its centred text lines up
        // with the panel's middle.
        label.setWidth(panel.getWidth() + 20);
        label.setWrap(true);
        label.setFontScale(LanguageManager.getInstance().getScale("free_5_move_mission_dlg"));
        label.setAlignment(1);
        label.setPosition(-10, 106);
        addActor(label);

        TextureActor icon = new TextureActor(
                Assets.getDialogAtlas().findRegion("text_5_move")
        );
        icon.setPosition(-5, -1);
        addActor(icon);

        // Button
        SpinButton btn = UiFactory.createFreeVideoButton();
        btn.setPosition(200, 13);
        addActor(btn);

        btn.addSpinListener(Actions.run(new Runnable() {
            @Override public void run() {
                if (rewardListener != null) {
                    rewardListener.run();
                }
            }
        }));

        // Glow effect
        TextureActor glow = new TextureActor(
                Assets.getEffectAtlas().findRegion("win_item2")
        );
        glow.setOrigin(1);
        // Spins forever at 10 degrees per 0.15 seconds around its centre origin.
        glow.addAction(Actions.repeat(-1,
                Actions.rotateBy(10, 0.15f)
        ));

        // Centred on the button and raised 9 units. With the centre origin, the 0.8 scale keeps it
        // centred there.
        glow.setPosition(
                btn.getX() + (btn.getWidth() - glow.getWidth()) / 2f,
                btn.getY() + (btn.getHeight() - glow.getHeight()) / 2f + 9
        );
        glow.setScale(0.8f);

        // Placed right after the label in child order, so it draws in front of the text but behind
        // the icon and the button, which were added later.
        addActorAfter(label, glow);
    }

    public void setRewardListener(GameListener.Callback listener) {
        rewardListener = listener;
    }
}
