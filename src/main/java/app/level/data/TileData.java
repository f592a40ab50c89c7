/*
 * Tile record: five Color fields named as tracks, a duration, TransformData keyframes, a name, and
 * an alpha that starts at 1.0.
 */
package app.level.data;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

public class TileData {
	public Color positionTrack, rotationTrack, scaleTrack, colorTrack, shearTrack;
	public float duration;
	public Array<TransformData> keyframes;
	public float alpha = 1.0f;
	public String name;
}
