/*
 * Shows a small bubble with a goat animation and a message at a position the caller gives. Touch
 * is disabled on it, and it closes itself four seconds after animateIn is called. When its fade-in
 * action fires, the dialog becomes active and the goat sound plays. The optional close listener
 * fires once, on dismissal.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import app.board.BitmapLabel;
import app.board.TextureActor;
import app.spine.SpineActor;
import app.text.LanguageManager;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.UiFactory;
import game.board.GameListener;

public class FreeCoinDialog extends BaseDialog {
    String message;
    private GameListener.Callback closeListener;
    float posX;
    float posY;

    public FreeCoinDialog(String message, float x, float y) {
        this.message = message;
        this.posX = x;
        this.posY = y;
        // Taps cannot close it, so it closes through the animateIn timer or a direct dismiss call.
        setTouchable(Touchable.disabled);
    }

    @Override
    protected void bindActivation() {
        UiFactory.animateFadeOut(content, Actions.run(new Runnable() {
            @Override
            public void run() {
                // This runs when UiFactory.animateFadeOut fires the action it is given, not when
                // bindActivation is called.
                setActive();
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GoatSaying);
            }
        }));
    }

    @Override
    protected void runAction(RunnableAction action) {
        UiFactory.animateFadeOutQuick(content, action);
    }

    @Override
    protected void buildLayout() {
        hideBlur();
        super.buildLayout();
        // The content group takes the constructor position, and the children below are placed
        // relative to it.
        content.setPosition(posX, posY);

        Actor backPanel = new TextureActor(Assets.getDialogAtlas().findRegion("free_coin_bg"));
        backPanel.setOrigin(12);
        // Origin 12 is bottom-left alignment, so the 1.1 horizontal stretch grows the panel
        // rightwards from x 50.
        backPanel.setScale(1.1F, 1.0F);
        backPanel.setPosition(50.0F, 0.0F);
        content.addActor(backPanel);

        SpineActor goatActor = new SpineActor("goat", Assets.loadAtlas("spine/goat.atlas"), 0.13F);
        goatActor.setPosition(-80.0F, 5.0F);
        goatActor.setOrigin(12);
        content.addActor(goatActor);

        BitmapLabel messageLabel = new BitmapLabel(message, "dialog_text");
        messageLabel.setWidth(backPanel.getWidth() - 18.0F);
        messageLabel.setHeight(backPanel.getHeight() - 20.0F);
        // With the panel at x 50, the text starts at x 88 and spans the panel width less 18,
        // wrapped and centred.
        messageLabel.setPosition(backPanel.getX() + 38.0F, 10.0F);
        messageLabel.setAlignment(1);
        messageLabel.setFontScale(LanguageManager.getInstance().getScale("tooltip"));
        messageLabel.setWrap(true);
        content.addActor(messageLabel);
    }

    @Override
    protected void onDismissed() {
        if (closeListener != null) {
            closeListener.run();
            // The listener is cleared after it runs, so a repeated dismissal does not fire it
            // twice.
            closeListener = null;
        }
    }

    public void animateIn() {
        addAction(Actions.sequence(
                Actions.delay(4.0F),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                })
        ));
    }

    public void setCloseListener(GameListener.Callback listener) {
        closeListener = listener;
    }
}
