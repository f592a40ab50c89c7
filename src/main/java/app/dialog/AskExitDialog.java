/*
 * Shows a confirmation panel asking whether to leave the game, with buttons to rate the app,
 * leave, stay, or open more games. It replaces the base entrance and exit animations with a slide
 * in from the top and a slide down out. Once the dialog has a parent, the base act() builds the
 * layout and then starts the entrance. The yes, no and more-games buttons all go through
 * runAction, so the slide-out finishes before close() and any game call run. The rate button
 * neither animates nor closes the dialog.
 */
package app.dialog;

import app.board.BitmapLabel;
import app.board.RegionActor;
import app.board.SpinButton;
import app.text.LanguageManager;
import app.text.ScreenManager;
import app.ui.Assets;
import app.ui.UiFactory;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;

public class AskExitDialog extends BaseDialog {
    @Override
    protected void bindActivation() {
        // The dialog becomes Active only when the slide-in completes, because setActive runs as
        // the animation's end action.
        UiFactory.slideInFromTop(content, Actions.run(new Runnable() {
            @Override
            public void run() {
                setActive();
            }
        }));
    }

    @Override
    protected void runAction(RunnableAction action) {
        // Every closing path in this class passes through here; the given action runs after
        // content has slid down out.
        UiFactory.slideDownOut(content, action);
    }

    @Override
    protected void buildLayout() {
        // Must run first: the base call creates content and the blur background, and content is
        // null until then.
        super.buildLayout();

        ScreenManager.getInstance().getGame().logScreen("AskExitDlg");

        // Start building actual dialog
        Actor bg = UiFactory.createDialogPanel(390, 1, 1.26f, 8);
        // Centres the panel in the 640-wide content group; a 390-wide panel would sit at x = (640
        // - 390) / 2 = 125.
        bg.setPosition((640 - bg.getWidth()) / 2, 200);
        content.addActor(bg);

        Actor titleBg = new RegionActor(Assets.getDialogAtlas().findRegion("bg_title"));
        // The title banner is centred on the panel and hangs 85 units below the panel's top edge.
        titleBg.setPosition(bg.getX() + (bg.getWidth() - titleBg.getWidth()) / 2, bg.getY() + bg.getHeight() - 85);
        content.addActor(titleBg);

        // The localised string is a format pattern whose one placeholder is filled with a fixed
        // game name.
        BitmapLabel contentLabel = new BitmapLabel(
                String.format(LanguageManager.getInstance().getString("ask_exit_game"), "Fruit Funny Blocks"),
                "dialog_text"
        );
        contentLabel.setWidth(bg.getWidth() - 50);
        contentLabel.setPosition(bg.getX() + 25, bg.getY() + 120);
        contentLabel.setAlignment(Align.center);
        contentLabel.setWrap(true);
        contentLabel.setFontScale(LanguageManager.getInstance().getScale("game_over_content"));
        content.addActor(contentLabel);

        BitmapLabel title = new BitmapLabel(LanguageManager.getInstance().getString("exit_game_dlg_title"), "fntTitle");
        title.setWidth(titleBg.getWidth()-10);
        title.setFontScale(LanguageManager.getInstance().getScale("title_ask_challenge"));
        title.setPosition(titleBg.getX() + 5, titleBg.getY() + 30);
        title.setAlignment(Align.center);
        content.addActor(title);

        final SpinButton rate = UiFactory.createGreenButtonScaled(LanguageManager.getInstance().getString("rate_now"), LanguageManager.getInstance().getScale("ask_exit_rate_now"));
        // Centred on x = 320, the middle of the content width; the yes and no buttons are placed
        // relative to this button, so it must be positioned first.
        rate.setPosition(320 - rate.getWidth() / 2, bg.getY() + 180);
        content.addActor(rate);

        rate.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Rating leaves the dialog open, so the player can still choose yes or no
                // afterwards.
                ScreenManager.getInstance().getGame().logEvent("my_game", "rate_dialog", "rate_exit");
                ScreenManager.getInstance().getGame().rateApp();
            }
        }));

        final SpinButton exit = UiFactory.createLevelButton(LanguageManager.getInstance().getString("yes"));
        // The yes button sits to the left of rate with a 7-unit gap, on the same row.
        exit.setPosition(rate.getX() - exit.getWidth() - 7, rate.getY());
        content.addActor(exit);

        exit.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                runAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // close() triggers remove(), which runs any close callback before exitGame
                        // is called.
                        close();
                        ScreenManager.getInstance().getGame().exitGame();
                    }
                }));
            }
        }));

        final SpinButton cancel = UiFactory.createLevelButton(LanguageManager.getInstance().getString("no"));
        // The no button mirrors yes on the right of rate, with the same 7-unit gap.
        cancel.setPosition(rate.getX() + rate.getWidth() + 7, exit.getY());
        content.addActor(cancel);

        cancel.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                runAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }));
            }
        }));


        final SpinButton buyFullLevel = new SpinButton(Assets.getDialogAtlas().findRegion("free_more_games_btn"));
        // bg.getY() + 160 - 108 works out to 52 units above the panel bottom, which puts this
        // button below the rate row at bg.getY() + 180.
        buyFullLevel.setPosition((640 - buyFullLevel.getWidth()) / 2, bg.getY() + 160-108);
        content.addActor(buyFullLevel);

        buyFullLevel.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // After the slide-out this calls close() and then openMoreGames.
                runAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        close();
                        ScreenManager.getInstance().getGame().openMoreGames();
                    }
                }));
            }
        }));
    }
}
