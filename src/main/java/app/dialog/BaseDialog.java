/*
 * Base group for modal dialogs: it dims the screen with a blur image and holds the dialog widgets
 * in a centred content group. Building is lazy: the first act() after the dialog gains a parent
 * moves state from None to Init, calls buildLayout and then bindActivation. The entrance animation
 * sets the state to Active when it ends. Subclasses override buildLayout (calling super first),
 * and also bindActivation and runAction for their animations. Closing ends in remove(), which logs
 * the screen, drops the dialog from ActorRegistry by uuid, fires the one-shot close callback, and
 * then detaches the group.
 */
package app.dialog;

import app.board.RegionActor;
import game.board.GameListener;
import app.levelhard.ActorRegistry;
import app.text.ScreenManager;
import app.ui.Assets;
import app.ui.UiFactory;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

import java.util.UUID;

public class BaseDialog extends Group {
    enum DialogState {None, Init, Active, IncreasePoint, Out}

    ;
    /**
     * Only act() moves the state from None to Init, and only setActive moves it to Active.
     */
    protected DialogState state = DialogState.None;
    protected RegionActor blurBg;
    protected Group content;
    protected GameListener.Callback closeCallback = null;
    protected boolean blurHidden = false;
    /**
     * A random id per instance, used in remove() to find this dialog's own entry in ActorRegistry.
     */
    protected String uuid ="";

    public BaseDialog() {
        uuid = UUID.randomUUID().toString();
    }

    @Override
    public boolean remove() {
        Group parent = getParent();
        // A dialog nested inside another dialog reports its parent's class name as the current
        // screen; otherwise the screen is logged as "Empty".
        if (parent != null && parent instanceof BaseDialog){
            ScreenManager.getInstance().getGame().logScreen(parent.getClass().getSimpleName());
        }
        else {
            ScreenManager.getInstance().getGame().logScreen("Empty");
        }
        // Removes only the first entry with a matching uuid; buildLayout adds the dialog once, so
        // one entry is expected.
        for (int i=0; i<ActorRegistry.actors.size();i++){
            if (ActorRegistry.actors.get(i).uuid.equals(uuid)){
                ActorRegistry.actors.remove(i);
                break;
            }
        }
        if (getStage() != null){
            ScreenManager.getInstance().getGame().getStatus();
        }

        if (closeCallback != null) {
            closeCallback.run();
            // Cleared after it runs, so a later remove() does not fire it again.
            closeCallback = null;
        }

        return super.remove();
    }

    protected void setActive() {
        state = DialogState.Active;
    }

    protected void bindActivation() {
        UiFactory.slideInFromLeft(content, Actions.run(new Runnable() {
            @Override
            public void run() {
                setActive();
            }
        }));
    }

    protected void runAction(RunnableAction action) {
        UiFactory.slideOutRight(content, action);
    }

    protected void buildLayout() {
        // Disables game input before building; a subclass can override this to leave input on.
        resetGameState();

        blurBg = new RegionActor(Assets.getDialogAtlas().findRegion("blur"));
        blurBg.setPosition(0, 0);
        blurBg.setSize(800, 1344);
        addActor(blurBg);
        // Falls back to 640 when there is no stage; on an 800-wide stage, content sits at x = (800
        // - 640) / 2 = 80.
        float width = getStage()!=null? getStage().getWidth() : 640;

        // position content as it's container
        content = new Group();
        content.setPosition((width - 640) / 2, 0);
        content.setVisible(false);
        addActor(content);

        // The flag is read only here, so hideBlur must be called before the first act() to have an
        // effect.
        if (blurHidden) blurBg.setVisible(false);
        ActorRegistry.actors.add(this);
    }

    public void dismiss() {
        runAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // onDismissed is a hook that runs after the slide-out and before removal.
                onDismissed();
                close();
            }
        }));
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Waiting for a parent means buildLayout can read the stage width; the None check keeps
        // the build to a single run.
        if (state == DialogState.None && hasParent()) {
            state = DialogState.Init;
            buildLayout();
            bindActivation();
        }
    }

    protected void close() {
        remove();
    }

    public void setCloseCallback(GameListener.Callback callback) {
        closeCallback = callback;
    }

    public void hideBlur() {
        blurHidden = true;
    }

    protected void resetGameState() {
        ScreenManager.getInstance().getGame().getStatus();
        ScreenManager.getInstance().getGame().setInputEnabled(false);
    }

    protected void onDismissed() {
    }
}
