/*
 * Shows a modal offering a fixed hundred-coin reward for watching a video, then fires the callback
 * and closes after a five-second countdown. The content slides in, and only when that animation
 * finishes does setStateActive let act start subtracting frame time. The cancel button slides the
 * content out and closes without firing. When the countdown reaches zero, the callback fires once,
 * is cleared, and the dialog closes at once with no slide-out.
 */
package app.dialog;

import actions.Action;
import actions.Actions;
import app.board.ClippedTexture;
import app.board.ImageActor;
import app.board.NumberLabel;
import app.board.SpinButton;
import app.game.GameListener;
import sound.Strings;
import ui.Actor;
import ui.buttons.Assets;
import ui.buttons.ButtonFactory;

public class BoosterWatchDialog extends BaseDialog {

    /**
     * Seconds left before the callback fires. It only drops while the state is Active, so the
     * slide-in time does not count.
     */
    private double countdown = 5;
    private NumberLabel countdownLabel;

    String iconName;
    /**
     * Fired at most once, because act clears it right after calling it; frames after zero then do
     * nothing.
     */
    GameListener.ActionListener callback;

    public BoosterWatchDialog(String iconName, GameListener.ActionListener callback) {
        this.iconName = iconName;
        this.callback = callback;
    }

    @Override
    protected void startEntryAnimation() {
        // Activation waits for the slide-in to finish, and that is what lets act start the
        // countdown.
        ButtonFactory.slideDownIn(contentGroup, Actions.run(new Runnable() {
            @Override
            public void run() {
                setStateActive();
            }
        }));
    }

    @Override
    protected void playTransition(Action action) {
        ButtonFactory.slideUpOut(contentGroup, action);
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();

        Actor dialogBg = ButtonFactory.createDialog(410, 1, 1.26f, 16);
        // Centres the panel across a 640-unit width, 100 units up. Every other widget is placed
        // relative to this panel.
        dialogBg.setPosition((640 - dialogBg.getWidth()) / 2, 100);
        contentGroup.addActor(dialogBg);

        Actor titleBg = new ClippedTexture(Assets.getInstance().findRegion("bg_title"));
        // Centres the title strip horizontally and puts its bottom 85 units below the panel's top
        // edge.
        titleBg.setPosition(dialogBg.getX() + (dialogBg.getWidth() - titleBg.getWidth()) / 2, dialogBg.getY() + dialogBg.getHeight() - 85);
        contentGroup.addActor(titleBg);

        NumberLabel content = new NumberLabel(String.format(Strings.getInstance().getLabel("get_free_booster_watch_reward"), "Fruit Funny Blocks"), "dialog_text");
        content.setSize(dialogBg.getWidth() - 100, 165);
        content.setPosition(dialogBg.getX() + 50, dialogBg.getY() + 190);
        content.setAlignment(1);
        content.setWrap(true);
        content.setFontScale(Strings.getInstance().getStyle("rate_dialog_content"));
        contentGroup.addActor(content);

        NumberLabel rewardLabel = new NumberLabel("x1", "dialog_text");
        rewardLabel.setPosition(dialogBg.getX() + 180, dialogBg.getY() + 160);
        rewardLabel.setFontScale(Strings.getInstance().getStyle("rate_dialog_content"));
        contentGroup.addActor(rewardLabel);

        Actor boosterImage = new ImageActor(Assets.getInstance().findRegion(iconName));
        // Sits 8 units right of the reward text, so its position depends on that label's measured
        // width.
        boosterImage.setPosition(rewardLabel.getX() + rewardLabel.getWidth() + 8, rewardLabel.getY() - 10);
        boosterImage.setOrigin(12);
        boosterImage.setScale(0.7f);
        contentGroup.addActor(boosterImage);

        SpinButton cancelButton = ButtonFactory.createGreenActionButton(Strings.getInstance().getLabel("cancel"), Strings.getInstance().getStyle("ask_exit_rate_now"));
        cancelButton.setPosition(dialogBg.getX() + dialogBg.getWidth() - cancelButton.getWidth() - 47, dialogBg.getY() + 60);
        contentGroup.addActor(cancelButton);

        cancelButton.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Push the countdown far out so the video does not start while closing.
                countdown = 100;
                playTransition(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        onClosed();
                    }
                }));
            }
        }));

        // This first text appends the double directly, so it reads 5.0 until act replaces it with
        // a floored whole number.
        countdownLabel = new NumberLabel(Strings.getInstance().getLabel("video_start_in")+ countdown + "...", "dialog_text");
        countdownLabel.setPosition(dialogBg.getX() + 50, cancelButton.getY());
        countdownLabel.setWidth(240);
        countdownLabel.setAlignment(8);
        countdownLabel.setFontScale(0.5f);
        countdownLabel.setWrap(true);
        contentGroup.addActor(countdownLabel);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Nothing counts down during the entry animation or once the state leaves Active.
        if (state == LifeState.Active) {
            countdown -= delta;
            if (countdown <= 0) {
                if (callback != null) {
                    callback.onAction();
                    callback = null;
                    // Closes straight away without playTransition, unlike the cancel path.
                    onClosed();
                }
            } else {
                // Flooring shows whole seconds: at 4.7 left the label reads 4, and at 0.2 it reads
                // 0 until a frame crosses zero.
                countdownLabel.setText(Strings.getInstance().getLabel("video_start_in")+ (int) Math.floor(countdown) + "...");
            }
        }
    }

}
