/*
 * Animates a pen of six sheep behind a fence and hands them out one at a time. Each sheep is a
 * Group holding a Spine animation, and the timer tasks share the sheep list and the six spots
 * (back row at indices 0 to 2, front row at 3 to 5). Every sheep repeats a cycle of jump, idle
 * loop, an optional walk to a free spot, then another jump; the tasks stop for a sheep once it
 * leaves the list. When takeSheep removes the last one, the pen zooms, fades and removes its
 * parent.
 */
package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.board.GameListener;
import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;
import java.util.ArrayList;
import java.util.List;

public class SheepPen extends Group
{
  /**
   * Ordered front row first, then back row, so takeSheep hands out the back-row sheep first.
   */
  public List<Actor>      sheep       = new ArrayList<Actor>();
  TextureActor        fence;
  /**
   * Set while a sheep walks to a new spot; scheduleWander will not start another walk while it is
   * true.
   */
  boolean             busy;
  public ArrayList<Vector2> spots;

  public SheepPen()
  {
    TextureRegion fenceRegion = Assets.getMainIconAtlas().findRegion( "tomato_fence" );
    fence = new TextureActor( fenceRegion, fenceRegion.getRegionWidth() * 0.7777778f, fenceRegion.getRegionHeight() * 0.7777778f );
    fence.setPosition( 0, -2 );
    addActor( fence );

    spots = new ArrayList<Vector2>( 6 );

    for ( int i = 0; i < 3; i++ )
    {
      Group group = new Group();
      group.setSize( 50, 50 );

      SpineActor animation = new SpineActor( "sheep", Assets.loadAtlas( "spine/sheep.atlas" ), 0.045f );
      // Back row sits at x 0, 40, 80 with y 72, 64, 72, so the middle sheep is slightly lower.
      group.setPosition( 0f + i * 40, i == 1 ? 64 : 72 );
      spots.add( new Vector2( group.getX(), group.getY() ) );
      animation.updateAnimation( GameConfig.fadeDuration );

      animation.setPosition( 0, 0 );
      group.addActor( animation );
      addActor( group );

      sheep.add( group );

      scheduleJump( animation );

      animation.addListener( new ClickListener()
      {
        @Override
        public void clicked( InputEvent event, float x, float y )
        {
          SoundManager.getInstance().getEffect( SoundManager.SoundEffect.SheepVoice );
        }
      } );
    }

    for ( int i = 0; i < 3; i++ )
    {
      Group group = new Group();
      group.setSize( 50, 50 );

      SpineActor animation = new SpineActor( "sheep", Assets.loadAtlas( "spine/sheep.atlas" ), 0.045f );
      // Front row uses the same x values with y 27, 19, 27. Because these groups are added after
      // the back row, they draw over it.
      group.setPosition( 0f + i * 40, i == 1 ? 19 : 27 );
      spots.add( new Vector2( group.getX(), group.getY() ) );
      animation.updateAnimation( GameConfig.fadeDuration );

      animation.setPosition( 0, 0 );
      group.addActor( animation );
      addActor( group );

      // Inserting at index i puts the front row ahead of the back row, so the list ends as front 0
      // to 2, then back 0 to 2.
      sheep.add( 0 + i, group );

      scheduleJump( animation );

      animation.addListener( new ClickListener()
      {
        @Override
        public void clicked( InputEvent event, float x, float y )
        {
          SoundManager.getInstance().getEffect( SoundManager.SoundEffect.SheepVoice );
        }
      } );
    }

    setSize( 140, 140 );
  }

  public static Actor createSheepIcon()
  {
    Group group = new Group();
    group.setSize( 70, 70 );

    SpineActor animation = new SpineActor( "sheep", Assets.loadAtlas( "spine/sheep.atlas" ), 0.045f );
    animation.setPosition( ( 70 - animation.getWidth() ) / 2, -3 );
    animation.updateAnimation( GameConfig.fadeDuration );
    group.addActor( animation );
    return group;
  }

  final void scheduleJump( final SpineActor a )
  {
    // Waits a random whole number of seconds from 6 to 18, then tries the jump.
    a.addAction( Actions.sequence( Actions.delay( MathUtils.random( 6, 18 ) ), Actions.run( new JumpTask( this, a ) ) ) );
  }

  final void scheduleWander( final SpineActor a )
  {
    // Walking starts only after at least two sheep have been taken and while no other sheep is
    // walking; otherwise the sheep simply waits for another jump.
    if ( sheep.size() < 5 && !busy )
    {
      a.addAction( Actions.sequence( Actions.delay( MathUtils.random( 2, 5 ) ), Actions.run( new WanderTask( this, a ) ) ) );
    }
    else
    {
      scheduleJump( a );
    }
  }

  public Actor takeSheep()
  {
    if ( sheep.size() > 0 )
    {
      Actor actor = sheep.get( sheep.size() - 1 );
      // The actor leaves the list only; it stays a child of the pen until the caller moves it.
      sheep.remove( sheep.size() - 1 );

      if ( sheep.size() == 0 )
      {
        setOrigin( 1 );
        // Zooms to 7 times size over 1.3 s while fading out over 1.2 s, then removes the group
        // holding the pen.
        addAction( Actions.sequence( Actions.parallel( Actions.scaleTo( 7, 7, 1.3f ), Actions.alpha( 0, 1.2f ) ),
            Actions.run( new Runnable()
        {
          @Override
          public void run()
          {
            getParent().remove();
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
      if ( pen.sheep.indexOf( animation.getParent() ) >= 0 )
      {
        // When the one-shot jump ends, the listener returns the sheep to its idle loop and decides
        // the next step.
        final GameListener.Callback callback = new JumpDoneListener( this );
        animation.playOnce( "jump", callback );
      }
    }

    static class JumpDoneListener implements GameListener.Callback
    {
      final JumpTask task;

      JumpDoneListener( final JumpTask t )
      {
        task = t;
      }

      @Override
      public void run()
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
      final Actor actor = animation.getParent();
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
        // ok being true means the spot is taken. At most four sheep remain here, and spots are at
        // least 40 apart, so each sheep blocks at most one spot, at least two spots stay free and
        // the loop ends.
        dot = MathUtils.random( 0, pen.spots.size() - 1 );
        for ( Actor sheepItem : pen.sheep )
        {
          if ( Math.abs( sheepItem.getX() - pen.spots.get( dot ).x ) < 5 && Math.abs( sheepItem.getY() - pen.spots.get( dot ).y ) < 5 )
          {
            ok = true;
            break;
          }
        }
      } while ( ok );

      pen.busy = true;

      // A back-row spot sends the sheep to the back and then the fence behind it, so the sheep
      // draws above the fence but below the other sheep. A front-row spot brings the sheep to the
      // top.
      if ( dot <= 2 )
      {
        actor.toBack();
        pen.fence.toBack();
      }
      else
      {
        actor.toFront();
      }

      // Walks to the spot in 0.9 s, then WanderDoneTask clears busy and schedules the next jump.
      actor.addAction( Actions.sequence( Actions.moveTo( pen.spots.get( dot ).x, pen.spots.get( dot ).y, 0.9f ), Actions.run( new WanderDoneTask( this ) ) ) );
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
        task.pen.busy = false;
        task.pen.scheduleJump( task.animation );
      }
    }
  }
}
