package app.board;

import game.board.Cell2;
import app.ui.Assets;
import com.badlogic.gdx.graphics.g2d.n;
import e.b.a.v.a.b;
import e.b.a.v.a.e_2;

public class ElementCell extends e_2
{
  private e_2             overlay;
  private int             state;
  private TextureActor    icon;
  private Cell2.CellType  type;

  public ElementCell( final Cell2 cell )
  {
    s0( 70, 70 );
    // -1 matches no real state, so the first setState call always builds the overlay.
    state = -1;
    type = cell.getType();
    n.a region = Assets.getMainIconAtlas().j( type.toString() );
    // With no region for the type, neither icon nor overlay is created.
    if ( region != null )
    {
      icon = new TextureActor( region );
      icon.l0( 4 );
      icon.q0( 0.7777778f );
      icon.n0( ( J() - icon.J() ) / 2, 0 );
      G0( icon );

      overlay = new e_2();
      overlay.u0( e.b.a.v.a.i.disabled );
      G0( overlay );

      setState( cell.bonus );
    }
  }

  public void setState( int state )
  {
    if ( this.state == state )
    {
      // same state again: restart the blinking of the second sprite
      if ( this.state > 0 && overlay.T0().e > 1 )
      {
        overlay.S0( 1 ).o();
        overlay.S0( 1 ).k( e.b.a.v.a.j.a.g( e.b.a.v.a.j.a.F( e.b.a.v.a.j.a.b( 0 ), e.b.a.v.a.j.a.c( 1, 2 ), e.b.a.v.a.j.a.c( 0, 1.7f ) ) ) );
      }
      return;
    }

    // Stored before rebuilding, so repeating this state takes the restart branch above.
    this.state = state;
    overlay.n();

    // State 0 uses a single "symbo" sprite, while any other value uses a numbered pair.
    if ( state == 0 )
    {
      b sprite2 = new TextureActor( Assets.getMainIconAtlas().j( type.toString() + "symbo" ) );
      sprite2.l0( 4 );
      sprite2.q0( 0.7777778f );
      sprite2.n0( ( J() - sprite2.J() ) / 2, ( y() - sprite2.y() ) / 2 );
      overlay.G0( sprite2 );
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
        // Every other value, negatives included, falls to the color variant.
        addr = type.toString() + "color";
      }

      b sprite = new TextureActor( Assets.getMainIconAtlas().j( addr + "1" ) );
      sprite.l0( 4 );
      sprite.q0( 0.7777778f );
      sprite.n0( ( J() - sprite.J() ) / 2, ( y() - sprite.y() ) / 2 );
      overlay.G0( sprite );

      // This sprite is added second, and the restart branch above addresses overlay.S0( 1 ), so
      // the add order matters.
      b sprite2 = new TextureActor( Assets.getMainIconAtlas().j( addr + "2" ) );
      sprite2.l0( 4 );
      sprite2.q0( 0.7777778f );
      sprite2.n0( ( J() - sprite2.J() ) / 2, ( y() - sprite2.y() ) / 2 );
      sprite2.h0( 1, 1, 1, 0 );
      overlay.G0( sprite2 );

      sprite2.k( e.b.a.v.a.j.a.g( e.b.a.v.a.j.a.E( e.b.a.v.a.j.a.c( 1, 2 ), e.b.a.v.a.j.a.c( 0, 1.7f ) ) ) );
    }
  }
}
