/*
 * Shows a particle effect as an actor that cannot be touched. Each frame it advances the effect
 * and draws it. Once the effect reports completion, the actor removes itself from its parent.
 */
package app.board;

import display.DisplayHolder;
import graphics.Batch;
import graphics.ParticleEffect;
import graphics.Texture;
import ui.Actor;
import ui.Touchable;

public class AnimatedActor extends Actor {

	ParticleEffect delegate;
	
	public AnimatedActor(String effectName, Texture animation) {
		setTouchable(Touchable.disabled);
		
		delegate = new ParticleEffect();
		delegate.load(DisplayHolder.effectLoader.load(effectName), animation);
	}

	public void restart()
	{
		delegate.start();
	}

	/**
	 * Wraps a new ParticleEffect built from an already loaded one, so no effect has to be looked
	 * up by name.
	 */
	public AnimatedActor(ParticleEffect copy) {
		setTouchable(Touchable.disabled);
		
		delegate = new ParticleEffect(copy);
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);

		delegate.update(delta);
		
		if (delegate.isComplete()) {
			remove();
		}
	}
	
	/**
	 * Only the effect moves; super is not called, so the actor's own x and y stay unchanged.
	 */
	@Override
	public void setPosition(float x, float y) {
		delegate.setPosition(x, y);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		delegate.draw(batch);
	}
}
