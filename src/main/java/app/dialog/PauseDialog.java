/*
 * The pause menu for a level screen. A tall panel holds four buttons stacked upward (shop, home,
 * replay, continue), with sound and music toggles along the bottom. Continue, replay and home pass
 * their work to runAction and close the dialog inside that action. Continue then resumes the
 * level, replay restarts it, and home shows the LEVEL screen. Replay also increments a per-mode,
 * per-level fail counter in preferences when fewer than 15 moves are left. Shop opens a ShopDialog
 * as a child of this dialog without closing it. Tapping blurBg calls dismiss, and onDismissed
 * resumes the level.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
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
import game.board.GamePrefs;
import game.board.Level;

public class PauseDialog extends BaseDialog {
    /**
     * The level screen this menu controls. Only onDismissed checks it for null.
     */
    private LevelScreen screen;
    /**
     * Read in buildLayout. Its mode and id form the fail-counter key and feed the replay log.
     */
    private Level levelState;

    public  PauseDialog(LevelScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        ScreenManager.getInstance().getGame().logScreen("PauseDlg");

        levelState = screen.getLevelData();
        GamePrefs.getCoin();
        // Final so the replay callback can capture it, where it becomes the prefix of the
        // fail-counter key.
        final int modeId = Level.GameMode.toId(levelState.mode);

        // Main panel
        Actor panel = UiFactory.createDialogPanel(660, 4, 1f, 7f);
        panel.setPosition((640f - panel.getWidth()) / 2f, 100);
        content.addActor(panel);

        // Title bar
        Actor bar = new RegionActor(Assets.getDialogAtlas().findRegion("bg_title"));
        bar.setPosition(
                panel.getX() + (panel.getWidth() - bar.getWidth()) / 2f,
                panel.getY() + panel.getHeight() - 75
        );
        content.addActor(bar);

        BitmapLabel title = new BitmapLabel(
                LanguageManager.getInstance().getString("dlg_title_pause"), "fntTitle"
        );
        title.setWidth(bar.getWidth() - 10);
        title.setFontScale(LanguageManager.getInstance().getScale("title_pause"));
        title.setPosition(bar.getX() + 5, bar.getY() + 20);
        title.setAlignment(1);
        content.addActor(title);

        float pauseBtnScale = LanguageManager.getInstance().getScale("pause_button");
        // Shop button
        SpinButton shopBtn = UiFactory.createGreenButtonWithIcon(Assets.getDialogAtlas().findRegion("shop_icon"),
                LanguageManager.getInstance().getString("btn_shop"),pauseBtnScale);
        // Shop is the lowest button, at y 270. Each later button sits 105 higher, so home is at
        // 375, replay at 480 and continue at 585.
        shopBtn.setPosition((640f  - shopBtn.getWidth()) / 2f, 270);
        content.addActor(shopBtn);

        shopBtn.addSpinListener(Actions.run(
                new Runnable() {
                    @Override
                    public void run() {
                        ShopDialog shopDialog = new ShopDialog(screen);
                        // Added to this dialog rather than to content, so the shop draws over the
                        // pause menu, which stays open underneath.
                        addActor(shopDialog);
                    }
                }
        ));

        SpinButton homeBtn = UiFactory.createBlueButtonWithIcon(Assets.getDialogAtlas().findRegion("home_icon"),
                LanguageManager.getInstance().getString("btn_home"), pauseBtnScale);
        homeBtn.setPosition(
                shopBtn.getX(),
                shopBtn.getY() + 105
        );
        content.addActor(homeBtn);

        homeBtn.addSpinListener(Actions.run(
                new Runnable() {
                    @Override
                    public void run() {
                        runAction(Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // The close comes before the screen switch, and both wait for
                                // whatever runAction does first.
                                close();
                                ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.LEVEL);
                            }
                        }));
                    }
                }
        ));

        SpinButton replayBtn = UiFactory.createBlueButtonWithIcon(Assets.getDialogAtlas().findRegion("replay_icon"),
                LanguageManager.getInstance().getString("btn_replay"), pauseBtnScale);
        replayBtn.setPosition(
                homeBtn.getX(),
                homeBtn.getY() + 105
        );
        content.addActor(replayBtn);

        replayBtn.addSpinListener(Actions.run(
                new Runnable() {
                    @Override
                    public void run() {
                        runAction(Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // With fewer than 15 moves left, a replay counts as a failed
                                // attempt. The key joins the mode id, _Fail and the level id, so
                                // mode 2 and level 17 give 2_Fail17. A missing key reads as 0, so
                                // the first stored count is 1, and the flush writes it before the
                                // level restarts.
                                if (screen.getMovesLeft() < 15){
                                    int numFailed = GamePrefs.getIntOr(modeId + "_Fail" + levelState.levelId,0);
                                    numFailed++;
                                    GamePrefs.putInt(modeId + "_Fail" + levelState.levelId  ,numFailed);
                                    GamePrefs.flushPrefs();
                                }
                                close();
                                screen.startLevel();
                            }
                        }));
                        // The replay is logged as soon as the button is tapped, before the delayed
                        // close and restart run.
                        ScreenManager.getInstance().getGame().logReplay(Level.GameMode.toId(levelState.mode));
                    }
                }
        ));

        // Continue
        SpinButton continueBtn = UiFactory.createGreenButtonWithIcon(Assets.getDialogAtlas().findRegion("continue_icon"),
                LanguageManager.getInstance().getString("btn_continue"), pauseBtnScale);
        // The topmost button, 105 above replay.
        continueBtn.setPosition(shopBtn.getX(), replayBtn.getY() + 105);
        content.addActor(continueBtn);
        continueBtn.addSpinListener(Actions.run(
                new Runnable() {
                    @Override
                    public void run() {
                        runAction(Actions.run(new Runnable() {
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
                Assets.getDialogAtlas().findRegion("btn_sound"),
                Assets.getDialogAtlas().findRegion("btn_sound_off")
        );
        // The sound toggle sits 80 in from the panel's left edge and 52 up. The music toggle
        // mirrors it 80 in from the right, at the same height.
        sound.setPosition(panel.getX() + 80f, panel.getY() + 52);
        content.addActor(sound);

        // Music
        Actor music = new ToggleScreen(
                Assets.getDialogAtlas().findRegion("btn_music"),
                Assets.getDialogAtlas().findRegion("btn_music_off")
        );
        music.setPosition(
                panel.getX() + panel.getWidth() - 80f - music.getWidth(),
                sound.getY()
        );
        content.addActor(music);
        // blurBg is made touchable so that a tap outside the buttons reaches the listener below.
        blurBg.setTouchable(Touchable.enabled);

        blurBg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Unlike the buttons, this uses dismiss instead of runAction with close, and
                // onDismissed then resumes the level.
                dismiss();
            }
        });
    }

    @Override
    protected void onDismissed() {
       // The null check covers a dialog built with a null screen.
       if (screen != null){
            screen.resumeLevel();
       }
    }

    @Override
    protected void resetGameState() {
        ScreenManager.getInstance().getGame().resetState();
    }
}
