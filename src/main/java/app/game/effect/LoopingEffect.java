/*
 * Plays a list of frames as an actor that draws itself. Each constructor builds a j2.a_2 only when
 * frames.b is positive, then sizes the actor from the first frame. The three-argument constructor
 * uses NORMAL mode over the frames repeated `repeat` times, and the two-argument one uses LOOP
 * mode. Every transform override calls the superclass first, then pushes the updated value to each
 * entry in frames. i advances elapsed and picks currentFrame, and in NORMAL mode it ends the
 * effect through releaseCallback and Z. r draws only currentFrame.
 */
package app.game.effect;

import app.game.GameListener;
import j2.l_2;

public class LoopingEffect extends c3.b_2 {
	
	/**
	 * Chooses the ending path in i. When true, the effect ends itself; when false, it only fires
	 * the callback and keeps drawing.
	 */
	private boolean fadeOut = true;
	private boolean fading = false;
	float elapsed = 0;
	/**
	 * Starts at Float.MAX_VALUE, which fails the below-1 test in i, so finishing takes the
	 * immediate releaseCallback-and-Z branch.
	 */
	private float fadeDuration = Float.MAX_VALUE;
	private float fadeScale;
	/**
	 * Separates the two constructors: false for the repeating one, true for the looping one. It is
	 * read only when animation is null.
	 */
	private boolean started = false;
	private GameListener.ActionListener onFinish;
	g3.b_2<l_2> frames;
	j2.a_2 animation;
	l_2 currentFrame;

	public LoopingEffect(g3.b_2<l_2> frames, float time, int repeat) {
		this.frames = frames;
		started = false;
		// Starts from the frames and calls e(frames) repeat - 1 times, so repeat values of 1 or
		// less leave one pass. For example, repeat 3 gives three passes.
		g3.b_2<l_2> animationCopy = new g3.b_2<l_2>(frames);
		for (int i = 1; i < repeat; i++)
			animationCopy.e(frames);
		
		if (frames.b > 0) {
			animation = new j2.a_2(time, animationCopy, j2.a_2.b_2.NORMAL);
			currentFrame = (l_2) animation.a(0);
			r0(currentFrame.y(), currentFrame.u());
		}
	}
	
	public LoopingEffect(g3.b_2<l_2> frames, float time) {
		this.frames = frames;	
		started = false;
		if (frames.b > 0) {
			animation = new j2.a_2(time, frames, j2.a_2.b_2.LOOP);
			currentFrame = (l_2) animation.a(0);
			r0(currentFrame.y(), currentFrame.u());
		}		
		// With no frames, this flag makes i simply return, instead of ending the actor as the
		// repeating constructor does.
		started = true;
	}

	@Override
	protected void Y() {
		super.Y();
		for (l_2 frame : frames) {
			frame.J(J(), L());
		}
	}
	
	@Override
	public void k0(int align) {
		super.k0(align);
		for (l_2 frame : frames) {
			frame.H();
		}
	}
	
	@Override
	public void p0(float scale) {
		q0(scale, scale);
	}

	@Override
	public void j0(float originX, float originY) {
		super.j0(originX, originY);
		for (l_2 frame : frames) {
			frame.G(originX, originY);
		}	
	}
	
	@Override
	public void q0(float scaleX, float scaleY) {
		super.q0(scaleX, scaleY);
		for (l_2 frame : frames) {
			frame.M(D(), E());
		}		
	}

	@Override
	public void o0(float degrees) {
		super.o0(degrees);
		for (l_2 frame : frames) {
			frame.K(C());
		}
	}

	@Override
	public void b0(float degrees) {
		super.b0(degrees);
		for (l_2 frame : frames) {
			frame.K(C());
		}
	}
	
	@Override
	protected void B0() {
		super.B0();
		for (l_2 frame : frames) {
			frame.N(I(), x());
		}
	}
	
	@Override
	public void d0(float scaleX, float scaleY) {
		super.d0(scaleX, scaleY);
		for (l_2 frame : frames) {
			frame.M(D(), E());
		}		
	}
	
	@Override
	public void i(float delta) {
		super.i(delta);
		elapsed += delta;
		
		// A negative elapsed suspends both updating here and drawing in r.
		if (elapsed < 0) return;
		
		if (animation == null) {
			// Only the repeating constructor reaches this path, with an empty frame list. It ends
			// the actor on its first update.
			if (!started) {
				releaseCallback();
				Z();
			}
			return;
		} 
		
		currentFrame = (l_2) animation.a(elapsed);
		// Finishing is checked only in NORMAL mode, so an effect built in LOOP mode never reaches
		// this branch.
		if (animation.c() == j2.a_2.b_2.NORMAL && animation.d(elapsed)) {
			if (fadeOut) {
				if (fadeDuration < 1f) { 
					// The fading flag stops the closing chain from being queued again on every
					// later update while it runs.
					if (!fading) {
						fading = true;
						j(d3.a_2.E(d3.a_2.c(fadeDuration, fadeScale), d3.a_2.w(new Runnable() {
							@Override
							public void run() {
								releaseCallback();
								Z();
							}
						})));
					}
				} else {
					releaseCallback();
					Z();
				}
			} else {
				// Sets fading so the callback fires once. The actor then stays in place showing
				// frames from animation.a(elapsed).
				if (!fading) {
					fading = true;
					releaseCallback();
				}
			}
		}
	}
	
	/**
	 * Clears onFinish after calling it, so the several end paths in i can each call this without
	 * firing the listener twice.
	 */
	protected void releaseCallback() {
		if (onFinish != null) onFinish.onAction();
		onFinish = null;
	}

	@Override
	public void r(j2.b_2 batch, float parentAlpha) {
		// Uses the same negative-elapsed gate as i, so nothing is drawn until elapsed reaches
		// zero.
		if (elapsed < 0) return;

		if (currentFrame != null) {
			currentFrame.F(v());
			currentFrame.s(batch);
		}
	}
}
