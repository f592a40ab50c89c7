/*
 * Displays a rate-the-game prompt that slides in from the top and slides down out before closing.
 * The "Later" button only logs the choice and closes. "Rate now" logs, closes, stores a flag so
 * the prompt is not asked again, and then opens the store rating.
 */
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

public class RateDialog extends BaseDialog {
    /**
     * Each time this dialog is constructed, it overwrites "date_firstlaunch" with the current
     * time. Any delay measured from that key therefore restarts whenever the prompt is built.
     */
    public RateDialog()
    {
        GamePrefs.putLong("date_firstlaunch" ,  System.currentTimeMillis());
        GamePrefs.flushPrefs();
    }

    @Override
    protected void bindActivation()
    {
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
        UiFactory.slideDownOut(content , action);
    }
    @Override
    protected void buildLayout() {
        super.buildLayout();

        ScreenManager.getInstance().getGame().logScreen("RateDlg");
        // Builds a 410-wide panel centred in the 640 layout, at x = 115.
        final Actor board = UiFactory.createDialogPanel(410, 1 , 1.26f , 16);
        board.setPosition((640 - board.getWidth()) / 2 , 100);
        content.addActor(board);

        // Header
        final Actor header = new RegionActor(Assets.getDialogAtlas().findRegion("bg_title"));
        header.setPosition(board.getX() + (board.getWidth() - header.getWidth())/2 , board.getY() + board.getHeight() - 85);
        content.addActor(header);

        // Title label
        final BitmapLabel title = new BitmapLabel(LanguageManager.getInstance().getString("dlg_title_rate_game"), "fntTitle");
        title.setWidth(header.getWidth() - 10);
        title.setFontScale(LanguageManager.getInstance().getScale("title_ask_challenge"));
        title.setPosition(header.getX() + 5, header.getY() + 30);
        title.setAlignment(Align.center);
        content.addActor(title);

        final Actor character = new RegionActor(Assets.getMainIconAtlas().findRegion("char")  , 250 , 178);
        character.setPosition(header.getX() + 50, header.getY() + header.getHeight() - 70);
        content.addActorAfter(header , character);

        final Actor wine = new DogActor();
        wine.setPosition(header.getX() + 10, header.getY() + header.getHeight() -60);
        wine.setScale(0.8f);
        content.addActorAfter(header,wine);

        final SpineActor gecko = new SpineActor("gecko", Assets.loadAtlas("spine/geckoType3.atlas"), 0.052f);
        gecko.setPosition(header.getX() + header.getWidth() - 70 - gecko.getWidth() / 2 , header.getY() + header.getHeight() -65);
        gecko.updateAnimation(GameConfig.fadeDuration);
        content.addActorAfter(header, gecko);

        // The "AAAA" placeholder in the rate_us text is replaced with the game's title before
        // display.
        final BitmapLabel line = new BitmapLabel(LanguageManager.getInstance().getString("rate_us").replace("AAAA", "Fruit Funny Blocks") , "dialog_text");
        // The message box is 100 narrower than the panel and 165 high; wrapping keeps long
        // translations inside it.
        line.setSize(board.getWidth() - 100 ,165);
        line.setPosition(board.getX() + 50, board.getY() + 155);
        line.setAlignment(Align.center);
        line.setWrap(true);
        line.setFontScale(LanguageManager.getInstance().getScale("rate_dialog_content"));
        content.addActor(line);

        final SpinButton noThanks = UiFactory.createLevelButtonScaled(LanguageManager.getInstance().getString("later") , LanguageManager.getInstance().getScale("short_button"));
        noThanks.setPosition(board.getX() + 60, board.getY() + 60);
        content.addActor(noThanks);
        // Declining only logs "no" and closes; no preference is written, so the prompt may appear
        // again.
        noThanks.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                ScreenManager.getInstance().getGame().logEvent("my_game","rate_dialog","no");
                runAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }));
            }
        }));

        final SpinButton rateNowBtn = UiFactory.createGreenButtonScaled(LanguageManager.getInstance().getString("rate_now") , LanguageManager.getInstance().getScale("ask_exit_rate_now"));
        rateNowBtn.setPosition(board.getX() +  board.getWidth() - rateNowBtn.getWidth() - 60, noThanks.getY());
        content.addActor(rateNowBtn);
        rateNowBtn.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                ScreenManager.getInstance().getGame().logEvent("my_game","rate_dialog","yes");
                runAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // close() runs first, then the flag is stored and flushed, and only then
                        // does rateApp() leave for the store.
                        close();
                        // Once rated, the prompt is not asked again.
                        GamePrefs.putBoolean("dontshowagain", true);
                        GamePrefs.flushPrefs();
                        ScreenManager.getInstance().getGame().rateApp();
                    }
                }));
            }
        }));
    }
}
