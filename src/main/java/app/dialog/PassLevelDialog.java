/*
 * Offers to skip the current level in exchange for a rewarded video. A framed panel holds a title
 * and a localized message with the game's name filled into its format string. It also holds a no
 * button and a pass button with a spinning glow over it. No logs the choice and then closes
 * through runAction. Pass logs an ad event and starts the video, and only a successful result
 * calls the close listener given to setCloseListener. A failed video does nothing and leaves the
 * dialog open.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.board.BitmapLabel;
import app.board.RegionActor;
import app.board.SpinButton;
import app.board.TextureActor;
import app.levelhard.LevelScreen;
import app.text.LanguageManager;
import app.text.ScreenManager;
import app.ui.Assets;
import app.ui.UiFactory;
import game.board.GameListener;

public class PassLevelDialog extends BaseDialog {
    /**
     * Set from outside after construction and may be null. It is read only when the video
     * succeeds.
     */
    private GameListener.Callback closeListener;

    public  PassLevelDialog(LevelScreen screen) {
        super();
        BaseDialog.DialogState state = BaseDialog.DialogState.None;
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        ScreenManager.getInstance().getGame().logScreen("PassLevelDlg");

        // Frame
        Actor panel = UiFactory.createDialogPanel(410, 1, 1.26f, 16);
        // Centred in the 640-wide layout and 100 units up, using the same panel arguments as
        // ChallengeDialog.
        panel.setPosition((640f - panel.getWidth()) / 2f, 100);
        content.addActor(panel);

        // Title
        Actor bar = new RegionActor(Assets.getDialogAtlas().findRegion("bg_title"));
        bar.setPosition(
                panel.getX() + (panel.getWidth() - bar.getWidth()) / 2f,
                panel.getY() + panel.getHeight() - 85
        );
        content.addActor(bar);

        BitmapLabel title = new BitmapLabel(LanguageManager.getInstance().getString("pass_level"), "fntTitle");
        title.setWidth(bar.getWidth() - 10);
        title.setFontScale(LanguageManager.getInstance().getScale("pass_level_title"));
        title.setPosition(bar.getX() + 5, bar.getY() + 30);
        title.setAlignment(1);
        content.addActor(title);

        // The localized text's placeholder receives the game name. String.format ignores the extra
        // argument if the text has no placeholder, and throws if a placeholder needs a type other
        // than a string.
        String text = String.format(LanguageManager.getInstance().getString("pass_level_content"), "Fruit Funny Blocks");
        BitmapLabel label = new BitmapLabel(text,"dialog_text");
        label.setSize(panel.getWidth() - 100f, 165);
        label.setPosition(panel.getX() + 50, panel.getY() + 155);
        label.setAlignment(1);
        label.setWrap(true);
        label.setFontScale(LanguageManager.getInstance().getScale("rate_dialog_content"));
        content.addActor(label);

        // NO button
        SpinButton noBtn = UiFactory.createLevelButtonScaled(
                LanguageManager.getInstance().getString("No"), LanguageManager.getInstance().getScale("short_button"));
        noBtn.setPosition(panel.getX() + 60f, panel.getY() + 60);
        content.addActor(noBtn);
        // The event is logged at tap time, while the close waits inside the action given to
        // runAction.
        noBtn.addSpinListener(Actions.run(
                new Runnable() {
                    @Override
                    public void run() {
                        ScreenManager.getInstance().getGame().logEvent("my_game", "pass_dialog","no");
                        runAction(Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                close();
                            }
                        }));
                    }
                }
        ));

        // Pass button
        SpinButton yesBtn =UiFactory.createFreeButton(LanguageManager.getInstance().getString("pass"));
        yesBtn.setPosition(panel.getX() + panel.getWidth() - yesBtn.getWidth() - 60f, panel.getY() + 60);
        content.addActor(yesBtn);
        yesBtn.addSpinListener(Actions.run(
                new Runnable() {
                    @Override
                    public void run() {
                        ScreenManager.getInstance().getGame().logEvent("my_ads", "video_reward","pass_level");
                        // An unsuccessful video leaves the dialog as it is, so either button can
                        // be tapped again.
                        ScreenManager.getInstance().getGame().showRewardedVideo(new GameListener.StateListener() {
                            @Override
                            public void onFailure() {
                            }

                            @Override
                            public void onSuccess() {
                                // The dialog does not close itself here; what happens next depends
                                // entirely on the listener.
                                if (closeListener != null) {
                                    closeListener.run();
                                }
                            }
                        });
                    }
                }
        ));

        // Glow effect
        TextureActor glow = new TextureActor(
                Assets.getEffectAtlas().findRegion("win_item2")
        );
        glow.setOrigin(1);
        // repeat(-1) loops forever, turning 10 degrees every 0.15 seconds (about 67 degrees per
        // second) around the centre origin set above.
        glow.addAction(Actions.repeat(-1,
                Actions.rotateBy(10, 0.15f)
        ));

        // Centred on the button using the glow's unscaled size. Because the origin is the centre,
        // the 0.8 scale below shrinks it about that same point.
        glow.setPosition(
                yesBtn.getX() + (yesBtn.getWidth() - glow.getWidth()) / 2f,
                yesBtn.getY() + (yesBtn.getHeight() - glow.getHeight()) / 2f
        );
        glow.setScale(0.8f);
        // Drawn over the button, so it must let the taps through to it.
        glow.setTouchable(Touchable.disabled);

        // Placed right after the button in child order, so it draws just in front of the button.
        content.addActorAfter(yesBtn, glow);
    }
    public void setCloseListener(GameListener.Callback listener){
        this.closeListener = listener;
    }
}
