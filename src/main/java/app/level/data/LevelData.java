package app.level.data;

/**
 * All collections are final and created empty, so they are filled in place.
 */
public class LevelData {
	public final short[] dimensions = new short[2];
	public final g3.b_2<LayerData> layers = new g3.b_2<>();		
	public final g3.b_2<TileData> tiles = new g3.b_2<>();
	public final g3.b_2<LinkData> links = new g3.b_2<>();
	public final g3.b_2<SkinGroup> groups = new g3.b_2<>();

	public String name;
}
