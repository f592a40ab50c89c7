/*
 * Shows a 140x140 dog cell as either a plain dog or an ice-covered dog, picked by the cell's
 * health. The plain dog runs a repeating 15-second timer that plays "skill 2" unless the skeleton
 * is busy, then goes back to looping "animation". updateState steps the ice dog through its damage
 * loops and, at zero health, swaps in the plain dog. playSkill3 plays a one-off skill and returns
 * to the idle loop.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;
import game.board.Cell2;
import game.board.GameListener;

public class DogActor extends Group {
    SpineActor dogSpine = null;

    public DogActor() {
        super();

        setupDog();
    }

    /**
     * Also called from updateState, so each call adds a new skeleton and a new forever timer to
     * this group.
     */
    private void setupDog() {
        dogSpine = new SpineActor("dog", Assets.loadAtlas("spine/dog.atlas"), 0.158f);
        dogSpine.setPosition((140f - dogSpine.getWidth()) / 2.0f, 0.0f);
        dogSpine.updateAnimation(GameConfig.fadeDuration);
        addActor(dogSpine);

        setSize(140f, 140f);

        // Every 15 seconds play "skill 2" unless another animation is running
        addAction(Actions.forever(Actions.sequence(Actions.delay(15), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Skips this 15-second tick while another animation, such as "skill 3", is still
                // playing.
                if (dogSpine.isBusy())
                    return;

                dogSpine.updateAnimation(1.0f);
                // The callback reads the dogSpine field when it runs, so it acts on whichever
                // skeleton is current at that time.
                dogSpine.playOnce("skill 2", new GameListener.Callback() {
                    @Override
                    public void run() {
                        dogSpine.updateAnimation(GameConfig.fadeDuration);
                        dogSpine.playLooped("animation");
                    }

                });
            }
        }))));

        dogSpine.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.DogSaying);
            }
        });

    }

    /**
     * The ice dog gets no idle timer; it only changes through updateState.
     */
    private void setupIceDog() {
        dogSpine = new SpineActor("dog_ice", Assets.loadAtlas("spine/dog_ice.atlas"), 0.148f);
        dogSpine.setPosition((140f - dogSpine.getWidth()) / 2.0f, -5.0f);
        dogSpine.updateAnimation(GameConfig.fadeDuration);
        addActor(dogSpine);

        setSize(140f, 140f);

        dogSpine.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.DogSaying);
            }
        });
    }

    public void playSkill3() {
        dogSpine.updateAnimation(1.8f);
        dogSpine.playOnce("skill 3", new GameListener.Callback() {
            @Override
            public void run() {
                dogSpine.updateAnimation(GameConfig.fadeDuration);
                dogSpine.playLooped("animation");
            }
        });

    }

    public void updateState(Cell2 cell) {
        int state = cell.health;

        // Health 3 keeps the current animation; 2 and 1 loop the "2" and "3" damage stages;
        // anything else, including negative values, removes the ice skeleton and builds the plain
        // dog.
        if (state == 3)
            return;

        if (state == 2) {
            dogSpine.playLooped("2");
        } else if (state == 1) {
            dogSpine.playLooped("3");
        } else {
            dogSpine.remove();
            setupDog();
        }
    }

    public DogActor(Cell2 cell) {
        // Any positive health starts as the ice dog; zero or less starts as the plain dog.
        if (cell.health > 0)
            setupIceDog();
        else
            setupDog();
    }
}
