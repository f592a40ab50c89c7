package app.wave;

import com.badlogic.gdx.math.b;
import com.badlogic.gdx.math.m;

import e.b.a.v.a.j.q;

public class WaveAction extends q
{
  private float  width;
  private float  height;
  private float  startX;
  private float  startY;
  private float  speed     = 1;
  b<m> path;
  m               point;

  /**
   * width and height are the point the path ends at, not a size.
   */
  public static WaveAction create( float width, float height )
  {
    WaveAction action = new WaveAction();
    action.width = width;
    action.height = height;
    return action;
  }

  @Override
  protected void i()
  {
    // b here is the inherited field, not the spline class
    startX = b.K();
    startY = b.M();

    // The start and target each appear twice, at the ends. The fifth point lies two thirds of the
    // way from start to target.
    m[] verts = { new m( startX, startY ), new m( startX, startY ), new m( startX + 70, startY - 70 ),
        new m( startX - 105, startY - 70 ), new m( startX + ( width - startX ) * 2 / 3, startY + ( height - startY ) * 2 / 3 ),
        new m( width, height ), new m( width, height ) };

    path = new b<m>( verts, false );
    // This is the straight-line distance * 0.3 * speed / 100. For example, (0,0) to (300,400)
    // gives 500 * 0.3 / 100 = 1.5.
    k( ( float )Math.sqrt( ( height - startY ) * ( height - startY ) + ( width - startX ) * ( width - startX ) ) * 0.3f * speed / 100 );
  }

  @Override
  protected void m( float percent )
  {
    point = new m();
    path.c( point, percent );
    a.n0( point.d, point.e );
  }
}
