package app.dialog;

import app.board.BitmapLabel;
import app.board.RegionActor;
import app.board.SoundToggleButton;
import app.board.SpinButton;
import app.board.ToggleScreen;
import app.levelhard.LevelScreen;
import app.text.LanguageManager;
import app.text.ScreenManager;
import app.ui.Assets;
import app.ui.UiFactory;
import e.b.a.v.a.Actor;
import e.b.a.v.a.InputEvent;
import e.b.a.v.a.Touchable;
import e.b.a.v.a.j.Actions;
import scene2d.tiled.ClickListener;
import game.board.GamePrefs;
import game.board.Level;

/**
 * Pause menu over the running level: shop, home, replay and continue, plus sound and music
 * toggles. A tap on the blurred background dismisses it.
 */
public class PauseDialog extends BaseDialog {
    private LevelScreen screen;
    private Level levelState;

    public  PauseDialog(LevelScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        ScreenManager.getInstance().getPlatform().logScreen("PauseDlg");

        // Level data is read once, when the layout is built. modeId is final so the replay handler
        // can use it.
        levelState = screen.getLevelData();
        GamePrefs.getCoin();
        final int modeId = Level.GameMode.toId(levelState.mode);

        // Main panel
        Actor panel = UiFactory.createDialogPanel(660, 4, 1f, 7f);
        panel.n0((640f - panel.J()) / 2f, 100);
        content.G0(panel);

        // Title bar
        Actor bar = new RegionActor(Assets.getDialogAtlas().j("bg_title"));
        bar.n0(
                panel.K() + (panel.J() - bar.J()) / 2f,
                panel.M() + panel.y() - 75
        );
        content.G0(bar);

        BitmapLabel title = new BitmapLabel(
                LanguageManager.getInstance().getText("dlg_title_pause"), "fntTitle"
        );
        title.x0(bar.J() - 10);
        title.N0(LanguageManager.getInstance().getFloat("title_pause"));
        title.n0(bar.K() + 5, bar.M() + 20);
        title.L0(1);
        content.G0(title);

        float pauseBtnScale = LanguageManager.getInstance().getFloat("pause_button");
        // Shop button
        SpinButton shopBtn = UiFactory.createGreenButtonWithIcon(Assets.getDialogAtlas().j("shop_icon"),
                LanguageManager.getInstance().getText("btn_shop"),pauseBtnScale);
        shopBtn.n0((640f  - shopBtn.J()) / 2f, 270);
        content.G0(shopBtn);

        shopBtn.addSpinListener(Actions.w(
                new Runnable() {
                    @Override
                    public void run() {
                        // A new ShopDialog is made on every press and added to this dialog, not to
                        // content.
                        ShopDialog shopDialog = new ShopDialog(screen);
                        G0(shopDialog);
                    }
                }
        ));

        SpinButton homeBtn = UiFactory.createBlueButtonWithIcon(Assets.getDialogAtlas().j("home_icon"),
                LanguageManager.getInstance().getText("btn_home"), pauseBtnScale);
        // Each button is placed from the previous one, 105 further on, so moving shopBtn moves the
        // whole column. continueBtn also takes its first value from shopBtn.
        homeBtn.n0(
                shopBtn.K(),
                shopBtn.M() + 105
        );
        content.G0(homeBtn);

        homeBtn.addSpinListener(Actions.w(
                new Runnable() {
                    @Override
                    public void run() {
                        runAction(Actions.w(new Runnable() {
                            @Override
                            public void run() {
                                close();
                                ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.LEVEL);
                            }
                        }));
                    }
                }
        ));

        SpinButton replayBtn = UiFactory.createBlueButtonWithIcon(Assets.getDialogAtlas().j("replay_icon"),
                LanguageManager.getInstance().getText("btn_replay"), pauseBtnScale);
        replayBtn.n0(
                homeBtn.K(),
                homeBtn.M() + 105
        );
        content.G0(replayBtn);

        replayBtn.addSpinListener(Actions.w(
                new Runnable() {
                    @Override
                    public void run() {
                        runAction(Actions.w(new Runnable() {
                            @Override
                            public void run() {
                                // Replaying with fewer than 15 moves left counts as a failure for
                                // this mode and level. For example, modeId 2 and level 17 give the
                                // key "2_Fail17". A missing key starts from 0, and the count is
                                // flushed right away.
                                if (screen.getMovesLeft() < 15){
                                    int numFailed = GamePrefs.getIntOr(modeId + "_Fail" + levelState.levelId,0);
                                    numFailed++;
                                    GamePrefs.putInt(modeId + "_Fail" + levelState.levelId  ,numFailed);
                                    GamePrefs.flushPrefs();
                                }
                                // The dialog is closed before the level restarts.
                                close();
                                screen.startLevel();
                            }
                        }));
                        // This is reported when the button is pressed, before the queued close and
                        // restart run.
                        ScreenManager.getInstance().getPlatform().onReplay(Level.GameMode.toId(levelState.mode));
                    }
                }
        ));

        // Continue
        SpinButton continueBtn = UiFactory.createGreenButtonWithIcon(Assets.getDialogAtlas().j("continue_icon"),
                LanguageManager.getInstance().getText("btn_continue"), pauseBtnScale);
        continueBtn.n0(shopBtn.K(), replayBtn.M() + 105);
        content.G0(continueBtn);
        continueBtn.addSpinListener(Actions.w(
                new Runnable() {
                    @Override
                    public void run() {
                        runAction(Actions.w(new Runnable() {
                            @Override
                            public void run() {
                                close();
                                screen.resumeLevel();
                            }
                        }));
                    }
                }
        ));

        Actor sound = new SoundToggleButton(
                Assets.getDialogAtlas().j("btn_sound"),
                Assets.getDialogAtlas().j("btn_sound_off")
        );
        sound.n0(panel.K() + 80f, panel.M() + 52);
        content.G0(sound);

        // Music
        Actor music = new ToggleScreen(
                Assets.getDialogAtlas().j("btn_music"),
                Assets.getDialogAtlas().j("btn_music_off")
        );
        music.n0(
                panel.K() + panel.J() - 80f - music.J(),
                sound.M()
        );
        content.G0(music);
        // The background takes touches only from here on, and any tap on it dismisses.
        blurBg.u0(Touchable.enabled);

        blurBg.l(new ClickListener() {
            @Override
            public void l(InputEvent event, float x, float y) {
                dismiss();
            }
        });
    }

    /**
     * Resumes the level like Continue does, but only when a screen was given.
     */
    @Override
    protected void onDismissed() {
       if (screen != null){
            screen.resumeLevel();
       }
    }

    /**
     * The reset is left entirely to the platform.
     */
    @Override
    protected void resetGameState() {
        ScreenManager.getInstance().getPlatform().resetGameState();
    }
}
