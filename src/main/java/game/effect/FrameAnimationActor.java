package game.effect;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;

import e.b.a.v.a.b;
import e.b.a.v.a.j.a;
import game.board.GameListener;

/**
 * Each transform override pushes the actor's new value into every frame sprite, so whichever frame
 * is current draws with the same geometry.
 */
public class FrameAnimationActor extends b {
	Array<Sprite> frames;
	Animation animation;
	Sprite currentFrame;
	
	float stateTime = 0;
	private boolean fadeOnEnd = true;
	private boolean finished = false;
	private float fadeDuration;
	private float fadeLimit = Float.MAX_VALUE;
	private GameListener.Callback onFinish;
	private boolean started = false;

	/**
	 * Loops forever, so the end-of-animation branch in j never runs. started is true so an empty
	 * frame list leaves the actor idle instead of finishing it.
	 */
	public FrameAnimationActor(Array<Sprite> frames, float frameDuration) {
    	this.frames = frames;
    	if (this.frames.e > 0) {
	    	animation = new Animation(frameDuration, frames, Animation.PlayMode.LOOP);
	    	currentFrame = (Sprite)animation.a(0);
	    	super.s0(currentFrame.y(), currentFrame.u());
    	}
    	started = true;
    }
    /**
     * Plays frames nTimes in a row, once; nTimes of 1 or less plays them once. Three frames,
     * nTimes 2, 0.05 each: six frames, 0.3 total.
     */
    public FrameAnimationActor(Array<Sprite> frames, float frameDuration, int nTimes) {
    	this.frames = frames;
    	started = false;
    	Array<Sprite> repeat = new Array<Sprite>(frames);
    	for (int i = 1; i < nTimes; i++) {
    		repeat.d(frames);
    	}
    	// With no frames, animation stays null and started stays false, so the first j call runs
    	// the callback and a0.
    	if (this.frames.e > 0) {
	    	animation = new Animation(frameDuration, repeat, Animation.PlayMode.NORMAL);
	    	currentFrame = (Sprite)animation.a(0);
	    	super.s0(currentFrame.y(), currentFrame.u());
    	}
    }
	
    
    
    @Override
    protected void C0() {
		super.C0();
		for(Sprite frame : frames)
			frame.N(J(),y());
	}
    
    /**
     * Clearing onFinish makes each assigned callback run at most once.
     */
    protected void releaseCallback() {
    	if (onFinish != null)
    		onFinish.call();
    	onFinish = null;
    }

    @Override
    protected void Z() {
		super.Z();
		for(Sprite frame : frames)
			frame.J(K(), M());
	}
	@Override
	public void c0 (float degrees) {
		super.c0(degrees);
		for(Sprite frame : frames)
			frame.K(D());
	}
	@Override
	public void e0 (float x, float y) {
		super.e0(x, y);
		for(Sprite frame : frames)
			frame.M(E(), F());
	}
    
	@Override
	public void j (float delta) {
		super.j(delta);
		stateTime += delta;
		// A negative stateTime holds the actor back: no frame update and no drawing until it
		// reaches 0.
		if (stateTime < 0)
			return;
		if (animation == null) {
			if (!started) {
				releaseCallback();
				a0();
			}
			return;
		} else {
			currentFrame = (Sprite) animation.a(stateTime);
			// j keeps running every frame after the end, so finished stops the fade or the
			// callback from starting twice.
			if (animation.c() == Animation.PlayMode.NORMAL && animation.d(stateTime)) {
				if(fadeOnEnd) {
					if (fadeLimit < 1f) {
						if (!finished) {
							finished = true;
							k(
									a.E(
											a.c(fadeLimit, fadeDuration),
											a.w(new Runnable() {
												
												@Override
												public void run() {
													releaseCallback();
										    		a0();
												}
											})		
										)
									);
						}
					} else {
						releaseCallback();
			    		a0();
					}
				} else {
					if (!finished) {
						finished = true;
						releaseCallback();
					}
				}
			}
		}
	}
	@Override
	public void k0 (float originX, float originY) {
		super.k0(originX, originY);
		for(Sprite frame : frames)
			frame.G(originX, originY);
	}
	
	@Override
	public void l0 (int alignment) {
		super.l0(alignment);
		for(Sprite frame : frames)
			frame.H();
	}
	
	@Override
	public void p0(float angle) {
		super.p0(angle);
		for(Sprite frame : frames)
			frame.K(D());
	}
	
	@Override
	public void q0(float scale) {
		r0(scale, scale);
	}
	@Override
	public void r0(float scaleX, float scaleY) {
		super.r0(scaleX, scaleY);
		for(Sprite frame : frames)
			frame.M(E(), F());
	}
	
	@Override
	public void s(Batch batch, float parentAlpha) {
		if (stateTime < 0)
			return;
		if (currentFrame != null) {
			currentFrame.F(w());
			currentFrame.s(batch);
		}
	}
}
