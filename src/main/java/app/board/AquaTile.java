/*
 * Builds a 70 by 70 board piece from a looping Spine animation and a tilted counter label. It also
 * offers helpers for an atlas icon, scattered decoration sprites and a fade-out exit. The
 * constructor shows the starting count, and updateCount later replaces the text and pulses the
 * label.
 */
package app.board;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.board.Cell2;
import app.spine.SpineActor;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;

public class AquaTile extends Group
{
  SpineActor   animation;
  private int         index    = 0;
  private BitmapLabel label;

  public AquaTile( final Cell2 cell )
  {
    setSize( 70, 70 );

    animation = new SpineActor( "aqua", Assets.loadAtlas( "spine/aqua.atlas" ), 0.081f, "animation2", true );
    animation.setPosition( ( 210 - animation.getWidth() ) / 2, -12 );
    animation.updateAnimation( GameConfig.fadeDuration );
    // Tapping the animation only asks the sound manager's getEffect for BoatRockCollect; the count
    // does not change.
    animation.addListener( new ClickListener()
    {
      @Override
      public void clicked( InputEvent event, float x, float y )
      {
        SoundManager.getInstance().getEffect( SoundManager.SoundEffect.BoatRockCollect );
      }
    } );
    addActor( animation );

    // The label starts from cell.counter, and later values arrive through updateCount.
    label = new BitmapLabel( "" + cell.counter, "fntaqua" );
    label.setAlignment( 1 );
    label.setSize( 70, 70 );

    Container lbl = new Container( label );
    lbl.setSize( label.getPrefWidth(), label.getPrefHeight() );
    lbl.setPosition( 95, 122 );
    // Transform must be on for the container's scale and rotation to render, and the pulse in
    // setLabel depends on it.
    lbl.setTransform( true );
    // Alignment 1 is center, so the -14 degree tilt and the pulse both pivot on the label's
    // middle.
    lbl.setOrigin( 1 );
    lbl.rotateBy( -14 );
    addActor( lbl );
  }

  public static Actor createIcon()
  {
    return new TextureActor( Assets.getMainIconAtlas().findRegion( "aqua" ) );
  }

  private void setLabel( final int count )
  {
    label.setText( "" + count );
    // Grows to 1.5 over 0.3 s, then snaps straight back to 1 because the second scaleTo has no
    // duration.
    label.getParent().addAction( Actions.sequence( Actions.scaleTo( 1.5f, 1.5f, 0.3f ), Actions.scaleTo( 1, 1 ) ) );
  }

  public void bounceOut()
  {
    setOrigin( 1 );
    // Fades out over 1.4 s while growing to 1.25 over 1.2 s around the center. Once both finish,
    // the group holding this tile is removed from its own parent.
    addAction( Actions.sequence( Actions.parallel( Actions.alpha( 0, 1.4f ), Actions.scaleTo( 1.25f, 1.25f, 1.2f ) ),
        Actions.run( new Runnable()
    {
      @Override
      public void run()
      {
        getParent().remove();
      }
    } ) ) );
  }

  public Actor createAquaSprite()
  {
    // index picks the frame name, cycling "aqua0" through "aqua4". Each call places the sprite at
    // a random point with x in 35 to 175 and y in 35 to 105, then returns it.
    Actor frame = new TextureActor( Assets.getMainIconAtlas().findRegion( "aqua" + index ) );
    frame.setPosition( MathUtils.random( 35f, 175f ), MathUtils.random( 35f, 105f ) );
    addActor( frame );

    index++;
    // After "aqua4" has been used, index reaches 5 and wraps back to 0.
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
