package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;
import app.board.BitmapLabel;
import app.board.DogActor;
import app.board.RegionActor;
import app.board.SpinButton;
import game.board.GamePrefs;
import app.spine.SpineActor;
import app.text.LanguageManager;
import app.text.ScreenManager;
import app.ui.Assets;
import app.ui.GameConfig;
import app.ui.UiFactory;

/**
 * Prompt asking the player to rate the game, with "later" and "rate now" choices.
 */
public class RateDialog extends BaseDialog {
    public RateDialog()
    {
        // Every construction overwrites "date_firstlaunch" with the current time and saves it at
        // once.
        GamePrefs.putLong("date_firstlaunch" ,  System.currentTimeMillis());
        GamePrefs.flushPrefs();
    }

    @Override
    protected void bindActivation()
    {
        // setActive is deferred until the slide-in from the top has finished.
        UiFactory.slideInFromTop(content , Actions.run(new Runnable() {
            @Override
            public void run() {
                setActive();
            }
        }));
    }

    @Override
    protected void runAction(RunnableAction action)
    {
        // Every exit path slides the content down first and runs the given action only afterwards.
        UiFactory.slideDownOut(content , action);
    }
    @Override
    protected void buildLayout() {
        super.buildLayout();

        ScreenManager.getInstance().getGame().logDialog("RateDlg");
        final Actor board = UiFactory.createDialogPanel(410, 1 , 1.26f , 16);
        board.n0((640 - board.J()) / 2 , 100);
        content.G0(board);

        // Header
        final Actor header = new RegionActor(Assets.getDialogAtlas().j("bg_title"));
        header.n0(board.K() + (board.J() - header.J())/2 , board.M() + board.y() - 85);
        content.G0(header);

        // Title label
        final BitmapLabel title = new BitmapLabel(LanguageManager.getInstance().getText("dlg_title_rate_game"), "fntTitle");
        title.x0(header.J() - 10);
        title.N0(LanguageManager.getInstance().getFontScale("title_ask_challenge"));
        title.n0(header.K() + 5, header.M() + 30);
        title.L0(Align.center);
        content.G0(title);

        final Actor character = new RegionActor(Assets.getMainIconAtlas().j("char")  , 250 , 178);
        character.n0(header.K() + 50, header.M() + header.y() - 70);
        content.J0(header , character);

        final Actor wine = new DogActor();
        wine.n0(header.K() + 10, header.M() + header.y() -60);
        wine.q0(0.8f);
        content.J0(header,wine);

        final SpineActor gecko = new SpineActor("gecko", Assets.loadAtlas("spine/geckoType3.atlas"), 0.052f);
        gecko.n0(header.K() + header.J() - 70 - gecko.J() / 2 , header.M() + header.y() -65);
        gecko.updateAnimation(GameConfig.fadeDuration);
        content.J0(header, gecko);

        // The "AAAA" placeholder in the localised text is replaced by the game title.
        final BitmapLabel line = new BitmapLabel(LanguageManager.getInstance().getText("rate_us").replace("AAAA", "Fruit Funny Blocks") , "dialog_text");
        // The text box is 100 px narrower than the board, leaving a 50 px margin on each side.
        line.s0(board.J() - 100 ,165);
        line.n0(board.K() + 50, board.M() + 155);
        line.L0(Align.center);
        line.S0(true);
        line.N0(LanguageManager.getInstance().getFontScale("rate_dialog_content"));
        content.G0(line);

        final SpinButton noThanks = UiFactory.createLevelButtonScaled(LanguageManager.getInstance().getText("later") , LanguageManager.getInstance().getFontScale("short_button"));
        noThanks.n0(board.K() + 60, board.M() + 60);
        content.G0(noThanks);
        noThanks.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // The choice is logged before the exit animation starts.
                ScreenManager.getInstance().getGame().logEventWithParam("my_game","rate_dialog","no");
                runAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }));
            }
        }));

        final SpinButton rateNowBtn = UiFactory.createGreenButtonScaled(LanguageManager.getInstance().getText("rate_now") , LanguageManager.getInstance().getFontScale("ask_exit_rate_now"));
        // Mirrors the "later" button with the same 60 px inset from the right edge and the same
        // row.
        rateNowBtn.n0(board.K() +  board.J() - rateNowBtn.J() - 60, noThanks.M());
        content.G0(rateNowBtn);
        rateNowBtn.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                ScreenManager.getInstance().getGame().logEventWithParam("my_game","rate_dialog","yes");
                runAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog closes before rateApp is called, so the store opens only
                        // after the slide-out.
                        close();
                        ScreenManager.getInstance().getGame().rateApp();
                    }
                }));
            }
        }));
    }
}
