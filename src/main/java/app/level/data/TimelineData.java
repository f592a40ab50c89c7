/*
 * Named timeline with separate keyframe Arrays for Vector3 positions, Quaternion rotations and
 * Vector3 scales, each null until assigned.
 */
package app.level.data;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

public class TimelineData {
	public String name;
	public Array<Keyframe<Vector3>> positions;
	public Array<Keyframe<Quaternion>> rotations;
	public Array<Keyframe<Vector3>> scales;
}
