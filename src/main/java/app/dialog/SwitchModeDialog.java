package app.dialog;

import e.b.a.v.a.Actor;
import e.b.a.v.a.j.Actions;
import app.board.BitmapLabel;
import app.board.RegionActor;
import app.board.SpinButton;
import app.text.LanguageManager;
import app.text.ScreenManager;
import app.ui.Assets;
import app.ui.UiFactory;
import game.board.GameListener;
import game.board.GamePrefs;
import game.board.Level;

public class SwitchModeDialog extends BaseDialog {
    private Level saveData;
    private GameListener.Callback confirmListener;

    public SwitchModeDialog(Level level) {
        saveData = level;
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();

        ScreenManager.getInstance().getGame().logScreen("SwitchBackToNormalMode");
        // The level's fail count is reset and saved as soon as the dialog is built, whether the
        // player then picks yes or no.
        GamePrefs.resetFailCount(saveData.levelId);
        GamePrefs.flushPrefs();

        Actor backPanel = UiFactory.createDialogPanel(410.0F, 1, 1.26F, 16.0F);
        backPanel.n0((640.0F - backPanel.J()) / 2.0F, 100.0F);
        content.G0(backPanel);

        Actor titlePanel = new RegionActor(Assets.getDialogAtlas().j("bg_title"));
        titlePanel.n0(backPanel.K() + (backPanel.J() - titlePanel.J()) / 2.0F,
                backPanel.M() + backPanel.y() - 85.0F);
        content.G0(titlePanel);

        BitmapLabel titleLabel = new BitmapLabel(LanguageManager.getInstance().getString("challenge_mode"), "fntTitle");
        titleLabel.x0(titlePanel.J() - 10.0F);
        titleLabel.N0(LanguageManager.getInstance().getScale("title_ask_challenge"));
        titleLabel.n0(titlePanel.K() + 5.0F, titlePanel.M() + 30.0F);
        titleLabel.L0(1);
        content.G0(titleLabel);

        BitmapLabel descriptionLabel = new BitmapLabel(
                LanguageManager.getInstance().getString("switch_normal_mode_description"), "dialog_text");
        descriptionLabel.s0(backPanel.J() - 110.0F, 165.0F);
        descriptionLabel.n0(backPanel.K() + 55.0F, backPanel.M() + 155.0F);
        descriptionLabel.L0(1);
        descriptionLabel.S0(true);
        descriptionLabel.N0(LanguageManager.getInstance().getScale("content_switch_back_normal"));
        descriptionLabel.L0(8);
        content.G0(descriptionLabel);

        SpinButton yesButton = UiFactory.createGreenButton(LanguageManager.getInstance().getString("yes"));
        yesButton.n0(backPanel.K() + 60.0F, backPanel.M() + 60.0F);
        content.G0(yesButton);
        yesButton.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Challenge mode is switched off and saved before the closing action is queued, so
                // the choice persists even if that action never finishes.
                GamePrefs.setChallengeMode(false);
                GamePrefs.flushPrefs();
                runAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog closes before the listener runs. The listener is optional and
                        // fires only from the yes button.
                        close();
                        if (confirmListener != null) {
                            confirmListener.call();
                        }
                    }
                }));
            }
        }));

        // The no button only closes the dialog. Fail counts have already been reset and challenge
        // mode is left unchanged.
        SpinButton noButton = UiFactory.createLevelButton(LanguageManager.getInstance().getString("no"));
        noButton.n0(backPanel.K() + backPanel.J() - noButton.J() - 60.0F, yesButton.M());
        content.G0(noButton);
        noButton.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                runAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }));
            }
        }));
    }

    /**
     * The listener is read when yes is tapped, so setting it any time before then takes effect.
     */
    public void setConfirmListener(GameListener.Callback listener) {
        confirmListener = listener;
    }
}
