package scene.graph;

import collections.Array2;

/**
 * One timeline per animated target. Duration is not computed from keyframes here.
 */
public class Animation {



    public Array2<Timeline> timelines = new Array2<>();
    public float duration;
    public String name;

    public Animation () {
    }
}
