/*
 * Holds a named constraint with a path and a string-keyed map of Matrix4 transforms.
 */
package app.level.data;

import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.math.Matrix4;

public class ConstraintData {
	public String name, path;
	public ArrayMap<String, Matrix4> transforms;
}
