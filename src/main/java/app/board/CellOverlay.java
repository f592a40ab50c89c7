/*
 * Keeps tagged decoration children on a 70 by 70 cell. The X2 layer gets a fixed image plus a
 * particle effect, both tagged CELL_TYPE_TAG. Other layers go through updateCellType, which swaps
 * or drops the tagged image according to the layer. Tags live in each child's user object and
 * findByTag returns only the first match, so each removal takes out at most one tagged child.
 */
package app.board;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.board.Cell2;
import app.ui.Assets;

public class CellOverlay extends Group
{
  public CellOverlay( final Cell2 cell )
  {
    if ( cell.layer == Cell2.Layer.X2 )
    {
      TextureAtlas.AtlasRegion region = Assets.getMainIconAtlas().findRegion( "cell_x2" );
      // If the region is missing the image is skipped, but the particle effect below is still
      // added.
      if ( region != null )
      {
        Actor frame = new TextureActor( region, 70, 70 );
        frame.setUserObject( "CELL_TYPE_TAG" );
        addActor( frame );
      }

      addX2Effect();
    }
    else
    {
      clearKeyTag( cell );
      updateCellType( cell );
    }

    setSize( 70, 70 );
  }

  private void addX2Effect()
  {
    ParticleEffectActor frame = new ParticleEffectActor( "effects/x2.xml", Assets.getPlayAtlas() );
    frame.setPosition( 0, -30 );
    frame.setUserObject( "CELL_TYPE_TAG" );
    addActor( frame );
  }

  private void replaceTaggedImage( boolean isNew, String tag, String atlasPart )
  {
    // Only the first child with this tag is removed; with isNew false the call is a pure removal.
    Actor actor = findByTag( tag );
    if ( actor != null )
    {
      actor.remove();
    }

    if ( isNew )
    {
      TextureAtlas.AtlasRegion region = Assets.getMainIconAtlas().findRegion( atlasPart );
      // Falls back to the alternate atlas, and if neither atlas has the name, nothing is added.
      if ( region == null )
      {
        region = Assets.getMainIconAtlasAlt().findRegion( atlasPart );
      }

      if ( region != null )
      {
        TextureActor frame = new TextureActor( region );
        // Centers the region in the 70 by 70 cell, then scales it to 0.7777778 around its center
        // (alignment 1).
        frame.setPosition( ( 70 - frame.getWidth() ) / 2, ( 70 - frame.getHeight() ) / 2 );
        frame.setOrigin( 1 );
        frame.setScale( 0.7777778f );
        frame.setUserObject( tag );
        addActor( frame );
      }
    }
  }

  public Actor findByTag( final String name )
  {
    for ( Actor actor : getChildren() )
    {
      if ( actor.getUserObject() != null && actor.getUserObject().equals( name ) )
      {
        return actor;
      }
    }

    return null;
  }

  /**
   * Layers other than RockBackplane, Stretch and None leave the children as they are, and the
   * result is always null.
   */
  public Actor updateCellType( final Cell2 cell )
  {
    if ( cell.layer == Cell2.Layer.RockBackplane )
    {
      // For example, variant 2 selects "cell_type2".
      replaceTaggedImage( true, "CELL_TYPE_TAG", "cell_type" + cell.variant );
    }
    else if ( cell.layer == Cell2.Layer.Stretch )
    {
      replaceTaggedImage( true, "CELL_TYPE_TAG", "stretch" );
    }
    else if ( cell.layer == Cell2.Layer.None )
    {
      Actor actor = findByTag( "CELL_TYPE_TAG" );
      if ( actor != null )
      {
        actor.remove();
      }
    }
    return null;
  }

  public void clearKeyTag( final Cell2 cell )
  {
    Actor actor = findByTag( "KEY_TAG" );
    if ( actor != null )
    {
      actor.remove();
    }
  }
}
