package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;

public class PercentBar extends Group {
    private TextureActor bar;
    private float value = 100;

    public PercentBar(TextureRegion region) {
        bar = new TextureActor(new TextureRegion(region));
        addActor(bar);
        setSize(region.getRegionWidth(), region.getRegionHeight());
        setOrigin(1);
    }

    public void setPercent(float percent) {
        clearActions();
        applyPercent(percent);
    }

    /**
     * Clamps the percent to 0..100 before it is stored, e.g. 150 becomes 100. The width used is
     * percent / 100 * getWidth(), so 50 with getWidth() = 200 gives 100.
     */
    public void applyPercent(float percent) {
        if (percent > 100)
            percent = 100;
        else if (percent < 0)
            percent = 0;
        value = percent;
        float s = percent / 100 * getWidth();
        bar.getTexture().setRegionWidth(MathUtils.round(s));
        bar.setWidth(s);
    }

}
