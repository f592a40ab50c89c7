package app.dialog;

import app.board.BitmapLabel;
import app.board.RegionActor;
import app.board.SpinButton;
import app.text.LanguageManager;
import app.text.ScreenManager;
import app.ui.Assets;
import app.ui.UiFactory;
import e.b.a.v.a.Actor;
import e.b.a.v.a.j.Actions;
import game.board.GameListener;
import game.board.GamePrefs;

/**
 * Yes/no prompt for the hard map. message is the body text, and reward goes to the body label's
 * N0, where other dialogs pass a LanguageManager float.
 */
public class ChallengeDialog extends BaseDialog {
    private String message;
    private float reward;
    private GameListener.StateListener listener;

    /**
     * The fields are kept for buildLayout. listener may be null; both buttons check it before use.
     */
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
        panel.n0((640f - panel.J()) / 2f, 100);
        content.G0(panel);

        // Title bar
        Actor bar = new RegionActor(Assets.getDialogAtlas().j("bg_title"));
        bar.n0(
                panel.K() + (panel.J() - bar.J()) / 2f,
                panel.M() + panel.y() - 85
        );
        content.G0(bar);

        BitmapLabel titleLabel = new BitmapLabel(LanguageManager.getInstance().getText("hard_map"), "fntTitle");
        titleLabel.x0(bar.J() - 10);
        titleLabel.N0(LanguageManager.getInstance().getFloat("title_ask_challenge"));
        titleLabel.n0(bar.K() + 5, bar.M() + 30);
        titleLabel.L0(1);
        content.G0(titleLabel);

        BitmapLabel label = new BitmapLabel(message, "dialog_text");
        label.s0(panel.J() - 110f, 165);
        label.n0(panel.K() + 55, panel.M() + 155);
        label.L0(1);
        label.S0(true);
        label.N0(reward);
        label.L0(8);
        content.G0(label);

        SpinButton yes = UiFactory.createGreenButton(LanguageManager.getInstance().getText("yes"));
        yes.n0(panel.K() + panel.J() - yes.J() - 60f, panel.M() + 60);
        content.G0(yes);

        yes.addSpinListener(Actions.w(new Runnable() {
            @Override public void run() {
                // Hard mode is switched on and logged only on the first acceptance. Later
                // acceptances go straight to the screen change.
                if (!GamePrefs.isHardMode()){
                    GamePrefs.enableHardMode();
                    ScreenManager.getInstance().getPlatform().logEvent("my_game", "challenge", "hardmap");
                }
                // The screen switch comes before onComplete, and this path never calls close().
                ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.LEVEL_HARD);
                if (listener != null){
                    listener.onComplete();
                }
            }
        }));

        SpinButton no = UiFactory.createLevelButton(LanguageManager.getInstance().getText("no"));
        no.n0(panel.K() + 60f, yes.M());
        content.G0(no);
        no.addSpinListener(Actions.w(new Runnable() {
            @Override public void run() {
                // close and onCancel run inside the action handed to runAction, so they wait for
                // whatever runAction does first.
                runAction(Actions.w(new Runnable() {
                    @Override public void run() {
                        close();
                        if (listener != null){
                            listener.onCancel();
                        }
                    }
                }));
            }
        }));
    }
}
