/*
 * Moves an actor along a curved Catmull-Rom path from its current position to a fixed point. The
 * duration is set from the straight-line distance when the action starts.
 */
package app.wave;

import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;


public class WaveAction extends TemporalAction
{
  private float  width;
  private float  height;
  private float  startX;
  private float  startY;
  private float  speed     = 1;
  CatmullRomSpline<Vector2> path;
  Vector2               point;

  /**
   * The two values become the path's end point.
   */
  public static WaveAction create( float width, float height )
  {
    WaveAction action = new WaveAction();
    action.width = width;
    action.height = height;
    return action;
  }

  @Override
  protected void begin()
  {
    // target here is the inherited field (the actor being moved)
    startX = target.getX();
    startY = target.getY();

    // The first and last vertices are doubled because a non-continuous Catmull-Rom spline only
    // runs between its second and second-to-last points. Between them the path drops 70 and swings
    // from 70 right to 105 left before heading to the end.
    Vector2[] verts = { new Vector2( startX, startY ), new Vector2( startX, startY ), new Vector2( startX + 70, startY - 70 ),
        new Vector2( startX - 105, startY - 70 ), new Vector2( startX + ( width - startX ) * 2 / 3, startY + ( height - startY ) * 2 / 3 ),
        new Vector2( width, height ), new Vector2( width, height ) };

    path = new CatmullRomSpline<Vector2>( verts, false );
    // Duration is distance × 0.3 × speed / 100, so going from (0, 0) to (300, 400) covers 500 and
    // takes 1.5 s. Setting it here works because begin runs before the first percent is computed.
    setDuration( ( float )Math.sqrt( ( height - startY ) * ( height - startY ) + ( width - startX ) * ( width - startX ) ) * 0.3f * speed / 100 );
  }

  @Override
  protected void update( float percent )
  {
    point = new Vector2();
    path.valueAt( point, percent );
    actor.setPosition( point.x, point.y );
  }
}
