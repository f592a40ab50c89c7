package app.level.data;

/**
 * Named group of timelines; children starts as an empty collection, not null.
 */
public class SkinGroup {
	public String name;
	public g3.b_2<TimelineData> children = new g3.b_2<>();
}
