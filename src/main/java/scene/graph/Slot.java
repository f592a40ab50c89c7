/*
 * Holds a texture region plus per-bone offsets and output matrices that Group.updateSlots fills by
 * matching index.
 */
package scene.graph;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.math.Matrix4;


public class Slot {
    public TextureRegion region;

    public ArrayMap<Group, Matrix4> weights;
    public Matrix4[] boneTransforms;

    public Tile bone;
    public boolean visible = true;
}
