/*
 * Asks whether to leave challenge mode for normal play on the given level. Building the layout
 * already resets that level's saved fail count. Yes turns challenge mode off, saves it, and after
 * closing runs the optional confirm listener; No just closes.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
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
    /**
     * The id of this level keys the fail count reset.
     */
    private Level saveData;
    private GameListener.Callback confirmListener;

    public SwitchModeDialog(Level level) {
        saveData = level;
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();

        ScreenManager.getInstance().getGame().logScreen("SwitchBackToNormalMode");
        // The reset happens whenever the dialog is built, so it applies even if the player then
        // answers No.
        GamePrefs.resetFailCount(saveData.levelId);
        GamePrefs.flushPrefs();

        Actor backPanel = UiFactory.createDialogPanel(410.0F, 1, 1.26F, 16.0F);
        // The panel is centred horizontally in the 640-wide layout: x = (640 - panel width) / 2.
        backPanel.setPosition((640.0F - backPanel.getWidth()) / 2.0F, 100.0F);
        content.addActor(backPanel);

        Actor titlePanel = new RegionActor(Assets.getDialogAtlas().findRegion("bg_title"));
        titlePanel.setPosition(backPanel.getX() + (backPanel.getWidth() - titlePanel.getWidth()) / 2.0F,
                backPanel.getY() + backPanel.getHeight() - 85.0F);
        content.addActor(titlePanel);

        BitmapLabel titleLabel = new BitmapLabel(LanguageManager.getInstance().getString("challenge_mode"), "fntTitle");
        titleLabel.setWidth(titlePanel.getWidth() - 10.0F);
        titleLabel.setFontScale(LanguageManager.getInstance().getScale("title_ask_challenge"));
        titleLabel.setPosition(titlePanel.getX() + 5.0F, titlePanel.getY() + 30.0F);
        titleLabel.setAlignment(1);
        content.addActor(titleLabel);

        BitmapLabel descriptionLabel = new BitmapLabel(
                LanguageManager.getInstance().getString("switch_normal_mode_description"), "dialog_text");
        descriptionLabel.setSize(backPanel.getWidth() - 110.0F, 165.0F);
        descriptionLabel.setPosition(backPanel.getX() + 55.0F, backPanel.getY() + 155.0F);
        descriptionLabel.setAlignment(1);
        descriptionLabel.setWrap(true);
        descriptionLabel.setFontScale(LanguageManager.getInstance().getScale("content_switch_back_normal"));
        // This later call replaces the centre alignment set above, so the wrapped description is
        // left-aligned.
        descriptionLabel.setAlignment(8);
        content.addActor(descriptionLabel);

        SpinButton yesButton = UiFactory.createGreenButton(LanguageManager.getInstance().getString("yes"));
        yesButton.setPosition(backPanel.getX() + 60.0F, backPanel.getY() + 60.0F);
        content.addActor(yesButton);
        yesButton.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // The mode change is written and saved before runAction, so it does not depend on
                // the closing step.
                GamePrefs.setChallengeMode(false);
                GamePrefs.flushPrefs();
                runAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // close is called before the listener, so when the callback runs the
                        // dialog has been closed and challenge mode is already off.
                        close();
                        if (confirmListener != null) {
                            confirmListener.run();
                        }
                    }
                }));
            }
        }));

        SpinButton noButton = UiFactory.createLevelButton(LanguageManager.getInstance().getString("no"));
        // Right-aligned 60 pixels in from the panel's right edge, on the same row as Yes.
        noButton.setPosition(backPanel.getX() + backPanel.getWidth() - noButton.getWidth() - 60.0F, yesButton.getY());
        content.addActor(noButton);
        noButton.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // No leaves challenge mode as it is and never calls the confirm listener.
                runAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }));
            }
        }));
    }

    public void setConfirmListener(GameListener.Callback listener) {
        confirmListener = listener;
    }
}
