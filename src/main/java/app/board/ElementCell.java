/*
 * Draws a typed board element as a base icon, chosen by the cell type's name, plus an overlay
 * group whose sprites show the bonus state. setState rebuilds the overlay only when the state
 * changes; repeating the current state just restarts the blink. The initial state of -1 makes the
 * constructor's first setState rebuild the overlay for any bonus other than -1.
 */
package app.board;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.board.Cell2;
import app.ui.Assets;

public class ElementCell extends Group
{
  private Group             overlay;
  private int             state;
  private TextureActor    icon;
  private Cell2.CellType  type;

  public ElementCell( final Cell2 cell )
  {
    setSize( 70, 70 );
    state = -1;
    type = cell.getType();
    // If the type has no region, neither icon nor overlay is created and setState is not called
    // here.
    TextureAtlas.AtlasRegion region = Assets.getMainIconAtlas().findRegion( type.toString() );
    if ( region != null )
    {
      icon = new TextureActor( region );
      // Alignment 4 is bottom, so the 0.7777778 scale shrinks the icon toward the bottom edge
      // where it sits.
      icon.setOrigin( 4 );
      icon.setScale( 0.7777778f );
      icon.setPosition( ( getWidth() - icon.getWidth() ) / 2, 0 );
      addActor( icon );

      overlay = new Group();
      // Overlay sprites ignore touches, so input still reaches the rest of the cell.
      overlay.setTouchable( Touchable.disabled );
      addActor( overlay );

      setState( cell.bonus );
    }
  }

  public void setState( int state )
  {
    if ( this.state == state )
    {
      // same state again: restart the blinking of the second sprite
      if ( this.state > 0 && overlay.getChildren().size > 1 )
      {
        // The reset to alpha 0 at the start of the loop is needed because the sprite may be
        // mid-fade when the blink restarts.
        overlay.getChild( 1 ).clearActions();
        overlay.getChild( 1 ).addAction( Actions.forever( Actions.sequence( Actions.alpha( 0 ), Actions.alpha( 1, 2 ), Actions.alpha( 0, 1.7f ) ) ) );
      }
      return;
    }

    this.state = state;
    overlay.clear();

    // State 0 shows one static sprite named after the type string followed by "symbo".
    if ( state == 0 )
    {
      Actor sprite2 = new TextureActor( Assets.getMainIconAtlas().findRegion( type.toString() + "symbo" ) );
      sprite2.setOrigin( 4 );
      sprite2.setScale( 0.7777778f );
      sprite2.setPosition( ( getWidth() - sprite2.getWidth() ) / 2, ( getHeight() - sprite2.getHeight() ) / 2 );
      overlay.addActor( sprite2 );
    }
    else
    {
      String addr;
      if ( state == 1 )
      {
        addr = type.toString() + "thunderh";
      }
      else if ( state == 2 )
      {
        addr = type.toString() + "thunderv";
      }
      else if ( state == 3 )
      {
        addr = type.toString() + "boom";
      }
      else
      {
        // Any state outside 0 to 3 uses the color sprites. For type name T and state 2, the pair
        // is T+"thunderv1" and T+"thunderv2".
        addr = type.toString() + "color";
      }

      Actor sprite = new TextureActor( Assets.getMainIconAtlas().findRegion( addr + "1" ) );
      sprite.setOrigin( 4 );
      sprite.setScale( 0.7777778f );
      sprite.setPosition( ( getWidth() - sprite.getWidth() ) / 2, ( getHeight() - sprite.getHeight() ) / 2 );
      overlay.addActor( sprite );

      Actor sprite2 = new TextureActor( Assets.getMainIconAtlas().findRegion( addr + "2" ) );
      sprite2.setOrigin( 4 );
      sprite2.setScale( 0.7777778f );
      sprite2.setPosition( ( getWidth() - sprite2.getWidth() ) / 2, ( getHeight() - sprite2.getHeight() ) / 2 );
      // The second sprite starts invisible, then fades in over 2 s and out over 1.7 s forever,
      // blinking over the first one.
      sprite2.setColor( 1, 1, 1, 0 );
      overlay.addActor( sprite2 );

      sprite2.addAction( Actions.forever( Actions.sequence( Actions.alpha( 1, 2 ), Actions.alpha( 0, 1.7f ) ) ) );
    }
  }
}
