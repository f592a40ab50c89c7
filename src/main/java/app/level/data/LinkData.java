/*
 * Tree node for a named link, holding from and to vectors, a quaternion transform, a target name,
 * child links and constraints.
 */
package app.level.data;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

public class LinkData {
	public String name;
	public Vector3 from, to;
	public Quaternion transform;
	public String target;
	public LinkData[] children;
	public ConstraintData[] constraints;
}
