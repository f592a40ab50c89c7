/*
 * Scene2d group that shows a Spine skeleton. setup() loads spine/<atlasPath>.json with the given
 * atlas and scale, starts an animation on track 0 and sizes the actor from the skeleton bounds.
 * act() poses the skeleton, the position overrides place it at the actor's stage position, and
 * draw() renders it through the game's PolygonSpriteBatch. On each track completion the pending
 * callback runs once, busy clears, and a non-looping actor plays its next queued animation or
 * removes itself.
 */
package app.spine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import app.text.ScreenManager;
import game.board.GameListener;

import java.util.ArrayList;

public class SpineActor extends Group {

    SkeletonRenderer renderer;
    Skeleton skeleton;
    AnimationState animationState;
    /**
     * True from playOnce() until the next completion event on the track.
     */
    boolean busy = false;
    private boolean looping;
    /**
     * Names added by queueAnimation(); queueIndex points at the next one to play and is never
     * rewound.
     */
    private ArrayList<String> queue;
    private int queueIndex;
    GameListener.Callback onDone;
    /**
     * Lower-left corner of the skeleton bounds, subtracted when placing the skeleton so that this
     * corner sits on the actor's origin.
     */
    Vector2 offset;

    public SpineActor(String atlasPath, TextureAtlas atlas, float scale) {
        this.offset = new Vector2();
        this.queue = new ArrayList<String>();
        this.queueIndex = 0;
        this.setup(atlasPath, atlas, scale, "animation", true);
    }

    public SpineActor(String atlasPath, TextureAtlas atlas, float scale, String animation, boolean loop) {
        this.offset = new Vector2();
        this.queue = new ArrayList<String>();
        this.queueIndex = 0;
        this.setup(atlasPath, atlas, scale, animation, loop);
    }

    private void setup(String atlasPath, TextureAtlas atlas, float scale, String animation, boolean loop) {
        this.looping = loop;
        this.renderer = new SkeletonRenderer();
        this.renderer.setPremultipliedAlpha(true);

        final SkeletonJson atlasLoader = new SkeletonJson(atlas);
        atlasLoader.setScale(scale);

        final String jsonPath = "spine/" + atlasPath + ".json";
        final SkeletonData data = atlasLoader.readSkeletonData(Gdx.files.internal(jsonPath));

        this.skeleton = new Skeleton(data);

        final AnimationStateData stateData = new AnimationStateData(data);
        this.animationState = new AnimationState(stateData);
        this.animationState.setAnimation(0, animation, loop);

        this.animationState.addListener(new AnimationState.AnimationStateListener() {
            @Override
            public void end(final AnimationState.TrackEntry track) {

            }

            @Override
            public void interrupt(final AnimationState.TrackEntry track) {
            }

            @Override
            public void complete(final AnimationState.TrackEntry track) {
                // The callback runs once and is then cleared; for a looping track, the first
                // completion triggers it.
                if (SpineActor.this.onDone != null) {
                    SpineActor.this.onDone.run();
                    SpineActor.this.onDone = null;
                }
                SpineActor.this.busy = false;
                // non-looping actors play the queued animations in turn, then remove themselves
                if (!SpineActor.this.looping) {
                    // With the queue ["a", "b"], the first completion plays "a", the next plays
                    // "b", and the third removes the actor.
                    if (SpineActor.this.queueIndex < SpineActor.this.queue.size()) {
                        SpineActor.this.animationState.setAnimation(0, SpineActor.this.queue.get(SpineActor.this.queueIndex), false);
                        ++SpineActor.this.queueIndex;
                    } else {
                        SpineActor.this.remove();
                    }
                }
            }

            @Override
            public void event(final AnimationState.TrackEntry track, final Event event) {
            }

            @Override
            public void dispose(final AnimationState.TrackEntry track) {
            }

            @Override
            public void start(final AnimationState.TrackEntry track) {
            }
        });

        Vector2 out = new Vector2(0.0f, 0.0f);
        FloatArray remaining = new FloatArray();
        // Bounds come from the setup pose, since no animation has been applied yet; offset
        // receives the corner, and out receives the width and height.
        this.skeleton.updateWorldTransform();
        this.skeleton.getBounds(this.offset, out, remaining);
        this.setSize(out.x, out.y);
    }

    /**
     * The skeleton is placed in stage coordinates: with bounds starting at (-50, 0) and the
     * actor's origin at stage (100, 200), it goes to (150, 200).
     */
    @Override
    protected void positionChanged() {
        super.positionChanged();
        Vector2 out = new Vector2(0.0f, 0.0f);
        this.localToStageCoordinates(out);
        this.skeleton.setPosition(out.x - this.offset.x, out.y - this.offset.y);
    }

    /**
     * Also tints the skeleton, though draw() overwrites its alpha every frame.
     */
    @Override
    public void setColor(final float x, final float y, final float width, final float height) {
        super.setColor(x, y, width, height);
        this.skeleton.setColor(new Color(x, y, width, height));
    }

    public void queueAnimation(final String name) {
        this.queue.add(name);
    }

    @Override
    public void act(final float dt) {
        this.animationState.update(dt);
        this.animationState.apply(this.skeleton);
        this.skeleton.updateWorldTransform();
        super.act(dt);
    }

    public boolean isBusy() {
        return this.busy;
    }

    public AnimationState.TrackEntry playOnce(final String name, final GameListener.Callback onComplete) {
        this.busy = true;
        this.onDone = onComplete;
        return this.animationState.setAnimation(0, name, false);
    }

    public AnimationState.TrackEntry playLooped(final String name) {
        return this.animationState.setAnimation(0, name, true);
    }

    @Override
    public void setPosition(final float x, final float y) {
        // super.setPosition() calls positionChanged() only when the coordinates change; this also
        // re-syncs for an unchanged position, such as after a parent moves.
        super.setPosition(x, y);
        Vector2 out = new Vector2(0.0f, 0.0f);
        this.localToStageCoordinates(out);
        this.skeleton.setPosition(out.x - this.offset.x, out.y - this.offset.y);
    }

    public void updateAnimation(float dt) {
        // The value becomes a time-scale multiplier on every later act() delta: 2 doubles the
        // speed, and 0 freezes the animation.
        this.animationState.setTimeScale(dt);
    }

    @Override
    public void draw(Batch batch, final float parentAlpha) {
        // Alpha is the smaller of the actor's and the parent's, not their product; 0.5 and 0.8
        // give 0.5.
        this.skeleton.getColor().a =  parentAlpha >= this.getColor().a ? this.getColor().a : parentAlpha;
        final PolygonSpriteBatch bb = ScreenManager.getInstance().getGame().getBatch();
        // Copying both matrices makes the polygon batch draw in the same space as the stage batch.
        bb.getProjectionMatrix().set(batch.getProjectionMatrix());
        bb.getTransformMatrix().set(batch.getTransformMatrix());
        // Ending the stage batch flushes its queued sprites, so the skeleton lands above actors
        // drawn earlier; the stage batch is restarted afterwards for the actors that follow.
        batch.end();
        bb.begin();
        this.renderer.draw(ScreenManager.getInstance().getGame().getBatch(), this.skeleton);
        bb.end();
        batch.begin();
    }
}
