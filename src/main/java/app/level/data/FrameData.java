/*
 * Pairs a name with a short index array and an int count, which nothing here ties to the array
 * length.
 */
package app.level.data;

public class FrameData {
	public String name;
	public short[] indices;
	public int count;
}
