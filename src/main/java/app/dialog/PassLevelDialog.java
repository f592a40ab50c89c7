package app.dialog;

import app.board.BitmapLabel;
import app.board.RegionActor;
import app.board.SpinButton;
import app.board.TextureActor;
import app.levelhard.LevelScreen;
import app.text.LanguageManager;
import app.text.ScreenManager;
import app.ui.Assets;
import app.ui.UiFactory;
import e.b.a.v.a.Actor;
import e.b.a.v.a.j.Actions;
import game.board.GameListener;

/**
 * Offers to pass the current level after a rewarded video. The pass itself is left to
 * closeListener.
 */
public class PassLevelDialog extends BaseDialog {
    private GameListener.Callback closeListener;

    public  PassLevelDialog(LevelScreen screen) {
        super();
        BaseDialog.DialogState state = BaseDialog.DialogState.None;
        buildLayout();
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        ScreenManager.getInstance().getPlatform().logScreen("PassLevelDlg");

        // Frame
        Actor panel = UiFactory.createDialogPanel(410, 1, 1.26f, 16);
        panel.n0((640f - panel.J()) / 2f, 100);
        content.G0(panel);

        // Title
        Actor bar = new RegionActor(Assets.getDialogAtlas().j("bg_title"));
        bar.n0(
                panel.K() + (panel.J() - bar.J()) / 2f,
                panel.M() + panel.y() - 85
        );
        content.G0(bar);

        BitmapLabel title = new BitmapLabel(LanguageManager.getInstance().getText("pass_level"), "fntTitle");
        title.x0(bar.J() - 10);
        title.N0(LanguageManager.getInstance().getFloat("pass_level_title"));
        title.n0(bar.K() + 5, bar.M() + 30);
        title.L0(1);
        content.G0(title);

        // The translated text must hold exactly one format specifier for the name. A text with
        // more specifiers throws when formatted; an extra argument is ignored.
        String text = String.format(LanguageManager.getInstance().getText("pass_level_content"), "Fruit Funny Blocks");
        BitmapLabel label = new BitmapLabel(text,"dialog_text");
        label.s0(panel.J() - 100f, 165);
        label.n0(panel.K() + 50, panel.M() + 155);
        label.L0(1);
        label.S0(true);
        label.N0(LanguageManager.getInstance().getFloat("rate_dialog_content"));
        content.G0(label);

        // NO button
        SpinButton noBtn = UiFactory.createLevelButtonScaled(
                LanguageManager.getInstance().getText("No"), LanguageManager.getInstance().getFloat("short_button"));
        noBtn.n0(panel.K() + 60f, panel.M() + 60);
        content.G0(noBtn);
        // The event is logged at once, while close waits for the runAction action.
        noBtn.addSpinListener(Actions.w(
                new Runnable() {
                    @Override
                    public void run() {
                        ScreenManager.getInstance().getPlatform().logEvent("my_game", "pass_dialog","no");
                        runAction(Actions.w(new Runnable() {
                            @Override
                            public void run() {
                                close();
                            }
                        }));
                    }
                }
        ));

        // Pass button
        SpinButton yesBtn =UiFactory.createFreeButton(LanguageManager.getInstance().getText("pass"));
        yesBtn.n0(panel.K() + panel.J() - yesBtn.J() - 60f, panel.M() + 60);
        content.G0(yesBtn);
        yesBtn.addSpinListener(Actions.w(
                new Runnable() {
                    @Override
                    public void run() {
                        ScreenManager.getInstance().getPlatform().logEvent("my_ads", "video_reward","pass_level");
                        // Cancelling leaves the dialog open. Completing only calls closeListener:
                        // this dialog does not close itself, and with no listener set nothing
                        // happens.
                        ScreenManager.getInstance().getPlatform().showRewardedVideo(new GameListener.StateListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onComplete() {
                                if (closeListener != null) {
                                    closeListener.call();
                                }
                            }
                        });
                    }
                }
        ));

        // Glow effect
        TextureActor glow = new TextureActor(
                Assets.getEffectAtlas().j("win_item2")
        );
        glow.l0(1);
        glow.k(Actions.q(-1,
                Actions.r(10, 0.15f)
        ));

        // Centred on the pass button, without the 9 offset the free-move glow uses.
        glow.n0(
                yesBtn.K() + (yesBtn.J() - glow.J()) / 2f,
                yesBtn.M() + (yesBtn.y() - glow.y()) / 2f
        );
        glow.q0(0.8f);

        // Inserted through J0 against yesBtn rather than added last.
        content.J0(yesBtn, glow);
    }
    /**
     * The listener is read when the video completes, so it may be set any time before that. A
     * later call replaces the earlier one.
     */
    public void setCloseListener(GameListener.Callback listener){
        this.closeListener = listener;
    }
}
