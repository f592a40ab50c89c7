/*
 * Renders a 148 by 148 level-select button in either a locked or an unlocked look and turns taps
 * into a caller-supplied action. Locked buttons ignore touches and show only the number, while
 * unlocked ones add a row of three stars. unlock switches a locked button to the unlocked look
 * once GamePrefs reports the level active in the current mode. setClickAction must be called
 * before taps do anything.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import game.board.GamePrefs;
import app.text.SoundManager;
import app.ui.Assets;

public class LevelButton extends Group
{
  /**
   * Effect requested from the sound manager at the start of every press animation.
   */
  private SoundManager.SoundEffect clickSound = SoundManager.SoundEffect.ClickLevel;

  private TextureActor button;
  private int          levelNumber;
  private float        pressX;
  public boolean       unlocked;

  public LevelButton( int n, int stars, boolean unlocked )
  {
    levelNumber = n;
    this.unlocked = unlocked;

    if ( !unlocked )
    {
      // With touch disabled no listener fires, so a locked button never reaches animatePress.
      setTouchable( Touchable.disabled );

      button = new TextureActor( Assets.getLevelAtlas().findRegion( "level_button_bag" ) );
      button.setPosition( 0, 0 );
      addActor( button );

      TextureActor glow = new TextureActor( Assets.getLevelAtlas().findRegion( "level_button_bg" ) );
      glow.setPosition( ( button.getWidth() - glow.getWidth() ) / 2 - 2, -13 );
      // addActorAfter places the glow right after the button in child order, so it draws over the
      // button and under the number label added later.
      addActorAfter( button, glow );

      setSize( 148, 148 );

      BitmapLabel text = new BitmapLabel( Integer.toString( this.levelNumber ), "fntLevelNumber" );
      text.setWidth( button.getWidth() );
      text.setAlignment( 1 );
      // The label spans the button's width, centered, 12 units above the button's bottom.
      text.setPosition( button.getX(), button.getY() + 12 );
      text.setFontScale( 0.9f );
      addActor( text );
    }
    else
    {
      buildActive( stars );
    }

    // Alignment 1 centers the origin on the 148 by 148 size already set, so the press zoom grows
    // from the middle.
    setOrigin( 1 );
  }

  private void animatePress( RunnableAction action )
  {
    SoundManager.getInstance().getEffect( clickSound );
    // Touch stays off for the whole animation so extra taps cannot stack up; the final step turns
    // it back on.
    setTouchable( Touchable.disabled );
    clearActions();

    // Scale rises from 1 to 8 (scaleBy adds 7) while alpha drops to 0.2, both over 0.4 s. Scale
    // and alpha then snap back before the click action runs.
    addAction( Actions.sequence( Actions.parallel( Actions.scaleBy( 7, 7, 0.4f ), Actions.alpha( 0.2f, 0.4f ) ),
        Actions.scaleTo( 1, 1 ), Actions.alpha( 1 ), action, Actions.run( new Runnable()
    {
      @Override
      public void run()
      {
        setTouchable( Touchable.enabled );
      }
    } ) ) );
  }

  private void buildActive( int stars )
  {
    setTouchable( Touchable.enabled );
    button = new TextureActor( Assets.getLevelAtlas().findRegion( "level_button_active" ) );
    button.setPosition( 0, 0 );
    addActor( button );

    TextureActor glow = new TextureActor( Assets.getLevelAtlas().findRegion( "level_button_bg" ) );
    glow.setPosition( ( button.getWidth() - glow.getWidth() ) / 2 - 2, -13 );
    addActorAfter( button, glow );

    setSize( 148, 148 );

    BitmapLabel text = new BitmapLabel( Integer.toString( levelNumber ), "fntLevelNumber" );
    text.setWidth( button.getWidth() );
    text.setAlignment( 1 );
    text.setPosition( button.getX(), button.getY() + 12 );
    text.setFontScale( 0.9f );

    addActor( text );

    // Stars are laid out around the button's horizontal center: the left one starts 49 to the
    // left, the middle one is centered and the right one ends 49 to the right.
    float center = button.getWidth() / 2 + button.getX();

    Actor star;

    // Star k is active when stars is at least k. For example, 2 gives active, active, inactive,
    // and 0 gives all inactive.
    if ( stars >= 1 )
    {
      star = new RegionActor( Assets.getLevelAtlas().findRegion( "star_active" ) );
    }
    else
    {
      star = new RegionActor( Assets.getLevelAtlas().findRegion( "star_inactive" ) );
    }

    star.setPosition( center - 49, 43 );
    addActor( star );

    if ( stars >= 2 )
    {
      star = new RegionActor( Assets.getLevelAtlas().findRegion( "star_active" ) );
    }
    else
    {
      star = new RegionActor( Assets.getLevelAtlas().findRegion( "star_inactive" ) );
    }

    star.setPosition( center - star.getWidth() / 2, 43 );
    addActor( star );

    if ( stars >= 3 )
    {
      star = new RegionActor( Assets.getLevelAtlas().findRegion( "star_active" ) );
    }
    else
    {
      star = new RegionActor( Assets.getLevelAtlas().findRegion( "star_inactive" ) );
    }

    star.setPosition( center + 49 - star.getWidth(), 43 );
    addActor( star );
  }

  public void unlock()
  {
    if ( !unlocked )
    {
      if ( GamePrefs.isActive( GamePrefs.getCurrentMode(), levelNumber ) )
      {
        unlocked = true;
        // Drops the locked-look children before rebuilding, and the rebuilt button shows zero
        // stars.
        clearChildren();
        buildActive( 0 );
      }
    }
  }

  public void setClickAction( final RunnableAction clickAction )
  {
    addListener( new InputListener()
    {
      @Override
      public boolean touchDown( InputEvent event, float x, float y, int pointer, int button )
      {
        // pressX stores the y coordinate of the press. Returning true is what lets this listener
        // receive touchUp.
        pressX = y;
        return true;
      }

      @Override
      public void touchUp( InputEvent event, float x, float y, int pointer, int button )
      {
        // only a tap counts, not a vertical drag
        if ( Math.abs( y - pressX ) < 10 )
        {
          // A press at y 50 released at 58 differs by 8 and fires; a release at 65 differs by 15
          // and is ignored.
          RunnableAction action = new RunnableAction();
          // A fresh RunnableAction per tap wraps the same runnable, so the caller's action object
          // itself never enters a sequence.
          action.setRunnable( clickAction.getRunnable() );
          animatePress( action );
        }
      }
    } );
  }
}
