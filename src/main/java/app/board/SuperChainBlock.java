/*
 * Shows a super-chain background with a count label centred on a 70-unit cell. setCount rewrites
 * the label and runs an action on its B(). Once the count falls to zero or below, the block calls
 * Z() on itself.
 */
package app.board;

import app.game.Cell;
import ui.buttons.Assets;

public class SuperChainBlock extends c3.e_2 {
    private NumberLabel numberLabel;
    private int counter = 0;
    private boolean active = false;

    public SuperChainBlock(Cell cell) {
       this.r0(70,70);
        j2.o_2 flower = Assets.getItemAtlas().h("super_chain");
        ImageActor bg = new ImageActor(flower, flower.c() * 0.7777778f * 1.03f, flower.b() * 0.7777778f * 1.03f);
        this.F0(bg);

      // The label starts from cell.count and sits in a container at 36, 10 above the background.
      numberLabel = new NumberLabel(""+cell.count, "fntaqua");
      numberLabel.M0(.8f);
      numberLabel.K0(1);
      e3.d_2 cont = new e3.d_2(numberLabel);
      cont.r0(numberLabel.c(), numberLabel.f());
      cont.m0(36, 10);
      cont.c1(true);
      cont.k0(1);
      this.F0(cont);
    }

    private void updateCount(int dmg){
        numberLabel.P0(""+dmg);
        numberLabel.B().j(d3.a_2.E(
                d3.a_2.A(1.5f, 1.5f, 0.3f), d3.a_2.z(1f, 1f)));

        // For example, setCount(0) still shows 0 and starts the label action before Z() is called.
        if (dmg<= 0){
            Z();
        }
    }
    public void setCount(int cnt){
        updateCount(cnt);
    }
}
