package e.b.a.v.a.l;

import com.badlogic.gdx.graphics.g2d.b;
import com.badlogic.gdx.graphics.g2d.o;

/**
 * Draws its region repeated over the area, then trimmed pieces on the right and top for any
 * remainder. Each drawable keeps its own tint and scale.
 */
public class l extends k
{
  private final e.b.a.s.b i           = new e.b.a.s.b( 1, 1, 1, 1 );
  private float            j           = 1f;

  public l()
  {
  }

  public l( k drawable )
  {
    super( drawable );
  }

  /**
   * This drawing form is not supported, so callers must use the five-argument j.
   */
  @Override
  public void c( b batch, float innerX, float innerY, float innerWidth, float innerHeight, float leftWidth, float rightWidth,
                 float bottomHeight, float topHeight, float scaleX )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void j( b batch, float x, float y, float width, float height )
  {
    // tint the batch color; the packed original is restored at the end
    float oldColor = batch.D();
    e.b.a.s.b batchColor = batch.M();
    batchColor.d( this.i );
    batch.l( batchColor );

    o tile = q();
    float tileWidth = tile.c() * this.j;
    float tileHeight = tile.b() * this.j;

    // Only whole tiles are counted here. For example, width 100 with tileWidth 30 gives 3 columns
    // and rightX 10.
    int columns = ( int )( width / tileWidth ) ;
    int rows = ( int )( height / tileHeight );

    float rightX = width - columns * tileWidth;
    float topY = height - rows * tileHeight;

    float startX = x;
    float startY = y;

    // Afterwards startX sits just past the last whole column, and startY is at the top of the
    // whole rows.
    for ( int i = 0; i < columns; i++ )
    {
      startY = y;

      for ( int j = 0; j < rows; j++ )
      {
        batch.t( tile, startX, startY, tileWidth, tileHeight );
        startY += tileHeight;
      }

      startX += tileWidth;
    }

    e.b.a.s.m texture = tile.f();


    float u = tile.g();
    float v = tile.j();

    // partial column on the right
    if ( rightX > 0 )
    {
      // u2 covers only the share of the region that rightX spans, so the piece is cropped rather
      // than squeezed.
      float u2 = u + rightX / ( texture.Z() * this.j );
      float v2 = tile.i();

      // This loop moves y up to the top of the whole rows, which the top-row pass below relies on.
      for ( int j = 0; j < rows; j++ )
      {
        batch.L( texture, startX, y, rightX, tileHeight, u, v, u2, v2 );
        y += tileHeight;
      }

      if ( topY > 0 )
      {
        // This corner piece is drawn only when both remainders exist.
        batch.L( texture, startX, y, rightX, topY, u, v, u2, v - topY / ( texture.W() * this.j ) );
      }
    }
    else
    {
      // Without a partial column, y is set from startY to the top of the whole rows.
      y = startY;
    }

    // partial row on top
    if ( topY > 0 )
    {
      float u2 = tile.h();
      float v2 = v - topY / ( texture.W() * this.j );

      for ( int i = 0; i < columns; i++ )
      {
        batch.L( texture, x, y, tileWidth, topY, u, v, u2, v2 );
        x += tileWidth;
      }
    }

    batch.C( oldColor );
  }

  @Override
  public l s( e.b.a.s.b tint )
  {
    // The copy owns its own i, so tinting it leaves this drawable's tint unchanged.
    l drawable = new l( this );
    drawable.i.i( tint );
    drawable.i( n() );
    drawable.k( e() );
    drawable.d( l() );
    drawable.m( f() );
    return drawable;
  }
}
