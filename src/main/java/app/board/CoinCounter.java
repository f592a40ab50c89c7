/*
 * Extends a spin button with a coin badge and a number drawn on the badge that show a count. The
 * layout runs once from the constructor: the badge hangs off the right edge, and the group widens
 * and recentres the button image when the badge overflows it. setCount changes the number and,
 * once an icon name is set, swaps the image and badge between normal and "_dis" textures.
 * startPulse and stopPulse run and end an endless squash-and-stretch loop around the centre.
 */
package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ui.Assets;

public class CoinCounter extends SpinButton {


    /**
     * Kept so stopPulse can remove the forever loop started by startPulse.
     */
    private Action pulseAction;
    TextureActor coinIcon;
    private BitmapLabel countLabel;


    private int count = 0;

    /**
     * While empty, setCount only changes the text and never swaps textures.
     */
    private String iconName = "";

    private boolean useDisabledIcon = false;

    public CoinCounter(TextureRegion texReg) {
        super(texReg);
        layout(texReg);
    }

    private void layout(TextureRegion regMain) {
        // Icon
        final int width = 37;
        final int height = 34;

        coinIcon = new TextureActor(Assets.getDialogAtlas().findRegion("bg_number_coin"), width, height);
        coinIcon.setTouchable(Touchable.disabled);
        // The badge starts 11 units left of the current right edge, so most of its 37-unit width
        // overhangs the button.
        coinIcon.setPosition(getWidth() - 11, 0);
        addActor(coinIcon);


        // Count
        countLabel = new BitmapLabel("" + count, "button");
        countLabel.setFontScale(0.52f);
        countLabel.setSize(coinIcon.getWidth(), coinIcon.getHeight());
        countLabel.setPosition(coinIcon.getX(), coinIcon.getY() + 6);
        countLabel.setAlignment(1);
        addActor(countLabel);


        // Widens the group to reach the badge's right edge and recentres the image; for example,
        // with an 80-wide image and the badge at x 69, the width becomes 106 and the image moves
        // to x 13.
        if (coinIcon.getX() + coinIcon.getWidth() > image.getWidth()) {
            setWidth(coinIcon.getX() + coinIcon.getWidth());
            image.setX((getWidth() - image.getWidth()) / 2);
        } else {
            setWidth(image.getWidth());
        }

        setHeight(image.getHeight());
        // Origin 1 is Align.center, so the pulse scales about the middle of the widened group.
        setOrigin(1);
    }

    public void startPulse() {
        Interpolation interpolation = Interpolation.smooth;
        // Alternates between 1.3 wide and 1.3 tall, 0.8 s each with a 0.05 s pause; each call adds
        // a new loop and overwrites the stored reference.
        addAction(pulseAction = Actions.forever(Actions.sequence(
                Actions.scaleTo(1.3f, 1.0f, 0.8f, interpolation),
                Actions.delay(0.05f),
                Actions.scaleTo(1, 1.3f, 0.8f, interpolation))
        ));
    }

    public int getCount() {
        return count;
    }

    public void stopPulse() {
        if (pulseAction != null)
            removeAction(pulseAction);
        // Eases back to normal scale over 0.2 s, even when no pulse was running.
        addAction(Actions.scaleTo(1, 1, 0.2f));
    }

    public void setCount(int aCount) {
        count = aCount;
        countLabel.setText("" + count);

        if (!iconName.equals(""))
            if (count == 0) {
                countLabel.setVisible(false);
                image.changeTexture(Assets.getDialogAtlas().findRegion(iconName + "_dis"));
                coinIcon.changeTexture(Assets.getDialogAtlas().findRegion("bg_number_coin_dis"));
                image.setX(( (float ) getWidth() - image.getWidth()) / 2);
            }
            else {
                countLabel.setVisible(true);

                if ( useDisabledIcon )
                    image.changeTexture(Assets.getDialogAtlas().findRegion(iconName + "_dis"));
                else
                    image.changeTexture(Assets.getDialogAtlas().findRegion(iconName));

                coinIcon.changeTexture(Assets.getDialogAtlas().findRegion("bg_number_coin"));
            }
    }

    public void setIconName(String icon) {
        this.iconName = icon;
    }
}
