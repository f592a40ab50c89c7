/*
 * Groups timelines under a name with a duration; holds data only.
 */
package scene.graph;

import com.badlogic.gdx.utils.Array;

public class Animation {



    public Array<Timeline> timelines = new Array<>();
    public float duration;
    public String name;

    public Animation () {
    }
}
