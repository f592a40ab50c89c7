/*
 * Wraps a libGDX ParticleEffect as an actor that does not take touches. The effect is loaded from
 * a file or copied from an existing effect. act advances the effect and removes the actor once the
 * effect completes, and draw renders the effect directly into the batch.
 */
package app.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class ParticleEffectActor extends Actor {
    ParticleEffect effect;

    public ParticleEffectActor(String fileName, TextureAtlas atlas) {
        setTouchable(Touchable.disabled);
        effect = new ParticleEffect();
        effect.load(Gdx.files.internal(fileName), atlas);
    }

    public ParticleEffectActor(ParticleEffect source) {
        setTouchable(Touchable.disabled);
        effect = new ParticleEffect(source);
    }

    public void restart() {
        effect.start();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Once isComplete reports true, the actor removes itself on the same frame.
        effect.update(delta);
        // Remove the actor once the effect has finished
        if (effect.isComplete()) {
            remove();
        }
    }

    @Override
    public void setPosition(float x, float y) {
        // Only moves the effect's emitters; the actor's own x and y are left unchanged.
        effect.setPosition(x, y);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Draws in the effect's own coordinates and ignores parentAlpha and any group transform.
        effect.draw(batch);
    }
}
