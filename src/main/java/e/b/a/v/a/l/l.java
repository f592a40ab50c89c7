/*
 * Fills a rectangle by repeating a texture region at scale j, tinted by color i, and clips the
 * leftover right column and top row into partial tiles. tint returns a copy with a new color and
 * the same padding. Only the five-argument draw renders; the ten-argument form throws.
 */
package e.b.a.v.a.l;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class l extends TextureRegionDrawable
{
  /**
   * Multiplied into the batch color on every draw; tint replaces it in the copy.
   */
  private final Color i           = new Color( 1, 1, 1, 1 );
  /**
   * Scale applied to the region's pixel size to give the tile size; it also scales the
   * texture-coordinate math for the partial tiles.
   */
  private float            j           = 1f;

  public l()
  {
  }

  public l( TextureRegionDrawable drawable )
  {
    super( drawable );
  }

  /**
   * This drawing form is not supported, so callers must use the five-argument draw.
   */
  @Override
  public void draw( Batch batch, float innerX, float innerY, float innerWidth, float innerHeight, float leftWidth, float rightWidth,
                 float bottomHeight, float topHeight, float scaleX )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void draw( Batch batch, float x, float y, float width, float height )
  {
    // tint the batch color; the packed original is restored at the end
    float oldColor = batch.getPackedColor();
    Color batchColor = batch.getColor();
    batchColor.mul( this.i );
    batch.setColor( batchColor );

    TextureRegion tile = getRegion();
    float tileWidth = tile.getRegionWidth() * this.j;
    float tileHeight = tile.getRegionHeight() * this.j;

    // Whole tiles that fit. For example, a 32 by 32 region at scale 1 in a 100 by 70 area gives 3
    // columns and 2 rows, with a 4-wide strip left on the right and a 6-high strip on top.
    int columns = ( int )( width / tileWidth ) ;
    int rows = ( int )( height / tileHeight );

    float rightX = width - columns * tileWidth;
    float topY = height - rows * tileHeight;

    float startX = x;
    float startY = y;

    // Full tiles are drawn column by column from the bottom-left; afterwards startX sits at the
    // right edge of the last column.
    for ( int i = 0; i < columns; i++ )
    {
      startY = y;

      for ( int j = 0; j < rows; j++ )
      {
        batch.draw( tile, startX, startY, tileWidth, tileHeight );
        startY += tileHeight;
      }

      startX += tileWidth;
    }

    Texture texture = tile.getTexture();


    float u = tile.getU();
    float v = tile.getV();

    // partial column on the right
    if ( rightX > 0 )
    {
      // The right strip takes only the left part of the region in texture space. v2 is passed as
      // the bottom and v as the top, matching how the full tiles map.
      float u2 = u + rightX / ( texture.getWidth() * this.j );
      float v2 = tile.getV2();

      for ( int j = 0; j < rows; j++ )
      {
        // Each pass stacks one strip and advances y, so y ends at the top of the full rows, ready
        // for the corner and the top strip.
        batch.draw( texture, startX, y, rightX, tileHeight, u, v2, u2, v );
        y += tileHeight;
      }

      if ( topY > 0 )
      {
        // The corner piece takes only the bottom topY of the region in texture space.
        batch.draw( texture, startX, y, rightX, topY, u, v2, u2, v2 - topY / ( texture.getHeight() * this.j ) );
      }
    }
    else
    {
      // With no right strip, y still has to reach the top of the full rows; startY holds that
      // value after the tile loop whenever there is at least one column.
      y = startY;
    }

    // partial row on top
    if ( topY > 0 )
    {
      float u2 = tile.getU2();
      float v2 = tile.getV2() - topY / ( texture.getHeight() * this.j );

      for ( int i = 0; i < columns; i++ )
      {
        // Each top strip shows the bottom topY of the region, so it continues the tile directly
        // below it.
        batch.draw( texture, x, y, tileWidth, topY, u, tile.getV2(), u2, v2 );
        x += tileWidth;
      }
    }

    // Restores the exact batch color that was read at the start.
    batch.setPackedColor( oldColor );
  }

  @Override
  public l tint( Color tint )
  {
    // Copies the region through the copy constructor, then sets the new tint and the four padding
    // values.
    l drawable = new l( this );
    drawable.i.set( tint );
    drawable.setLeftWidth( getLeftWidth() );
    drawable.setRightWidth( getRightWidth() );
    drawable.setTopHeight( getTopHeight() );
    drawable.setBottomHeight( getBottomHeight() );
    return drawable;
  }
}
