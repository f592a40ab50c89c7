package scene.graph;

import collections.Array2;
import math.Quaternion;
import math.Vector3;

public class Timeline {

    public Group target;
    /**
     * Tracks default to null, so readers must treat null as an unanimated channel.
     */
    public Array2<Keyframe<Vector3>> translations = null;
    public Array2<Keyframe<Quaternion>> rotations = null;
    public Array2<Keyframe<Vector3>> scales = null;
}
