package app.board;

import game.board.Cell2;
import app.ui.Assets;
import com.badlogic.gdx.graphics.g2d.n;
import e.b.a.v.a.b;
import e.b.a.v.a.e_2;

public class CellOverlay extends e_2
{
  public CellOverlay( final Cell2 cell )
  {
    // An X2 cell gets two actors under CELL_TYPE_TAG: the frame and the particle effect.
    if ( cell.layer == Cell2.CellLayer.X2 )
    {
      n.a region = Assets.getMainIconAtlas().j( "cell_x2" );
      if ( region != null )
      {
        b frame = new TextureActor( region, 70, 70 );
        frame.v0( "CELL_TYPE_TAG" );
        G0( frame );
      }

      addX2Effect();
    }
    else
    {
      clearKeyTag( cell );
      updateCellType( cell );
    }

    s0( 70, 70 );
  }

  private void addX2Effect()
  {
    ParticleEffectActor frame = new ParticleEffectActor( "effects/x2.xml", Assets.getPlayAtlas() );
    frame.n0( 0, -30 );
    frame.v0( "CELL_TYPE_TAG" );
    G0( frame );
  }

  /**
   * Removes an actor carrying tag, then, if isNew, adds a new image under the same tag. The main
   * icon atlas is tried before the alternate one, and if neither has atlasPart only the removal
   * happens.
   */
  private void replaceTaggedImage( boolean isNew, String tag, String atlasPart )
  {
    // Only the first actor with this tag is removed per call.
    b actor = findByTag( tag );
    if ( actor != null )
    {
      actor.a0();
    }

    if ( isNew )
    {
      n.a region = Assets.getMainIconAtlas().j( atlasPart );
      if ( region == null )
      {
        region = Assets.getMainIconAtlasAlt().j( atlasPart );
      }

      if ( region != null )
      {
        TextureActor frame = new TextureActor( region );
        frame.n0( ( 70 - frame.J() ) / 2, ( 70 - frame.y() ) / 2 );
        frame.l0( 1 );
        frame.q0( 0.7777778f );
        frame.v0( tag );
        G0( frame );
      }
    }
  }

  /**
   * Returns the first child with that name, or null. Children without a name are skipped.
   */
  public b findByTag( final String name )
  {
    for ( b actor : T0() )
    {
      if ( actor.I() != null && actor.I().equals( name ) )
      {
        return actor;
      }
    }

    return null;
  }

  /**
   * Layers other than the three below leave the overlay unchanged. The return value is always
   * null.
   */
  public b updateCellType( final Cell2 cell )
  {
    if ( cell.layer == Cell2.CellLayer.RockBackplane )
    {
      // For example, typeIndex 2 selects "cell_type2".
      replaceTaggedImage( true, "CELL_TYPE_TAG", "cell_type" + cell.typeIndex );
    }
    else if ( cell.layer == Cell2.CellLayer.Stretch )
    {
      replaceTaggedImage( true, "CELL_TYPE_TAG", "stretch" );
    }
    else if ( cell.layer == Cell2.CellLayer.None )
    {
      b actor = findByTag( "CELL_TYPE_TAG" );
      if ( actor != null )
      {
        actor.a0();
      }
    }
    return null;
  }

  public void clearKeyTag( final Cell2 cell )
  {
    b actor = findByTag( "KEY_TAG" );
    if ( actor != null )
    {
      actor.a0();
    }
  }
}
