/*
 * Named group that owns an Array of TimelineData children, created empty.
 */
package app.level.data;

import com.badlogic.gdx.utils.Array;

public class SkinGroup {
	public String name;
	public Array<TimelineData> children = new Array<>();
}
