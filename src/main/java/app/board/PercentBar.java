package app.board;

import com.badlogic.gdx.graphics.g2d.o;
import com.badlogic.gdx.math.g;
import e.b.a.v.a.e_2;

public class PercentBar extends e_2 {
    private TextureActor bar;
    private float value = 100;

    public PercentBar(o region) {
        bar = new TextureActor(new o(region));
        G0(bar);
        s0(region.c(), region.b());
        l0(1);
    }

    public void setPercent(float percent) {
        o();
        applyPercent(percent);
    }

    /**
     * Clamps the percent to 0..100 before it is stored, e.g. 150 becomes 100. The width used is
     * percent / 100 * J(), so 50 with J() = 200 gives 100.
     */
    public void applyPercent(float percent) {
        if (percent > 100)
            percent = 100;
        else if (percent < 0)
            percent = 0;
        value = percent;
        float s = percent / 100 * J();
        bar.getRegion().p(g.p(s));
        bar.x0(s);
    }

}
