/*
 * Root record of a level: a name, a two-element short dimensions array, and lists of layers,
 * tiles, links and skin groups. The lists are final and created empty, so they can be filled but
 * not replaced.
 */
package app.level.data;

import com.badlogic.gdx.utils.Array;

public class LevelData {
	public final short[] dimensions = new short[2];
	public final Array<LayerData> layers = new Array<>();		
	public final Array<TileData> tiles = new Array<>();
	public final Array<LinkData> links = new Array<>();
	public final Array<SkinGroup> groups = new Array<>();

	public String name;
}
