/*
 * Asks the player to confirm switching between challenge mode and normal mode, using the base
 * slide in from the left and slide out to the right. The text shown describes the mode the player
 * would switch to. Yes flips the saved mode, saves and logs it, then slides out and closes. No
 * only slides out and closes.
 */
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

public class ChallengeModeDialog extends BaseDialog {
    @Override
    protected void buildLayout() {
        super.buildLayout();
        ScreenManager.getInstance().getGame().logScreen("ChallengeModeDescriptionDlg");

        // Start building actual dialog
        Actor bg = UiFactory.createDialogPanel(500, 2, 1.26f, 16);
        // The panel is centred in the 640-wide content group, the same way as the other dialogs.
        bg.setPosition((640 - bg.getWidth()) / 2, 100);
        content.addActor(bg);

        Actor titleBg = new RegionActor(Assets.getDialogAtlas().findRegion("bg_title"));
        titleBg.setPosition(bg.getX() + (bg.getWidth() - titleBg.getWidth()) / 2, bg.getY() + bg.getHeight() - 85);
        content.addActor(titleBg);

        BitmapLabel title = new BitmapLabel(LanguageManager.getInstance().getString("challenge_mode"), "fntTitle");
        title.setWidth(titleBg.getWidth() - 10);
        title.setFontScale(LanguageManager.getInstance().getScale("title_ask_challenge"));
        title.setPosition(titleBg.getX() + 5, titleBg.getY() + 30);
        title.setAlignment(Align.center);
        content.addActor(title);

        String key = "challenge_mode_description";
        // When challenge mode is already on, the text describes normal mode, since yes would
        // switch to it.
        if (GamePrefs.isChallengeMode()) {
            key = "normal_mode_description";
        }
        BitmapLabel contentLabel = new BitmapLabel(LanguageManager.getInstance().getString(key), "dialog_text");
        // A 250-high text box inset 60 units on each side, wrapped and left-aligned.
        contentLabel.setSize(bg.getWidth() - 120, 250);
        contentLabel.setPosition(bg.getX() + 60, bg.getY() + 155);
        contentLabel.setAlignment(Align.left);
        contentLabel.setWrap(true);
        contentLabel.setFontScale(LanguageManager.getInstance().getScale("content_ask_challenge"));
        content.addActor(contentLabel);

        final SpinButton yesButton = UiFactory.createLevelButton(LanguageManager.getInstance().getString("yes"));
        yesButton.setPosition(bg.getX() + 60, bg.getY() + 60);
        content.addActor(yesButton);

        yesButton.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // The mode is toggled from its current value, so each yes flips it; prefs are
                // saved before logging, and the log records the mode after the flip.
                GamePrefs.setChallengeMode(!GamePrefs.isChallengeMode());
                GamePrefs.flushPrefs();
                if (GamePrefs.isChallengeMode()) {
                    ScreenManager.getInstance().getGame().logEvent("my_game", "challenge", "challenge");
                } else {
                    ScreenManager.getInstance().getGame().logEvent("my_game", "challenge", "normal");
                }
                // The mode has already changed when the slide-out starts; only close() waits for
                // the animation.
                runAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }));
            }
        }));

        final SpinButton noButton = UiFactory.createLevelButton(LanguageManager.getInstance().getString("no"));
        // The no button is right-aligned with the same 60-unit inset and shares the yes button's
        // row.
        noButton.setPosition(bg.getX() + bg.getWidth() - noButton.getWidth() - 60, yesButton.getY());
        content.addActor(noButton);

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
}
