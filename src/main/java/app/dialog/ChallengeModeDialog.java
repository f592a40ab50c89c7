package app.dialog;

import app.board.BitmapLabel;
import app.board.RegionActor;
import app.board.SpinButton;
import game.board.GamePrefs;
import app.text.LanguageManager;
import app.text.ScreenManager;
import app.ui.Assets;
import app.ui.UiFactory;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

/**
 * Asks whether to switch between challenge and normal mode.
 */
public class ChallengeModeDialog extends BaseDialog {
    @Override
    protected void buildLayout() {
        super.buildLayout();
        ScreenManager.getInstance().getGame().hideLabel("ChallengeModeDescriptionDlg");

        // Start building actual dialog
        Actor bg = UiFactory.createDialogPanel(500, 2, 1.26f, 16);
        bg.n0((640 - bg.J()) / 2, 100);
        content.G0(bg);

        Actor titleBg = new RegionActor(Assets.getDialogAtlas().j("bg_title"));
        titleBg.n0(bg.K() + (bg.J() - titleBg.J()) / 2, bg.M() + bg.y() - 85);
        content.G0(titleBg);

        BitmapLabel title = new BitmapLabel(LanguageManager.getInstance().getString("challenge_mode"), "fntTitle");
        title.x0(titleBg.J() - 10);
        title.N0(LanguageManager.getInstance().getScale("title_ask_challenge"));
        title.n0(titleBg.K() + 5, titleBg.M() + 30);
        title.L0(Align.center);
        content.G0(title);

        String key = "challenge_mode_description";
        // The text describes the mode the player would switch to: normal mode when challenge mode
        // is on.
        if (GamePrefs.isChallengeMode()) {
            key = "normal_mode_description";
        }
        BitmapLabel contentLabel = new BitmapLabel(LanguageManager.getInstance().getString(key), "dialog_text");
        contentLabel.s0(bg.J() - 120, 250);
        contentLabel.n0(bg.K() + 60, bg.M() + 155);
        contentLabel.L0(Align.left);
        contentLabel.S0(true);
        contentLabel.N0(LanguageManager.getInstance().getScale("content_ask_challenge"));
        content.G0(contentLabel);

        final SpinButton yesButton = UiFactory.createLevelButton(LanguageManager.getInstance().getString("yes"));
        yesButton.n0(bg.K() + 60, bg.M() + 60);
        content.G0(yesButton);

        yesButton.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Yes toggles the mode, so the same button switches either way. The new value is
                // flushed before the log reads it.
                GamePrefs.setChallengeMode(!GamePrefs.isChallengeMode());
                GamePrefs.flushPrefs();
                if (GamePrefs.isChallengeMode()) {
                    ScreenManager.getInstance().getGame().logEvent("my_game", "challenge", "challenge");
                } else {
                    ScreenManager.getInstance().getGame().logEvent("my_game", "challenge", "normal");
                }
                // The mode has already changed before the slide-out starts.
                runAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }));
            }
        }));

        final SpinButton noButton = UiFactory.createLevelButton(LanguageManager.getInstance().getString("no"));
        noButton.n0(bg.K() + bg.J() - noButton.J() - 60, yesButton.M());
        content.G0(noButton);

        noButton.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // No changes nothing and only closes the dialog after the slide.
                runAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }));
            }
        }));
    }
}
