package app.board;

import app.game.GameEvents;
import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;
import com.badlogic.gdx.graphics.g2d.o;
import com.badlogic.gdx.math.m;
import e.b.a.v.a.b;
import e.b.a.v.a.e_2;
import e.b.a.v.a.f_2;
import scene2d.tiled.c_2;
import java.util.ArrayList;
import java.util.List;

/**
 * Pen of six sheep in two rows of three. Each sheep loops through a jump, idling and sometimes a
 * move to a free spot until it is taken.
 */
public class SheepPen extends e_2
{
  public List<b>      sheep       = new ArrayList<b>();
  TextureActor        fence;
  boolean             busy;
  public ArrayList<m> spots;

  public SheepPen()
  {
    o fenceRegion = Assets.getMainIconAtlas().j( "tomato_fence" );
    fence = new TextureActor( fenceRegion, fenceRegion.c() * 0.7777778f, fenceRegion.b() * 0.7777778f );
    fence.n0( 0, -2 );
    G0( fence );

    // spots 0 to 2 form the back row (y 72, 64, 72) and 3 to 5 the front row (y 27, 19, 27). x is
    // 0, 40 and 80 in both rows.
    spots = new ArrayList<m>( 6 );

    for ( int i = 0; i < 3; i++ )
    {
      e_2 group = new e_2();
      group.s0( 50, 50 );

      SpineActor animation = new SpineActor( "sheep", Assets.loadAtlas( "spine/sheep.atlas" ), 0.045f );
      group.n0( 0f + i * 40, i == 1 ? 64 : 72 );
      spots.add( new m( group.K(), group.M() ) );
      animation.updateAnimation( GameConfig.fadeDuration );

      animation.n0( 0, 0 );
      group.G0( animation );
      G0( group );

      sheep.add( group );

      scheduleJump( animation );

      animation.l( new c_2()
      {
        @Override
        public void l( f_2 event, float x, float y )
        {
          SoundManager.getInstance().play( SoundManager.SoundEffect.SheepVoice );
        }
      } );
    }

    for ( int i = 0; i < 3; i++ )
    {
      e_2 group = new e_2();
      group.s0( 50, 50 );

      SpineActor animation = new SpineActor( "sheep", Assets.loadAtlas( "spine/sheep.atlas" ), 0.045f );
      group.n0( 0f + i * 40, i == 1 ? 19 : 27 );
      spots.add( new m( group.K(), group.M() ) );
      animation.updateAnimation( GameConfig.fadeDuration );

      animation.n0( 0, 0 );
      group.G0( animation );
      G0( group );

      // Front-row sheep are inserted at the head, so the list ends as front 0..2 then back 0..2.
      // takeSheep therefore hands out back-row sheep first, the last one first.
      sheep.add( 0 + i, group );

      scheduleJump( animation );

      animation.l( new c_2()
      {
        @Override
        public void l( f_2 event, float x, float y )
        {
          SoundManager.getInstance().play( SoundManager.SoundEffect.SheepVoice );
        }
      } );
    }

    s0( 140, 140 );
  }

  /**
   * A standalone sheep in a 70 by 70 group that is not added to any pen.
   */
  public static b createSheepIcon()
  {
    e_2 group = new e_2();
    group.s0( 70, 70 );

    SpineActor animation = new SpineActor( "sheep", Assets.loadAtlas( "spine/sheep.atlas" ), 0.045f );
    animation.n0( ( 70 - animation.J() ) / 2, -3 );
    animation.updateAnimation( GameConfig.fadeDuration );
    group.G0( animation );
    return group;
  }

  final void scheduleJump( final SpineActor a )
  {
    a.k( e.b.a.v.a.j.a.E( e.b.a.v.a.j.a.e( com.badlogic.gdx.math.g.n( 6, 18 ) ), e.b.a.v.a.j.a.w( new JumpTask( this, a ) ) ) );
  }

  final void scheduleWander( final SpineActor a )
  {
    // With at most four sheep on six spots, at least two spots are free, so WanderTask's search
    // loop ends. busy allows only one move at a time.
    if ( sheep.size() < 5 && !busy )
    {
      a.k( e.b.a.v.a.j.a.E( e.b.a.v.a.j.a.e( com.badlogic.gdx.math.g.n( 2, 5 ) ), e.b.a.v.a.j.a.w( new WanderTask( this, a ) ) ) );
    }
    else
    {
      scheduleJump( a );
    }
  }

  public b takeSheep()
  {
    if ( sheep.size() > 0 )
    {
      b actor = sheep.get( sheep.size() - 1 );
      sheep.remove( sheep.size() - 1 );

      // When the last sheep is gone, the pen runs its closing action and then calls C().a0().
      if ( sheep.size() == 0 )
      {
        l0( 1 );
        k( e.b.a.v.a.j.a.E( e.b.a.v.a.j.a.n( e.b.a.v.a.j.a.A( 7, 7, 1.3f ), e.b.a.v.a.j.a.c( 0, 1.2f ) ),
            e.b.a.v.a.j.a.w( new Runnable()
        {
          @Override
          public void run()
          {
            C().a0();
          }
        } ) ) );
      }

      return actor;
    }

    return null;
  }

  static class JumpTask implements Runnable
  {
    final SheepPen   pen;
    final SpineActor   animation;

    JumpTask( final SheepPen owner, final SpineActor s )
    {
      pen = owner;
      animation = s;
    }

    @Override
    public void run()
    {
      // skip sheep that have already been taken from the pen
      if ( pen.sheep.indexOf( animation.C() ) >= 0 )
      {
        final GameEvents.Callback callback = new JumpDoneListener( this );
        animation.playOnce( "jump", callback );
      }
    }

    static class JumpDoneListener implements GameEvents.Callback
    {
      final JumpTask task;

      JumpDoneListener( final JumpTask t )
      {
        task = t;
      }

      /**
       * After a jump the sheep returns to its looping animation, then either moves or waits for
       * another jump.
       */
      @Override
      public void onComplete()
      {
        task.animation.playLooped( "animation" );
        task.pen.scheduleWander( task.animation );
      }
    }
  }

  static class WanderTask implements Runnable
  {
    final SheepPen   pen;
    final SpineActor   animation;

    WanderTask( final SheepPen owner, final SpineActor s )
    {
      pen = owner;
      animation = s;
    }

    @Override
    public void run()
    {
      // skip sheep that have already been taken from the pen
      final b actor = animation.C();
      if ( actor == null || pen.sheep.indexOf( actor ) < 0 )
      {
        return;
      }

      // pick a random spot that no sheep is standing on
      boolean ok = false;
      int dot = 0;
      do
      {
        ok = false;
        dot = com.badlogic.gdx.math.g.n( 0, pen.spots.size() - 1 );
        for ( b sheepItem : pen.sheep )
        {
          // A spot counts as taken when any sheep is within 5 units of it on both axes. The moving
          // sheep's own spot counts too, so it always goes elsewhere.
          if ( Math.abs( sheepItem.K() - pen.spots.get( dot ).d ) < 5 && Math.abs( sheepItem.M() - pen.spots.get( dot ).e ) < 5 )
          {
            ok = true;
            break;
          }
        }
      } while ( ok );

      // WanderDoneTask clears this once the move finishes.
      pen.busy = true;

      // Targets 0 to 2 are back-row spots, and only for those is the fence's E0 called as well.
      if ( dot <= 2 )
      {
        actor.E0();
        pen.fence.E0();
      }
      else
      {
        actor.F0();
      }

      actor.k( e.b.a.v.a.j.a.E( e.b.a.v.a.j.a.k( pen.spots.get( dot ).d, pen.spots.get( dot ).e, 0.9f ), e.b.a.v.a.j.a.w( new WanderDoneTask( this ) ) ) );
    }

    static class WanderDoneTask implements Runnable
    {
      final WanderTask task;

      WanderDoneTask( final WanderTask t )
      {
        task = t;
      }

      @Override
      public void run()
      {
        // Frees the pen for the next move and restarts this sheep's jump cycle.
        task.pen.busy = false;
        task.pen.scheduleJump( task.animation );
      }
    }
  }
}
