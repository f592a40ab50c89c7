package app.board;

import game.board.GamePrefs;
import app.text.SoundManager;
import app.ui.Assets;
import e.b.a.v.a.b;
import e.b.a.v.a.e_2;
import e.b.a.v.a.f_2;

/**
 * Level tile. Locked buttons are disabled and show only the number, while unlocked ones also show
 * three stars.
 */
public class LevelButton extends e_2
{
  private SoundManager.SoundEffect clickSound = SoundManager.SoundEffect.ClickLevel;

  private TextureActor button;
  private int          levelNumber;
  private float        pressX;
  public boolean       unlocked;

  /**
   * stars is used only when unlocked.
   */
  public LevelButton( int n, int stars, boolean unlocked )
  {
    levelNumber = n;
    this.unlocked = unlocked;

    if ( !unlocked )
    {
      u0( e.b.a.v.a.i.disabled );

      button = new TextureActor( Assets.getLevelAtlas().j( "level_button_bag" ) );
      button.n0( 0, 0 );
      G0( button );

      TextureActor glow = new TextureActor( Assets.getLevelAtlas().j( "level_button_bg" ) );
      glow.n0( ( button.J() - glow.J() ) / 2 - 2, -13 );
      J0( button, glow );

      s0( 148, 148 );

      BitmapLabel text = new BitmapLabel( Integer.toString( this.levelNumber ), "fntLevelNumber" );
      text.x0( button.J() );
      text.L0( 1 );
      text.n0( button.K(), button.M() + 12 );
      text.N0( 0.9f );
      G0( text );
    }
    else
    {
      buildActive( stars );
    }

    l0( 1 );
  }

  /**
   * Plays the click sound and keeps input disabled until the last step re-enables it, so taps
   * during the animation are ignored. The action runs just before that last step.
   */
  private void animatePress( e.b.a.v.a.j.l action )
  {
    SoundManager.getInstance().play( clickSound );
    u0( e.b.a.v.a.i.disabled );
    o();

    k( e.b.a.v.a.j.a.H( e.b.a.v.a.j.a.n( e.b.a.v.a.j.a.x( 7, 7, 0.4f ), e.b.a.v.a.j.a.c( 0.2f, 0.4f ) ),
        e.b.a.v.a.j.a.z( 1, 1 ), e.b.a.v.a.j.a.b( 1 ), action, e.b.a.v.a.j.a.w( new Runnable()
    {
      @Override
      public void run()
      {
        u0( e.b.a.v.a.i.enabled );
      }
    } ) ) );
  }

  private void buildActive( int stars )
  {
    u0( e.b.a.v.a.i.enabled );
    button = new TextureActor( Assets.getLevelAtlas().j( "level_button_active" ) );
    button.n0( 0, 0 );
    G0( button );

    TextureActor glow = new TextureActor( Assets.getLevelAtlas().j( "level_button_bg" ) );
    glow.n0( ( button.J() - glow.J() ) / 2 - 2, -13 );
    J0( button, glow );

    s0( 148, 148 );

    BitmapLabel text = new BitmapLabel( Integer.toString( levelNumber ), "fntLevelNumber" );
    text.x0( button.J() );
    text.L0( 1 );
    text.n0( button.K(), button.M() + 12 );
    text.N0( 0.9f );

    G0( text );

    // For example, button.J() 148 and K() 0 give center 74, so the first star starts at 25 and the
    // third ends at 123.
    float center = button.J() / 2 + button.K();

    b star;

    if ( stars >= 1 )
    {
      star = new RegionActor( Assets.getLevelAtlas().j( "star_active" ) );
    }
    else
    {
      star = new RegionActor( Assets.getLevelAtlas().j( "star_inactive" ) );
    }

    star.n0( center - 49, 43 );
    G0( star );

    if ( stars >= 2 )
    {
      star = new RegionActor( Assets.getLevelAtlas().j( "star_active" ) );
    }
    else
    {
      star = new RegionActor( Assets.getLevelAtlas().j( "star_inactive" ) );
    }

    // The middle star is centred on center.
    star.n0( center - star.J() / 2, 43 );
    G0( star );

    if ( stars >= 3 )
    {
      star = new RegionActor( Assets.getLevelAtlas().j( "star_active" ) );
    }
    else
    {
      star = new RegionActor( Assets.getLevelAtlas().j( "star_inactive" ) );
    }

    star.n0( center + 49 - star.J(), 43 );
    G0( star );
  }

  public void unlock()
  {
    // Only a locked button whose level GamePrefs reports active for the current mode switches
    // over, with no stars filled.
    if ( !unlocked )
    {
      if ( GamePrefs.isActive( GamePrefs.getCurrentMode(), levelNumber ) )
      {
        unlocked = true;
        N0();
        buildActive( 0 );
      }
    }
  }

  public void setClickAction( final e.b.a.v.a.j.l clickAction )
  {
    l( new e.b.a.v.a.g()
    {
      @Override
      public boolean i( f_2 event, float x, float y, int pointer, int button )
      {
        // pressX stores the press y, which is compared on release.
        pressX = y;
        return true;
      }

      @Override
      public void k( f_2 event, float x, float y, int pointer, int button )
      {
        // only a tap counts, not a vertical drag
        if ( Math.abs( y - pressX ) < 10 )
        {
          // A new action is built for each tap from clickAction.i(), so clickAction itself is
          // never run.
          e.b.a.v.a.j.l action = new e.b.a.v.a.j.l();
          action.k( clickAction.i() );
          animatePress( action );
        }
      }
    } );
  }
}
