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

/**
 * Exit confirmation dialog. It overrides the slides the base class uses to show and hide its
 * content.
 */
public class AskExitDialog extends BaseDialog {
    @Override
    protected void bindActivation() {
        // State becomes Active only when the slide-in finishes, so it stays Init while the slide
        // plays.
        UiFactory.slideInFromTop(content, Actions.run(new Runnable() {
            @Override
            public void run() {
                setActive();
            }
        }));
    }

    @Override
    protected void runAction(RunnableAction action) {
        // The close paths below go through this, so the content slides out before the given
        // runnable runs.
        UiFactory.slideDownOut(content, action);
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();

        ScreenManager.getInstance().getGame().hideLabel("AskExitDlg");

        // Start building actual dialog
        Actor bg = UiFactory.createDialogPanel(390, 1, 1.26f, 8);
        bg.n0((640 - bg.J()) / 2, 200);
        content.G0(bg);

        Actor titleBg = new RegionActor(Assets.getDialogAtlas().j("bg_title"));
        titleBg.n0(bg.K() + (bg.J() - titleBg.J()) / 2, bg.M() + bg.y() - 85);
        content.G0(titleBg);

        // The game name is passed into the localized text with String.format. A translation
        // without a format specifier ignores the extra argument.
        BitmapLabel contentLabel = new BitmapLabel(
                String.format(LanguageManager.getInstance().getString("ask_exit_game"), "Fruit Funny Blocks"),
                "dialog_text"
        );
        contentLabel.x0(bg.J() - 50);
        contentLabel.n0(bg.K() + 25, bg.M() + 120);
        contentLabel.L0(Align.center);
        contentLabel.S0(true);
        contentLabel.N0(LanguageManager.getInstance().getScale("game_over_content"));

        BitmapLabel title = new BitmapLabel(LanguageManager.getInstance().getString("exit_game_dlg_title"), "fntTitle");
        title.x0(titleBg.J()-10);
        title.N0(LanguageManager.getInstance().getScale("title_ask_challenge"));
        title.n0(titleBg.K() + 5, titleBg.M() + 30);
        title.L0(Align.center);
        content.G0(title);

        final SpinButton rate = UiFactory.createGreenButtonScaled(LanguageManager.getInstance().getString("rate_now"), LanguageManager.getInstance().getScale("ask_exit_rate_now"));
        rate.n0(320 - rate.J() / 2, bg.M() + 180);
        content.G0(rate);

        rate.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Rate logs an event and calls startGame. It runs no slide and does not call
                // close().
                ScreenManager.getInstance().getGame().logEvent("my_game", "rate_dialog", "rate_exit");
                ScreenManager.getInstance().getGame().startGame();
            }
        }));

        final SpinButton exit = UiFactory.createLevelButton(LanguageManager.getInstance().getString("yes"));
        exit.n0(rate.K() - exit.J() - 7, rate.M());
        content.G0(exit);

        exit.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // close() runs before exitGame(), so the close callback and the registry removal
                // in a0 happen first.
                runAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        close();
                        ScreenManager.getInstance().getGame().exitGame();
                    }
                }));
            }
        }));

        final SpinButton cancel = UiFactory.createLevelButton(LanguageManager.getInstance().getString("no"));
        cancel.n0(rate.K() + rate.J() + 7, exit.M());
        content.G0(cancel);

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


        final SpinButton buyFullLevel = new SpinButton(Assets.getDialogAtlas().j("free_more_games_btn"));
        // The offset is 160 - 108 = 52 above bg.M().
        buyFullLevel.n0((640 - buyFullLevel.J()) / 2, bg.M() + 160-108);
        content.G0(buyFullLevel);

        buyFullLevel.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // After the slide-out this calls openMoreGames only. close() is not called on this
                // path.
                runAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        ScreenManager.getInstance().getGame().openMoreGames();
                    }
                }));
            }
        }));
    }
}
