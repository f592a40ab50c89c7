package app.level.data;

public class TileData {
	public i2.b_2 positionTrack, rotationTrack, scaleTrack, colorTrack, shearTrack;
	public float duration;
	public g3.b_2<TransformData> keyframes;
	/**
	 * alpha defaults to fully opaque; keyframes and tracks stay null until assigned.
	 */
	public float alpha = 1.0f;
	public String name;
}
