/*
 * Asks whether to play a harder map, showing the caller's message at the caller's font scale with
 * Yes and No buttons. Yes turns hard mode on if it is off, switches audio to the hard-level
 * channel and calls the listener's onRewarded directly, with no transition or onClosed. No plays
 * the close transition, calls onClosed and then the listener's onSkipped. Both listener calls are
 * skipped when the listener is null.
 */
package app.dialog;

import actions.Actions;
import app.board.ClippedTexture;
import app.board.NumberLabel;
import app.board.SpinButton;
import app.game.GameListener;
import app.game.PrefsStore;
import sound.Game;
import sound.Strings;
import ui.Actor;
import ui.buttons.Assets;
import ui.buttons.ButtonFactory;

public class HardMapDialog extends BaseDialog {
    private GameListener.CompletionListener listener;
    private String message;
    /**
     * Font scale for the message label; for example, 0.8 draws it at 80 percent.
     */
    private float value;

    public HardMapDialog(String message, float value, GameListener.CompletionListener listener) {
        this.listener = listener;
        this.message = message;
        this.value = value;
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();

        Actor dialogBg = ButtonFactory.createDialog(410, 1, 1.26f, 16);
        // Uses the same horizontal centering as GameOverDialog, (640 - width) / 2.
        dialogBg.setPosition((640 - dialogBg.getWidth()) / 2, 100);
        contentGroup.addActor(dialogBg);

        Actor titleBg = new ClippedTexture(Assets.getMainAtlas().findRegion("bg_title"));
        titleBg.setPosition(dialogBg.getX() + (dialogBg.getWidth() - titleBg.getWidth()) / 2, dialogBg.getY() + dialogBg.getHeight() - 85);
        contentGroup.addActor(titleBg);

        NumberLabel labelTitle = new NumberLabel(Strings.getInstance().getText("hard_map"), "fntTitle");
        labelTitle.setWrapWidth(titleBg.getWidth() - 10);
        labelTitle.setText(Strings.getInstance().getSubText("title_ask_challenge"));
        labelTitle.setPosition(titleBg.getX() + 5, titleBg.getY() + 30);
        labelTitle.setAlignment(1);
        contentGroup.addActor(labelTitle);

        NumberLabel missionLabel = new NumberLabel(message, "dialog_text");
        missionLabel.setSize(dialogBg.getWidth() - 110, 165);
        // The message box is 110 narrower than the background and inset 55 from its left edge, so
        // it sits centered.
        missionLabel.setPosition(dialogBg.getX() + 55, dialogBg.getY() + 155);
        missionLabel.setAlignment(1);
        missionLabel.setWrap(true);
        missionLabel.setFontScale(value);
        // Alignment is set twice, and 8 is the value applied last.
        missionLabel.setAlignment(8);
        contentGroup.addActor(missionLabel);

        SpinButton btnYes = ButtonFactory.createGreenButton( Strings.getInstance().getText("yes"));
        btnYes.setPosition(dialogBg.getX() + dialogBg.getWidth() - btnYes.getWidth() - 60, dialogBg.getY() + 60);
        contentGroup.addActor(btnYes);
        btnYes.bindSpin(Actions.runAction(new Runnable() {
            @Override
            public void run() {
                // This guard keeps the challenge event from being logged when hard mode is already
                // on.
                if (!PrefsStore.isHardMode()) {
                    PrefsStore.enableHardMode();
                    Game.getInstance().getPlatform().logEvent("my_game", "challenge", "hardmap");
                }
                Game.getInstance().playChannel(Game.AudioChannel.LEVEL_HARD);
                if (listener != null)
                    listener.onRewarded();
            }
        }));
        SpinButton btnNo = ButtonFactory.createShortLevelButton(Strings.getInstance().getText("no"));
        btnNo.setPosition(dialogBg.getX() + 60, btnYes.getY());
        contentGroup.addActor(btnNo);
        btnNo.bindSpin(Actions.runAction(new Runnable() {
            @Override
            public void run() {

                // onClosed runs inside the transition's completion, before onSkipped.
                playTransition(Actions.runAction(new Runnable() {
                    @Override
                    public void run() {
                        onClosed();
                        if (listener != null)
                            listener.onSkipped();
                    }
                }));
            }
        }));
    }
}
