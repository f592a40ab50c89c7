package app.level.data;

import i2.q_2;

/**
 * sprites, weights and frames all start null until something assigns them.
 */
public class LayerData {

	public String name;
	public q_2[] sprites;
	public float[] weights;
	public FrameData[] frames;

}
