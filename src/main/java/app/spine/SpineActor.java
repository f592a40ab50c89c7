package app.spine;

import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.math.m;
import com.badlogic.gdx.utils.j;

import app.text.ScreenManager;
import game.board.GameListener;
import e.b.a.v.a.e_2;
import e.d.a.b;
import e.d.a.c_2;
import e.d.a.h;
import e.d.a.n;
import e.d.a.o;
import e.d.a.p;
import e.d.a.q;

import java.util.ArrayList;

/**
 * Keeps a Spine skeleton placed at this actor's position and plays queued or one-shot animations
 * on track 0.
 */
public class SpineActor extends e_2 {

    q renderer;
    n skeleton;
    b animationState;
    boolean busy = false;
    private boolean looping;
    private ArrayList<String> queue;
    private int queueIndex;
    GameListener.Callback onDone;
    m offset;

    public SpineActor(String atlasPath, com.badlogic.gdx.graphics.g2d.n atlas, float scale) {
        this.offset = new m();
        this.queue = new ArrayList<String>();
        this.queueIndex = 0;
        this.setup(atlasPath, atlas, scale, "animation", true);
    }

    public SpineActor(String atlasPath, com.badlogic.gdx.graphics.g2d.n atlas, float scale, String animation, boolean loop) {
        this.offset = new m();
        this.queue = new ArrayList<String>();
        this.queueIndex = 0;
        this.setup(atlasPath, atlas, scale, animation, loop);
    }

    private void setup(String atlasPath, com.badlogic.gdx.graphics.g2d.n atlas, float scale, String animation, boolean loop) {
        this.looping = loop;
        this.renderer = new q();
        this.renderer.c(true);

        final p atlasLoader = new p(atlas);
        atlasLoader.g(scale);

        // For example, "bird" loads "spine/bird.json" with the given atlas and scale.
        final String jsonPath = "spine/" + atlasPath + ".json";
        final o data = atlasLoader.e(e.b.a.g.e.a(jsonPath));

        this.skeleton = new n(data);

        final c_2 stateData = new c_2(data);
        this.animationState = new b(stateData);
        this.animationState.m(0, animation, loop);

        this.animationState.a(new b.c_2() {
            @Override
            public void e(final b.f_2 track) {

            }

            @Override
            public void b(final b.f_2 track) {
            }

            @Override
            public void d(final b.f_2 track) {
                if (SpineActor.this.onDone != null) {
                    SpineActor.this.onDone.onComplete();
                    // The callback is cleared after it runs, so each playOnce() callback fires at
                    // most once.
                    SpineActor.this.onDone = null;
                }
                SpineActor.this.busy = false;
                // non-looping actors play the queued animations in turn, then remove themselves
                if (!SpineActor.this.looping) {
                    if (SpineActor.this.queueIndex < SpineActor.this.queue.size()) {
                        SpineActor.this.animationState.m(0, SpineActor.this.queue.get(SpineActor.this.queueIndex), false);
                        ++SpineActor.this.queueIndex;
                    } else {
                        SpineActor.this.a0();
                    }
                }
            }

            @Override
            public void c(final b.f_2 track, final h event) {
            }

            @Override
            public void f(final b.f_2 track) {
            }

            @Override
            public void a(final b.f_2 track) {
            }
        });

        // Fills offset, which Z() and n0() subtract, and sizes the actor from the skeleton.
        m out = new m(0.0f, 0.0f);
        j remaining = new j();
        this.skeleton.q();
        this.skeleton.e(this.offset, out, remaining);
        this.s0(out.d, out.e);
    }

    @Override
    protected void Z() {
        super.Z();
        m out = new m(0.0f, 0.0f);
        this.V(out);
        // For example, actor at (100, 50) with offset (-20, 0) puts the skeleton at (120, 50).
        this.skeleton.h(out.d - this.offset.d, out.e - this.offset.e);
    }

    @Override
    public void h0(final float x, final float y, final float width, final float height) {
        super.h0(x, y, width, height);
        this.skeleton.g(new e.b.a.s.b(x, y, width, height));
    }

    public void queueAnimation(final String name) {
        this.queue.add(name);
    }

    @Override
    public void j(final float dt) {
        // The order is advance state, apply it to the skeleton, then q(), so the drawn pose
        // matches this frame.
        this.animationState.q(dt);
        this.animationState.c(this.skeleton);
        this.skeleton.q();
        super.j(dt);
    }

    public boolean isBusy() {
        return this.busy;
    }

    public b.f_2 playOnce(final String name, final GameListener.Callback onComplete) {
        // busy stays true until the completion callback. A new call replaces any pending onDone.
        this.busy = true;
        this.onDone = onComplete;
        return this.animationState.m(0, name, false);
    }

    public b.f_2 playLooped(final String name) {
        return this.animationState.m(0, name, true);
    }

    @Override
    public void n0(final float x, final float y) {
        super.n0(x, y);
        m out = new m(0.0f, 0.0f);
        this.V(out);
        this.skeleton.h(out.d - this.offset.d, out.e - this.offset.e);
    }

    public void updateAnimation(float dt) {
        this.animationState.o(dt);
    }

    @Override
    public void s(com.badlogic.gdx.graphics.g2d.b batch, final float parentAlpha) {
        // Uses the smaller of parent and own alpha, so 0.5 and 0.8 give 0.5.
        this.skeleton.f().d =  parentAlpha >= this.w().d ? this.w().d : parentAlpha;
        final k bb = ScreenManager.getInstance().getGame().getBatch();
        // The game batch takes over the caller's matrices. The caller's batch is stopped before
        // the game batch draws and is resumed after it.
        bb.g().k(batch.g());
        bb.m().k(batch.m());
        batch.b();
        bb.I();
        this.renderer.b(ScreenManager.getInstance().getGame().getBatch(), this.skeleton);
        bb.b();
        batch.I();
    }
}
