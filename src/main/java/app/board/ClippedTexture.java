/*
 * Keeps a j2.o_2 texture plus a width and height; r computes an alpha as the smaller of v().d and
 * parentAlpha. It passes that alpha with v().a, v().b and v().c to batch.J, then hands the texture
 * and geometry to batch.K.
 */
package app.board;

/**
 * A widget that draws a texture region, its alpha capped by the parent's.
 */
public class ClippedTexture extends c3.b_2 {
    protected j2.o_2 texture;

    public ClippedTexture(j2.o_2 texture) {
        // A null texture keeps both sizes at 0, because c() and b() are read only when the texture
        // is non-null.
        float w = 0, h = 0;
        if (texture != null) {
            w = texture.c();
            h = texture.b();
        }
        setTextureSize(texture, w, h);
    }

    public ClippedTexture(j2.o_2 texture, float width, float height) {
        setTextureSize(texture, width, height);
    }

    public void setTextureSize(j2.o_2 texture, float width, float height) {
        this.texture = texture;
        super.r0(width, height);
    }

    @Override
    public void r(j2.b_2 batch, float parentAlpha) {
        float alpha = v().d;
        if (alpha > parentAlpha) alpha = parentAlpha;

        batch.J(v().a, v().b, v().c, alpha);
        // With a null texture, batch.J still receives the clamped colour but batch.K is skipped.
        if (texture != null) {
            batch.K(texture, J(), L(), z(), A(),
                    I(), x(), 1, 1, C());
        }
    }
}
