/*
 * Shows a message dialog that takes no touch input: a scaled background image, a goat Spine
 * animation and a wrapped text label, all placed in contentGroup. It fades in from the top, and
 * once the fade ends it becomes active and requests the goat sound effect. A caller sets a close
 * callback and calls playExit, which dismisses the dialog after a delay. Dismissal runs the
 * callback once.
 */
package app.dialog;

import app.board.ImageActor;
import app.board.NumberLabel;
import app.game.GameListener;
import sound.SoundManager;
import sound.Strings;
import spine.SpineActor;
import ui.Actor;
import ui.Touchable;
import ui.actions.Action;
import ui.actions.Actions;
import ui.buttons.Assets;
import ui.buttons.ButtonFactory;

public class FreeCoinDialog2 extends BaseDialog {
    private GameListener.ActionListener closeCallback;
    String message;
    float width;
    float height;

    public FreeCoinDialog2(String msg, float width, float height) {
        this.message = msg;
        this.width = width;
        this.height = height;
        // Touch is disabled, so the dialog ignores taps; playExit is the shown way to close it.
        setTouchable(Touchable.disabled);
    }

    @Override
    protected void startEntryAnimation() {
        ButtonFactory.fadeInFromTop(contentGroup, Actions.run(new Runnable() {
            @Override
            public void run() {
                setStateActive();
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GoatSaying);
            }
        }));
    }

    @Override
    protected void playTransition(Action next) {
        ButtonFactory.fadeOutQuick(contentGroup, next);
    }

    @Override
    protected void buildLayout() {
        hideBackground();
        super.buildLayout();
        // The constructor's width and height are used as the group's position, not its size.
        contentGroup.setPosition(width, height);
        Actor castle = new ImageActor(Assets.getInstance().findRegion("free_coin_bg"));
        castle.setAlign(12);

        castle.setScale(1.1f, 1);
        castle.setPosition(50, 0);

        contentGroup.addActor(castle);

        SpineActor creature = new SpineActor("goat", Assets.getSpineAtlas("spine/goat.atlas"), 0.13f);
        creature.setPosition(-80, 5);
        creature.setAlign(12);
        contentGroup.addActor(creature);

        NumberLabel desLabel = new NumberLabel(message, "dialog_text");
        // The label is sized from the background with fixed margins: a 300×200 image gives a
        // 282×180 label, set 38 to the right of the image's X.
        desLabel.setWidth(castle.getWidth() - 18);
        desLabel.setHeight(castle.getHeight() - 20);
        desLabel.setPosition(castle.getX() + 38, 10);
        desLabel.setAlignment(1);
        // The text scale comes from the string resources' "tooltip" value.
        desLabel.setTextScale(Strings.getInstance().getFloat("tooltip"));
        desLabel.setWrap(true);
        contentGroup.addActor(desLabel);
    }

    @Override
    protected void onDismissing() {
        if (closeCallback != null) {
            closeCallback.onAction();
            // The callback is cleared after it fires, so a second dismissal does not call it
            // again.
            closeCallback = null;
        }
    }

    public void playExit() {
        // Each call queues its own delayed dismiss, so calling this twice schedules two
        // dismissals.
        addAction(Actions.sequence(Actions.delay(4), Actions.run(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        })));
    }

    public void setCloseCallback(GameListener.ActionListener callback) {
        // This replaces any earlier callback rather than adding to it.
        this.closeCallback = callback;
    }

}
