/*
 * A bar whose fill image is cut down to a share of the bar's width given as a percent.
 */
package app.board;

public class HealthBar extends c3.e_2 {

    private float percent = 100;
    private ImageActor fill;

    public HealthBar(j2.o_2 region) {
        fill = new ImageActor(new j2.o_2(region));
        F0(fill );
        r0(region.c(), region.b());
        k0(1);
    }
    

    public void resetPercent(float percent) {
        n();
        setPercent(percent);
    }

    /**
     * Percent is clamped to 0 through 100; for example 50 with I() returning 200 gives width 100,
     * which goes to both the fill's region and w0.
     */
    public void setPercent(float percent) {
        if (percent > 100) {
            percent = 100;
        } else if (percent < 0) {
            percent = 0;
        }
        this.percent = percent;

        float width = (percent/100) * I();
        fill.I0().p(x2.g_2.p(width));

        fill.w0(width);
    }
}
