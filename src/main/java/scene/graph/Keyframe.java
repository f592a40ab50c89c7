/*
 * Pairs a time with a value of any type; the value is final.
 */
package scene.graph;

public class Keyframe<T> {


    public float time;
    public final T value;

    public Keyframe (float time, T value) {
        this.time = time;
        this.value = value;
    }
}
