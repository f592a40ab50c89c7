package scene.graph;

import com.badlogic.gdx.math.Matrix4;

import collections.BoneWeights;
import texture.TextureRegion;

public class Slot {
    public TextureRegion region;

    public BoneWeights<Group, Matrix4> weights;
    /**
     * Must have one entry per weights entry, or Group.updateSlots skips this slot.
     */
    public Matrix4[] boneTransforms;

    public Tile bone;
    public boolean visible = true;
}
