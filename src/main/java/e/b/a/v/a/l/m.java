package e.b.a.v.a.l;

import com.badlogic.gdx.graphics.g2d.b;

/**
 * Adds a drawing form that also takes an origin, scale and rotation besides position and size.
 */
public interface m extends e_2
{
  void c( b batch, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation );
}
