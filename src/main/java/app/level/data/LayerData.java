/*
 * Describes a named layer through a VertexAttribute array, float weights and FrameData entries.
 */
package app.level.data;

import com.badlogic.gdx.graphics.VertexAttribute;

public class LayerData {

	public String name;
	public VertexAttribute[] sprites;
	public float[] weights;
	public FrameData[] frames;

}
