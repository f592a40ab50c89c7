package app.board;

import game.board.Cell2;
import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;
import e.b.a.v.a.b;
import e.b.a.v.a.e_2;
import e.b.a.v.a.f_2;
import scene2d.tiled.c_2;

/**
 * Aqua tile with a spine animation whose events play BoatRockCollect, plus a count label placed
 * above it.
 */
public class AquaTile extends e_2
{
  SpineActor   animation;
  private int         index    = 0;
  private BitmapLabel label;

  public AquaTile( final Cell2 cell )
  {
    s0( 70, 70 );

    animation = new SpineActor( "aqua", Assets.loadAtlas( "spine/aqua.atlas" ), 0.081f, "animation2", true );
    animation.n0( ( 210 - animation.J() ) / 2, -12 );
    animation.updateAnimation( GameConfig.fadeDuration );
    animation.l( new c_2()
    {
      @Override
      public void l( f_2 event, float x, float y )
      {
        SoundManager.getInstance().play( SoundManager.SoundEffect.BoatRockCollect );
      }
    } );
    G0( animation );

    // The label starts from cell.count, and later values arrive through updateCount.
    label = new BitmapLabel( "" + cell.count, "fntaqua" );
    label.L0( 1 );
    label.s0( 70, 70 );

    e.b.a.v.a.k.d_2 lbl = new e.b.a.v.a.k.d_2( label );
    lbl.s0( label.f(), label.c() );
    lbl.n0( 95, 122 );
    lbl.c1( true );
    lbl.l0( 1 );
    lbl.c0( -14 );
    G0( lbl );
  }

  public static b createIcon()
  {
    return new TextureActor( Assets.getMainIconAtlas().j( "aqua" ) );
  }

  private void setLabel( final int count )
  {
    label.Q0( "" + count );
    label.C().k( e.b.a.v.a.j.a.E( e.b.a.v.a.j.a.A( 1.5f, 1.5f, 0.3f ), e.b.a.v.a.j.a.z( 1, 1 ) ) );
  }

  public void bounceOut()
  {
    l0( 1 );
    k( e.b.a.v.a.j.a.E( e.b.a.v.a.j.a.n( e.b.a.v.a.j.a.c( 0, 1.4f ), e.b.a.v.a.j.a.A( 1.25f, 1.25f, 1.2f ) ),
        e.b.a.v.a.j.a.w( new Runnable()
    {
      @Override
      public void run()
      {
        C().a0();
      }
    } ) ) );
  }

  public b createAquaSprite()
  {
    // index cycles from 0 to 4, so frames come from aqua0 through aqua4 in turn.
    b frame = new TextureActor( Assets.getMainIconAtlas().j( "aqua" + index ) );
    frame.n0( com.badlogic.gdx.math.g.l( 35f, 175f ), com.badlogic.gdx.math.g.l( 35f, 105f ) );
    G0( frame );

    // After aqua4 the next call starts again at aqua0.
    index++;
    if ( index > 4 )
    {
      index = 0;
    }

    return frame;
  }

  public void updateCount( final int count )
  {
    setLabel( count );
  }
}
