/*
 * Places a mesh-backed tile at a layer and grid cell; update derives center, half extents and
 * their length from mesh bounds, and equality uses mesh identity, layer and cell only.
 */
package scene.graph;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;


public class Tile {

    public String name;
    public Mesh skeleton;
    public int layer;
    public int gridX;
    public int gridY;

    public final Vector3 position = new Vector3();
    public final Vector3 scale = new Vector3();
    public float angle = -1;


    public boolean isSameAs (Tile other) {
        return other == this || other != null && other.skeleton == skeleton
                && other.layer == layer &&
                other.gridX == gridX &&
                other.gridY == gridY;

    }

    private static final BoundingBox scratchTransform = new BoundingBox();

    public void update () {
        BoundingBox transform = scratchTransform;
        // gridX and gridY are passed as the index offset and count for the mesh's bounding-box
        // calculation.
        skeleton.calculateBoundingBox(transform, gridX, gridY);
        transform.getCenter(position);
        // Half extents go to scale and their length to angle; a 2×2×2 box gives scale (1,1,1) and
        // angle √3 ≈ 1.73.
        transform.getDimensions(scale).scl(0.5f);
        angle = scale.len();
    }

    @Override
    public boolean equals (Object other) {
        if (other == null) return false;
        if (other == this) return true;
        if (!(other instanceof Tile))
            return false;
        return isSameAs((Tile) other);
    }

    @Override
    public int hashCode () {
        // identityHashCode matches the == check on skeleton in isSameAs, so equal tiles hash
        // equal.
        int result = System.identityHashCode(skeleton);
        result = 31 * result + layer;
        result = 31 * result + gridX;
        result = 31 * result + gridY;
        return result;
    }
}
