package app.board;

import app.text.SoundManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Button that plays a press animation and sound, then runs the caller's action.
 */
public class SpinButton extends Group {
    protected TextureActor image; // The main image for the button

    // Sound effect to play when the button is pressed, defaults to "Select"
    private SoundManager.SoundEffect event = SoundManager.SoundEffect.Select;
    // Custom animation sequence to override default spin animation, if needed
    private SequenceAction customAction = null;
    // Values captured once and restored before the default animation
    private float originalX = -1f, originalY = -1f;
    // Flag to track if the button is spinning (to prevent multiple clicks)
    public boolean spinning = false;

    /**
     * Sized from the texture, so hit area and image match.
     */
    public SpinButton(TextureRegion spinButtonTexture) {
        this.image = new TextureActor(spinButtonTexture);
        this.addActor(image);

        // Set the size of the button based on the texture
        this.setSize(image.getWidth(), image.getHeight());
        this.setOrigin(1);
        this.setTouchable(Touchable.enabled);
    }
    public SpinButton(TextureRegion spinButtonTexture, float width, float height) {
        this.image = new TextureActor(spinButtonTexture, width, height);
        this.addActor(image);

        this.setSize(image.getWidth(), image.getHeight());
        this.setOrigin(1);
        this.setTouchable(Touchable.enabled);
    }
    public void addSpinListener(RunnableAction spinAction) {
        this.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Ignores clicks until the previous press sequence, including the caller's action,
                // has finished.
                if(spinning) return;
                spinning = true;
                try{
                    // Each click gets a fresh action wrapping the listener's runnable, so one
                    // listener action can serve several buttons.
                    RunnableAction tmpAction = new RunnableAction();
                    tmpAction.setRunnable(spinAction.getRunnable());
                    playSpin(tmpAction);
                }catch (Exception e){
                    System.out.println(e.getMessage());
                }

            }
        });
    }
    public void startIdlePulse(){
        clearActions();

        // -1 marks "not captured yet". The first position seen is reused from then on. A real
        // position of exactly -1 would be captured again each time.
        if(originalX == -1) {
            originalX = getScaleX();
            originalY = getScaleY();
        }

        // apply animation
        addAction(Actions.forever(Actions.sequence(
                    Actions.scaleTo(1.04f, 0.96f, 1.2f, Interpolation.smooth),
                    Actions.delay(0.05f),
                    Actions.scaleTo(0.96f, 1.04f, 1.2f, Interpolation.smooth)
            ))
        );
    }
    protected void playSpin(final RunnableAction addedAction) {
        try {
            // Play sound effect when button is clicked

            SoundManager.getInstance().getEffect(event);

            // Run custom spin action if provided, otherwise run default animation
            ParallelAction tmpAction = customAction;
            if(tmpAction == null) {

                if(originalX == -1) {
                    originalX = getScaleX();
                    originalY = getScaleY();
                }
                // Restoring the captured position before each press keeps repeated press
                // animations from drifting.
                setScale(originalX, originalY);

                // Default press animation
                tmpAction = Actions.sequence(
                        Actions.scaleBy(0.2f, -0.10f, 0.15f, Interpolation.swingOut),
                        Actions.delay(0.05f),
                        Actions.scaleBy(-0.2f, 0.10f, 0.15f, Interpolation.swingOut)
                );

                if(addedAction != null) tmpAction.addAction(addedAction);
            }else{
                tmpAction.addAction(addedAction);
            }
            // Clear the spinning flag once the animation has finished
            addAction(Actions.sequence(tmpAction, Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Reached only after the sequence holding the added action has finished, which
                    // reopens the button to clicks.
                    spinning = false;
                }
            })));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    // Resize the button and center the image inside it
    public void resizeImage(float width, float height){
        this.setSize(width, height);
        // A 200 px box around a 160 px image puts the image at x 20.
        image.setPosition((width - image.getWidth())/2f, (height - image.getHeight())/2f);
    }

    // Change the texture of the button image
    public void setTexture(TextureRegion texture){
        image.changeTexture(texture);
    }

    // Set a custom action for when the button is spun
    public void setCustomAction(SequenceAction action){
        customAction = action;
    }
}
