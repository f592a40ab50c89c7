/*
 * Wraps a j2.o_2 image in an f3.k_2 passed to H0. initImage uses the image's c() and b() for r0,
 * while initImageSized uses the given values. setImage swaps only the wrapped image, with no r0 or
 * k0 call. A null image is stored, but none of the other calls run.
 */
package app.board;

// Size of cell is determined by texture size
public class ImageActor extends e3.e_2 {
    protected j2.o_2 image;

    public ImageActor(j2.o_2 image) {
        initImage(image);
    }

    public j2.o_2 getImage() {
        return image;
    }

    public void setImage(j2.o_2 image) {
        this.image = image;
        if (this.image != null) {
            super.H0(new f3.k_2(this.image));
        }
    }

    public void initImage(j2.o_2 texture) {
        this.image = texture;
        if (this.image != null) {
            super.H0(new f3.k_2(this.image));
            r0(this.image.c(), this.image.b());
            k0(1);
        }
    }

    public void initImageSized(j2.o_2 image, float width, float height) {
        this.image = image;
        if (this.image != null) {
            super.H0(new f3.k_2(this.image));
            r0(width, height);
            k0(1);
        }
    }

    public ImageActor(j2.o_2 image, float width, float height) {
        initImageSized(image, width, height);
    }
}
