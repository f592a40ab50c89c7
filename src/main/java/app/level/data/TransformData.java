/*
 * Records a named transform with a slot name, two Vector2 values and an int mode.
 */
package app.level.data;

import com.badlogic.gdx.math.Vector2;

public class TransformData {
	public String name, slot;
	public Vector2 fromMatrix, toMatrix;
	public int mode;
}
