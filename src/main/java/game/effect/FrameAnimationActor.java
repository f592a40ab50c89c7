/*
 * Draws a flip-book animation from an array of sprites. Every sprite's size, position, origin,
 * rotation and scale is kept in step with the actor, so the current keyframe can be drawn directly
 * with Sprite.draw. One constructor loops forever. The other repeats the frames a set number of
 * times and plays once; at the end it releases its completion callback and, by default, removes
 * itself.
 */
package game.effect;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;

import game.board.GameListener;

public class FrameAnimationActor extends Actor {
	Array<Sprite> frames;
	Animation animation;
	Sprite currentFrame;
	
	/**
	 * Seconds of playback. A negative value acts as a start delay, since act and draw do nothing
	 * until it reaches zero.
	 */
	float stateTime = 0;
	private boolean fadeOnEnd = true;
	private boolean finished = false;
	private float fadeDuration;
	/**
	 * A fade is queued at the end only when this is below 1; at any other value the actor is
	 * released and removed at once.
	 */
	private float fadeLimit = Float.MAX_VALUE;
	private GameListener.Callback onFinish;
	private boolean started = false;

	public FrameAnimationActor(Array<Sprite> frames, float frameDuration) {
    	this.frames = frames;
    	if (this.frames.size > 0) {
	    	animation = new Animation(frameDuration, frames, Animation.PlayMode.LOOP);
	    	currentFrame = (Sprite)animation.getKeyFrame(0);
	    	super.setSize(currentFrame.getWidth(), currentFrame.getHeight());
    	}
    	// Marks a looping actor: with no frames it stays idle instead of removing itself.
    	started = true;
    }
    public FrameAnimationActor(Array<Sprite> frames, float frameDuration, int nTimes) {
    	this.frames = frames;
    	started = false;
    	// The copy holds the same Sprite objects, so transform updates over frames reach every
    	// repeated keyframe. For example, 4 frames with nTimes 3 give 12 keyframes, which last 0.6
    	// s at 0.05 s each; an nTimes below 2 plays the frames once.
    	Array<Sprite> repeat = new Array<Sprite>(frames);
    	for (int i = 1; i < nTimes; i++) {
    		repeat.addAll(frames);
    	}
    	if (this.frames.size > 0) {
	    	animation = new Animation(frameDuration, repeat, Animation.PlayMode.NORMAL);
	    	currentFrame = (Sprite)animation.getKeyFrame(0);
	    	super.setSize(currentFrame.getWidth(), currentFrame.getHeight());
    	}
    }
	
    
    
    @Override
    protected void sizeChanged() {
		super.sizeChanged();
		for(Sprite frame : frames)
			frame.setSize(getWidth(),getHeight());
	}
    
    /**
     * Clearing the field makes the callback run at most once, even if act reaches the end again.
     */
    protected void releaseCallback() {
    	if (onFinish != null)
    		onFinish.run();
    	onFinish = null;
    }

    @Override
    protected void positionChanged() {
		super.positionChanged();
		for(Sprite frame : frames)
			frame.setPosition(getX(), getY());
	}
	@Override
	public void rotateBy (float degrees) {
		super.rotateBy(degrees);
		for(Sprite frame : frames)
			frame.setRotation(getRotation());
	}
	@Override
	public void scaleBy (float x, float y) {
		super.scaleBy(x, y);
		for(Sprite frame : frames)
			frame.setScale(getScaleX(), getScaleY());
	}
    
	@Override
	public void act (float delta) {
		super.act(delta);
		stateTime += delta;
		if (stateTime < 0)
			return;
		if (animation == null) {
			if (!started) {
				releaseCallback();
				remove();
			}
			return;
		} else {
			currentFrame = (Sprite) animation.getKeyFrame(stateTime);
			if (animation.getPlayMode() == Animation.PlayMode.NORMAL && animation.isAnimationFinished(stateTime)) {
				if(fadeOnEnd) {
					if (fadeLimit < 1f) {
						// finished keeps a new fade action from being queued on every frame after
						// the end.
						if (!finished) {
							finished = true;
							addAction(
									Actions.sequence(
											Actions.alpha(fadeLimit, fadeDuration),
											Actions.run(new Runnable() {
												
												@Override
												public void run() {
													releaseCallback();
										    		remove();
												}
											})		
										)
									);
						}
					} else {
						releaseCallback();
			    		remove();
					}
				} else {
					// Without a fade the actor stays on its last frame, and the callback fires
					// once.
					if (!finished) {
						finished = true;
						releaseCallback();
					}
				}
			}
		}
	}
	@Override
	public void setOrigin (float originX, float originY) {
		super.setOrigin(originX, originY);
		for(Sprite frame : frames)
			frame.setOrigin(originX, originY);
	}
	
	@Override
	public void setOrigin (int alignment) {
		// Whatever alignment is passed, the sprites are centred on themselves.
		super.setOrigin(alignment);
		for(Sprite frame : frames)
			frame.setOriginCenter();
	}
	
	@Override
	public void setRotation(float angle) {
		super.setRotation(angle);
		for(Sprite frame : frames)
			frame.setRotation(getRotation());
	}
	
	@Override
	public void setScale(float scale) {
		setScale(scale, scale);
	}
	@Override
	public void setScale(float scaleX, float scaleY) {
		super.setScale(scaleX, scaleY);
		for(Sprite frame : frames)
			frame.setScale(getScaleX(), getScaleY());
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (stateTime < 0)
			return;
		if (currentFrame != null) {
			// Copying the actor's colour lets alpha actions on the actor fade the drawn frame.
			currentFrame.setColor(getColor());
			currentFrame.draw(batch);
		}
	}
}
