/*
 * Shows a yes/no prompt on a framed panel that offers the hard map, with a message and a listener
 * supplied by the caller. The constructor only stores its arguments, and the widgets are made in
 * buildLayout. Yes turns on the hard-mode preference, logging that only the first time, then opens
 * the hard level screen and reports success. No passes a close followed by the failure callback to
 * runAction.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.board.BitmapLabel;
import app.board.RegionActor;
import app.board.SpinButton;
import app.text.LanguageManager;
import app.text.ScreenManager;
import app.ui.Assets;
import app.ui.UiFactory;
import game.board.GameListener;
import game.board.GamePrefs;

public class ChallengeDialog extends BaseDialog {
    private String message;
    /**
     * In this class it is not an amount: buildLayout uses it as the font scale of the message
     * label.
     */
    private float reward;
    /**
     * May be null, and both button paths check it before calling.
     */
    private GameListener.StateListener listener;

    public ChallengeDialog(String message, float reward, GameListener.StateListener listener){
        super();
        this.listener = listener;
        this.message = message;
        this.reward = reward;
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        // Main panel
        Actor panel = UiFactory.createDialogPanel(410, 1, 1.26f,16);
        // Centres the panel across a 640-unit-wide layout, with its bottom edge 100 units up.
        panel.setPosition((640f - panel.getWidth()) / 2f, 100);
        content.addActor(panel);

        // Title bar
        Actor bar = new RegionActor(Assets.getDialogAtlas().findRegion("bg_title"));
        // The bar is centred on the panel, and its bottom edge sits 85 units below the panel's top
        // edge.
        bar.setPosition(
                panel.getX() + (panel.getWidth() - bar.getWidth()) / 2f,
                panel.getY() + panel.getHeight() - 85
        );
        content.addActor(bar);

        BitmapLabel titleLabel = new BitmapLabel(LanguageManager.getInstance().getString("hard_map"), "fntTitle");
        titleLabel.setWidth(bar.getWidth() - 10);
        // The scale is looked up per language under a different key from the one used for the
        // title text.
        titleLabel.setFontScale(LanguageManager.getInstance().getScale("title_ask_challenge"));
        titleLabel.setPosition(bar.getX() + 5, bar.getY() + 30);
        titleLabel.setAlignment(1);
        content.addActor(titleLabel);

        BitmapLabel label = new BitmapLabel(message, "dialog_text");
        label.setSize(panel.getWidth() - 110f, 165);
        label.setPosition(panel.getX() + 55, panel.getY() + 155);
        label.setAlignment(1);
        label.setWrap(true);
        // The reward value becomes the text size, so a value of 1 leaves the font at its normal
        // scale.
        label.setFontScale(reward);
        // This replaces the centred alignment set above, and 8 is libGDX's left alignment, so the
        // text ends up left-aligned.
        label.setAlignment(8);
        content.addActor(label);

        SpinButton yes = UiFactory.createGreenButton(LanguageManager.getInstance().getString("yes"));
        // Yes sits 60 units in from the panel's right edge and no sits 60 in from its left edge,
        // both 60 above the panel bottom.
        yes.setPosition(panel.getX() + panel.getWidth() - yes.getWidth() - 60f, panel.getY() + 60);
        content.addActor(yes);

        yes.addSpinListener(Actions.run(new Runnable() {
            @Override public void run() {
                // The check limits the analytics event to the tap that first enables hard mode.
                // Later taps go straight to the screen switch.
                if (!GamePrefs.isHardMode()){
                    GamePrefs.enableHardMode();
                    ScreenManager.getInstance().getGame().logEvent("my_game", "challenge", "hardmap");
                }
                // The screen switch comes before onSuccess, and this path never calls close().
                ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.LEVEL_HARD);
                if (listener != null){
                    listener.onSuccess();
                }
            }
        }));

        SpinButton no = UiFactory.createLevelButton(LanguageManager.getInstance().getString("no"));
        no.setPosition(panel.getX() + 60f, yes.getY());
        content.addActor(no);
        no.addSpinListener(Actions.run(new Runnable() {
            @Override public void run() {
                // close and onFailure run inside the action handed to runAction, so they wait for
                // whatever runAction does first.
                runAction(Actions.run(new Runnable() {
                    @Override public void run() {
                        close();
                        if (listener != null){
                            listener.onFailure();
                        }
                    }
                }));
            }
        }));
    }
}
