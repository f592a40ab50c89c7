/*
 * Image that remembers its TextureRegion: resetTexture sizes the actor to the region,
 * setTextureWithSize uses a given size, and changeTexture swaps the art while keeping the current
 * size.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TextureActor extends Image {
    protected TextureRegion texture;

    public TextureActor(TextureRegion textureRegion){
        resetTexture(textureRegion);
    }
    public TextureActor(TextureRegion textureRegion, float width, float height){
        setTextureWithSize(textureRegion, width, height);
    }

    public TextureRegion getTexture() {
        return texture;
    }

    /**
     * A null region is stored, but the previous drawable stays on screen; the other two setters
     * behave the same way.
     */
    public void changeTexture(TextureRegion textureRegion) {
        this.texture = textureRegion;
        if(textureRegion != null) {
            super.setDrawable(new TextureRegionDrawable(textureRegion));
        }
    }

    public void resetTexture(TextureRegion textureRegion) {
        this.texture = textureRegion;
        if(textureRegion != null){
            super.setDrawable(new TextureRegionDrawable(texture));

            setSize(texture.getRegionWidth(), texture.getRegionHeight());
            // Align 1 centers the origin, so scaling and rotation pivot on the middle.
            setOrigin(1);
        }
    }

    /**
     * Used by the sized constructor; the region is stretched to the given width and height.
     */
    public void setTextureWithSize(TextureRegion textureRegion, float width, float height) {
        this.texture = textureRegion;
        if(textureRegion != null){
            super.setDrawable(new TextureRegionDrawable(texture));

            setSize(width, height);
            setOrigin(1);
        }
    }
}
