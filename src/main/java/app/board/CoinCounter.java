package app.board;

import app.ui.Assets;

/**
 * SpinButton with a coin badge and a number. Image swaps in setCount happen only after setIconName
 * has given a non-empty name.
 */
public class CoinCounter extends SpinButton {


    private e.b.a.v.a.a pulseAction;
    TextureActor coinIcon;
    private BitmapLabel countLabel;


    private int count = 0;

    private String iconName = "";

    private boolean useDisabledIcon = false;

    public CoinCounter(com.badlogic.gdx.graphics.g2d.o texReg) {
        super(texReg);
        layout(texReg);
    }

    private void layout(com.badlogic.gdx.graphics.g2d.o regMain) {
        // Icon
        final int width = 37;
        final int height = 34;

        coinIcon = new TextureActor(Assets.getDialogAtlas().j("bg_number_coin"), width, height);
        coinIcon.u0(e.b.a.v.a.i.disabled);
        coinIcon.n0(J() - 11, 0);
        G0(coinIcon);


        // Count
        countLabel = new BitmapLabel("" + count, "button");
        countLabel.N0(0.52f);
        countLabel.s0(coinIcon.J(), coinIcon.y());
        countLabel.n0(coinIcon.K(), coinIcon.M() + 6);
        countLabel.L0(1);
        G0(countLabel);


        // If the badge reaches past the image, the badge's far edge is used and the image is
        // offset by half the gap; edge 90 and image 80 give 5.
        if (coinIcon.K() + coinIcon.J() > image.J()) {
            x0(coinIcon.K() + coinIcon.J());
            image.y0(((float) J() - image.J()) / 2);
        } else {
            x0(image.J());
        }

        j0(image.y());
        l0(1);
    }

    public void startPulse() {
        com.badlogic.gdx.math.f_2 interpolation = com.badlogic.gdx.math.f_2.f;
        // The action is kept in pulseAction so stopPulse can cancel this exact one.
        k(pulseAction = e.b.a.v.a.j.a.g(e.b.a.v.a.j.a.F(
                e.b.a.v.a.j.a.B(1.3f, 1.0f, 0.8f, interpolation),
                e.b.a.v.a.j.a.e(0.05f),
                e.b.a.v.a.j.a.B(1, 1.3f, 0.8f, interpolation))
        ));
    }

    public int getCount() {
        return count;
    }

    public void stopPulse() {
        if (pulseAction != null)
            b0(pulseAction);
        // This step runs even if no pulse was ever started.
        k(e.b.a.v.a.j.a.A(1, 1, 0.2f));
    }

    public void setCount(int aCount) {
        // The text always updates; only the image swaps depend on iconName.
        count = aCount;
        countLabel.Q0("" + count);

        if (!iconName.equals(""))
            if (count == 0) {
                countLabel.w0(false);
                image.L0(Assets.getDialogAtlas().j(iconName + "_dis"));
                coinIcon.L0(Assets.getDialogAtlas().j("bg_number_coin_dis"));
                image.y0(( (float ) J() - image.J()) / 2);
            }
            else {
                countLabel.w0(true);

                if ( useDisabledIcon )
                    image.L0(Assets.getDialogAtlas().j(iconName + "_dis"));
                else
                    image.L0(Assets.getDialogAtlas().j(iconName));

                coinIcon.L0(Assets.getDialogAtlas().j("bg_number_coin"));
            }
    }

    /**
     * Takes effect on the next setCount call only.
     */
    public void setIconName(String icon) {
        this.iconName = icon;
    }
}
