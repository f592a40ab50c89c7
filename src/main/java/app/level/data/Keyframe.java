/*
 * Pairs a float time with a value of type T, which stays null until assigned.
 */
package app.level.data;

public class Keyframe<T> {
	public float time;
	public T value = null;
}
