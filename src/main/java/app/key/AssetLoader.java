/*
 * Looks up a texture by id. The default implementation asks the asset manager it wraps for a
 * Texture stored under that id.
 */
package app.key;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.Texture;

public interface AssetLoader {
    Texture load(String id);
	
	public class DefaultAssetLoader implements AssetLoader {
		public final AssetManager client;
		
		public DefaultAssetLoader(AssetManager client) {
			this.client = client;
		}
		
		@Override
		public Texture load(String id) {
			return client.get(id, Texture.class);
		}
	}
}
