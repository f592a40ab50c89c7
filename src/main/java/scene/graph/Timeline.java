/*
 * Links a target group to optional translation, rotation and scale keyframe lists, each null until
 * assigned.
 */
package scene.graph;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

public class Timeline {

    public Group target;
    public Array<Keyframe<Vector3>> translations = null;
    public Array<Keyframe<Quaternion>> rotations = null;
    public Array<Keyframe<Vector3>> scales = null;
}
