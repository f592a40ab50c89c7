package app.dialog;

import e.b.a.v.a.Actor;
import e.b.a.v.a.Touchable;
import e.b.a.v.a.j.Actions;
import e.b.a.v.a.j.l;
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
        u0(Touchable.disabled);
    }

    @Override
    protected void bindActivation() {
        // The dialog is activated and the goat sound plays only in the animation's completion
        // callback, not when the dialog is shown.
        UiFactory.animateFadeOut(content, Actions.run(new Runnable() {
            @Override
            public void run() {
                setActive();
                SoundManager.getInstance().play(SoundManager.SoundEffect.GoatSaying);
            }
        }));
    }

    /**
     * Closing goes through the quick fade helper, which carries the given action.
     */
    @Override
    protected void runAction(l action) {
        UiFactory.animateFadeOutQuick(content, action);
    }

    @Override
    protected void buildLayout() {
        // This tooltip-style dialog hides the blur backdrop before the base layout is built.
        hideBlur();
        super.buildLayout();
        // Content is placed at the position given to the constructor. This runs after the base
        // layout so that position is the one that applies.
        content.n0(posX, posY);

        Actor backPanel = new TextureActor(Assets.getDialogAtlas().j("free_coin_bg"));
        backPanel.l0(12);
        backPanel.r0(1.1F, 1.0F);
        backPanel.n0(50.0F, 0.0F);
        content.G0(backPanel);

        SpineActor goatActor = new SpineActor("goat", Assets.loadAtlas("spine/goat.atlas"), 0.13F);
        goatActor.n0(-80.0F, 5.0F);
        goatActor.l0(12);
        content.G0(goatActor);

        BitmapLabel messageLabel = new BitmapLabel(message, "dialog_text");
        messageLabel.x0(backPanel.J() - 18.0F);
        messageLabel.j0(backPanel.y() - 20.0F);
        messageLabel.n0(backPanel.K() + 38.0F, 10.0F);
        messageLabel.L0(1);
        messageLabel.N0(LanguageManager.getInstance().getScale("tooltip"));
        messageLabel.S0(true);
        content.G0(messageLabel);
    }

    @Override
    protected void onDismissed() {
        // The listener is cleared after it is called, so a second dismissal does not fire it
        // again.
        if (closeListener != null) {
            closeListener.call();
            closeListener = null;
        }
    }

    /**
     * The sequence ends by calling dismiss(), so the dialog removes itself without user input.
     */
    public void animateIn() {
        k(Actions.E(
                Actions.e(4.0F),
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
