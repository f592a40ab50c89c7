package app.board;

import com.badlogic.gdx.graphics.g2d.o;
import e.b.a.v.a.e_2;
import e.b.a.v.a.j.a;
import e.b.a.v.a.k.d_2;
import game.board.Cell2;
import app.ui.Assets;

public class SuperChainTile extends e_2{
    private BitmapLabel label;
    public SuperChainTile(Cell2 cell){
        s0(70, 70);
        o region = Assets.getMainIconAtlas().j("super_chain");
        // 3% larger than the usual 0.7777778 scale: a 90-unit region gives 72.1.
        float w = region.c()* 0.7777778f * 1.03f;
        float h = region.b()* 0.7777778f * 1.03f;
        TextureActor superChain = new TextureActor(region,
                w,
                h);
        G0(superChain);

        label = new BitmapLabel("" + cell.counter, "fntaqua");
        label.N0(0.8f);
        label.L0(1);
        d_2<BitmapLabel> labelActor = new d_2<>(label);
        labelActor.s0(label.f(), label.c());
        labelActor.n0(36, 10);
        labelActor.c1(true);
        labelActor.l0(1);
        G0(labelActor);
    }

    private void showCount(int count){
        label.Q0("" + count);
        label.C().k(a.E(
                a.A(1.5f, 1.5f, 0.3f),
                a.z(1f, 1f)
        ));
        // At zero or below the tile calls a0() on itself right after starting the label action, so
        // the final count may not stay visible.
        if(count <= 0) a0();
    }

    public void updateCount(int count){
        showCount(count);
    }
}
