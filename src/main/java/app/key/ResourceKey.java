/*
 * Bundles a GL texture with two filter settings and two wrap settings into one value that can be
 * sorted, tested for equality and hashed. compareTo orders keys by texture target, then texture
 * handle, then each filter and wrap setting in field order, and counts a null texture or setting
 * as 0. equals compares the texture and each setting by reference. hashCode folds in the same
 * numbers that compareTo reads. Keys filled through the constructors, set or copyFrom all go
 * through plain field assignment.
 */
package app.key;

import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Texture;

public class ResourceKey<T extends GLTexture> implements Comparable<ResourceKey<T>> {

    public T	data = null;
    public Texture.TextureFilter firstTag;
    public Texture.TextureFilter secondTag;
    public Texture.TextureWrap firstMeta;
    public Texture.TextureWrap secondMeta;

    public ResourceKey() {}

    public ResourceKey(T data) {
        this(data, null, null, null, null);
    }

    public ResourceKey(T data, Texture.TextureFilter firstTag, Texture.TextureFilter secondTag, Texture.TextureWrap firstMeta, Texture.TextureWrap secondMeta) {
        set(data, firstTag, secondTag, firstMeta, secondMeta);
    }

    @Override
    public int compareTo(ResourceKey<T> other) {
        if (other == this)
        {
            return(0);
        }

        // A null texture counts as 0 for target and handle alike. For example, target 5 against
        // target 3 gives 2, so this key sorts after the other, and the later fields are never
        // read.
        int a = (data == null)?0:data.glTarget;
        int b = (other.data == null)?0:other.data.glTarget;

        int r = a - b;
        if (r != 0)
        {
            return(r);
        }
        a = (data == null)?0:data.getTextureObjectHandle();
        b = (other.data == null)?0:other.data.getTextureObjectHandle();
        r = a - b;
        if (r != 0)
        {
            return(r);
        }
        // The reference check skips the enum lookup when both sides hold the same constant or both
        // are null. Otherwise the GL enum difference is returned at once, even when only one side
        // is null.
        if (firstTag != other.firstTag){
            a = (firstTag == null)?0:firstTag.getGLEnum();
            b = (other.firstTag == null)?0:other.firstTag.getGLEnum();

            return a - b;
        }

        if (secondTag != other.secondTag) {
            a = (secondTag == null)?0:secondTag.getGLEnum();
            b = (other.secondTag == null)?0:other.secondTag.getGLEnum();

            return a - b;
        }

        if (firstMeta != other.firstMeta)
        {
            a = (firstMeta == null)?0:firstMeta.getGLEnum();
            b = (other.firstMeta == null)?0:other.firstMeta.getGLEnum();

            return(a - b);
        }

        if (secondMeta != other.secondMeta)
        {
            a = (secondMeta == null)?0:secondMeta.getGLEnum();
            b = (other.secondMeta == null)?0:other.secondMeta.getGLEnum();

            return(a - b);
        }

        return 0;
    }

    public void set(T data, Texture.TextureFilter firstTag, Texture.TextureFilter secondTag, Texture.TextureWrap firstMeta, Texture.TextureWrap secondMeta) {
        this.data = data;
        this.firstTag = firstTag;
        this.secondTag = secondTag;
        this.firstMeta = firstMeta;
        this.secondMeta = secondMeta;
    }

    /**
     * Takes a key over any subtype of T, so a key holding a narrower texture type can be copied
     * into this one. Only the references are assigned.
     */
    public <V extends T> void copyFrom(ResourceKey<V> other) {
        data = other.data;
        firstTag = other.firstTag;
        secondTag = other.secondTag;
        firstMeta = other.firstMeta;
        secondMeta =other.secondMeta;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;

        if (obj == null) {
            result = false;
        }
        else if (obj == this) {
            result = true;
        }
        else if (!(obj instanceof ResourceKey)) {
            result = false;
        }
        else {
            ResourceKey<?> other = (ResourceKey<?>)obj;

            // The texture is matched by reference, so keys over two different texture objects are
            // unequal even if both report the same target and handle.
            result = (other.data == data
                    && other.firstTag == firstTag
                    && other.secondTag == secondTag
                    && other.firstMeta == firstMeta
                    && other.secondMeta == secondMeta);
        }
        return(result);
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running long by 811 and adds the next number, in the same order
        // compareTo reads them. Starting from target and handle, the four GL enums follow, with
        // null counting as 0.
        long p = 811L * (long)((data == null)?0:data.glTarget) + (long)((data == null)?0:data.getTextureObjectHandle());
        p = 811L * p + (long)((firstTag == null)?0:firstTag.getGLEnum());
        p = 811L * p + (long)((secondTag == null)?0:secondTag.getGLEnum());
        p = 811L * p + (long)((firstMeta == null)?0:firstMeta.getGLEnum());
        p = 811L * p + (long)((secondMeta == null)?0:secondMeta.getGLEnum());

        // Folds the 64-bit value into an int by XOR-ing its high 32 bits into its low 32 bits.
        return((int)(p ^ (p >> 32)));
    }
}
