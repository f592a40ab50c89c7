package app.dialog;

import app.board.BitmapLabel;
import app.board.RegionActor;
import app.board.SpinButton;
import app.board.TextureActor;
import game.board.GameListener;
import game.board.GamePrefs;
import game.board.Level;
import app.levelhard.LevelScreen;
import app.spine.SpineActor;
import app.text.LanguageManager;
import app.text.ScreenManager;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.UiFactory;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Dialog shown when a level is lost. It records the fail and may add a skip-level offer or a
 * mode-switch offer. It then lets the player leave, retry, or watch a video for a booster.
 */
public class GameOverDlg extends BaseDialog {
    private LevelScreen game;

    public GameOverDlg(LevelScreen game) {
        this.game = game;
    }

    @Override
    protected void setActive() {
        super.setActive();
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        ScreenManager.getInstance().getGame().hideLabel("GameOverDlg");

        this.game.e0();
        SoundManager.getInstance().play(SoundManager.SoundEffect.GameOverBg);
        SoundManager.getInstance().play(SoundManager.SoundEffect.MatchFail);
        Actor bg = UiFactory.createDialogPanel(500, 2, 1.26f, 16);
        bg.n0((640 - bg.J()) / 2, 100);

        content.G0(bg);

        Actor title = new RegionActor(Assets.getDialogAtlas().j("bg_title"));

        title.n0(bg.K() + (bg.J() - title.J()) / 2, bg.M() + bg.y() - 85);
        content.G0(title);

        BitmapLabel titleLabel = new BitmapLabel(LanguageManager.getInstance().getString("dlg_title_you_fail"), "fntTitle");

        titleLabel.x0(title.J() - 10);

        titleLabel.N0(LanguageManager.getInstance().getScale("title_ask_challenge"));

        titleLabel.n0(title.K() + 5, title.M() + 30);

        titleLabel.L0(1);

        content.G0(titleLabel);

        SpineActor happy = new SpineActor("play_chicken_sad", Assets.loadAtlas("spine/play_chicken.atlas"), 0.24f);
        happy.setTimeScale(0.6f);
        happy.u0(Touchable.disabled);
        happy.n0(title.K() + title.J() / 2 - happy.J() / 2, title.M() + title.y() - 75);

        content.J0(title, happy);

        Actor blocker2 = new RegionActor(Assets.getMainIconAtlas().j("blocker_special_die"));
        blocker2.n0(title.K() + title.J() - blocker2.J() - 18, title.M() + title.y() - 65);

        content.J0(title, blocker2);

        blocker2 = new RegionActor(Assets.getMainIconAtlas().j("monster3_die"));

        blocker2.n0(title.K() + 18, title.M() + title.y() - 65);

        content.J0(title, blocker2);

        BitmapLabel des = new BitmapLabel(LanguageManager.getInstance().getString("game_over_retry"), "dialog_text");

        des.s0(bg.J() - 100, 265);

        des.n0(bg.K() + 50, bg.M() + 155);
        des.L0(1);
        des.S0(true);

        des.N0(LanguageManager.getInstance().getScale("game_over_content"));

        content.G0(des);
        Level level = this.game.getLevelData();
        int _gamemode = Level.GameMode.toId(level.mode);

        // Same key that ExtraMoveDlg bumps: mode id 3, level 12 gives "3_Fail12".
        String fail_key = _gamemode + "_Fail" + level.levelId;
        int fail_count = GamePrefs.getIntOr(fail_key, 0) + 1;
        GamePrefs.putInt(_gamemode + "_Fail" + level.levelId, fail_count);

        // Consecutive-fail streak for this level, including this loss. It is written back after
        // the branch below.
        int passLevel = GamePrefs.getInt(_gamemode + "_PassLevel" + level.levelId) + 1;

        // The skip offer needs all of these: mode 3, next level not yet active, and a streak of at
        // least 4 (stored 3 plus this loss). The level id must also be below getModeColor for the
        // mode. Example: stored 3 makes passLevel 4, the offer is shown, and 0 is stored.
        if (_gamemode == 3 && !GamePrefs.isActive(_gamemode, level.levelId + 1) && passLevel >= 4 && level.levelId < GamePrefs.getModeColor(_gamemode)) {
            PassLevelDialog passLevelDialog = new PassLevelDialog(this.game);

            G0(passLevelDialog);

            passLevelDialog.setCloseListener(new GameListener.Callback() {
                @Override
                public void invoke() {
                    SoundManager.getInstance().play(SoundManager.SoundEffect.GetCoin);

                    int modeType = GamePrefs.getCurrentMode();
                    Level ld = GameOverDlg.this.game.getLevelData();

                    // The next level is unlocked, made current and flagged, then flushed before
                    // the level restarts.
                    int levelNext = ld.levelId + 1;

                    ScreenManager.getInstance().getGame().logLevelUnlock(modeType, levelNext);

                    GamePrefs.setActive(modeType, levelNext);
                    GamePrefs.setCurrentLevel(Level.GameMode.toId(ld.mode), levelNext);

                    GamePrefs.putBoolean("IsNextLevel", true);

                    GamePrefs.flushPrefs();

                    GameOverDlg.this.runAction(Actions.w(new Runnable() {
                        public void run() {
                            GameOverDlg.this.close();

                            GameOverDlg.this.game.startLevel();
                        }
                    }));
                }
            });
            // the consecutive fail counter restarts once the skip offer was shown
            passLevel = 0;
        } else {
            // The mode-switch offer is only possible when the skip offer was not shown, and only
            // if recordChallengeFail returns true.
            if (GamePrefs.isChallengeMode()) {
                if (GamePrefs.recordChallengeFail(level.levelId)) {
                    SwitchModeDialog switchModeDialog = new SwitchModeDialog(level);
                    switchModeDialog.setConfirmListener(new GameListener.Callback() {
                        @Override
                        public void invoke() {
                            GameOverDlg.this.runAction(Actions.w(new Runnable() {
                                public void run() {
                                    GameOverDlg.this.close();
                                    GameOverDlg.this.game.startLevel();
                                }
                            }));
                        }
                    });

                    G0(switchModeDialog);
                }
            }
        }

        // Written after the branch so the reset to 0 takes effect.
        GamePrefs.putInt(_gamemode + "_PassLevel" + level.levelId, passLevel);

        // Adaptive play in mode 3 outside challenge mode passes -5 to setRemainMove for this level
        // on every loss.
        if (_gamemode == 3 && !GamePrefs.isChallengeMode() && GamePrefs.isAdaptive()) {
            GamePrefs.setRemainMove(level.levelId, -5);
        }

        GamePrefs.flushPrefs();

        String animation_name = null;
        // The switch below covers 1 to 3. The same index is reused for showBoostIntro, so the
        // button animation and the granted booster match.
        int chro = MathUtils.n(1, 3);

        switch (chro) {
            case 1:
                animation_name = "bomb";
                break;
            case 2:
                animation_name = "collect_fruit";
                break;
            case 3:
                animation_name = "thunder";
                break;
        }

        final SpinButton noButton = UiFactory.createLevelButton(LanguageManager.getInstance().getString("no"));
        noButton.n0(bg.K() + 40, bg.M() + 57);
        noButton.l0(1);
        noButton.q0(0.9f);

        content.G0(noButton);

        noButton.addSpinListener(Actions.w(new Runnable() {
            public void run() {
                GameOverDlg.this.runAction(Actions.w(new Runnable() {
                    public void run() {
                        GameOverDlg.this.close();
                        // Leaving goes back to the level screen without retrying.
                        ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.LEVEL);
                    }
                }));
            }
        }));

        final SpinButton freeSpecialButton = UiFactory.createBoosterButton(animation_name);

        freeSpecialButton.n0((noButton.K() + noButton.J()) - 3, noButton.M());
        freeSpecialButton.l0(1);
        freeSpecialButton.q0(0.9f);

        content.G0(freeSpecialButton);

        final int str = chro;

        freeSpecialButton.addSpinListener(Actions.w(new Runnable() {
            public void run() {
                ScreenManager.getInstance().getGame().logEvent("my_ads", "video_reward", "game_over_booster");
                ScreenManager.getInstance().getGame().showRewardedVideo(new GameListener.StateListener() {
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onSuccess() {
                        freeSpecialButton.w0(false);

                        // The dialog stays open here; only the booster button is hidden.
                        GameOverDlg.this.game.showBoostIntro(str);
                    }
                });
            }
        }));

        SpinButton replayButton = UiFactory.createIconButton(Assets.getDialogAtlas().j("replay_icon"), LanguageManager.getInstance().getString("yes"), 1, 140);
        replayButton.n0(bg.K() + bg.J() - replayButton.J() - 40, noButton.M());
        replayButton.l0(1);
        replayButton.q0(0.9f);

        content.G0(replayButton);

        replayButton.addSpinListener(Actions.w(new Runnable() {
            public void run() {
                GameOverDlg.this.runAction(Actions.w(new Runnable() {
                    public void run() {
                        GameOverDlg.this.close();
                        // The replay is logged with the mode id before the level restarts.
                        ScreenManager.getInstance().getGame().logReplay(Level.GameMode.toId(level.mode));
                        GameOverDlg.this.game.startLevel();
                    }
                }));
            }
        }));

        Actor effect = new TextureActor(Assets.getEffectAtlas().j("win_item2"));
        effect.l0(1);

        effect.k(Actions.q(-1, Actions.r(10, 0.15f)));

        effect.n0(replayButton.K() + (replayButton.J() - effect.J()) / 2, replayButton.M() + (replayButton.y() - effect.y()) / 2);

        effect.q0(0.8f);

        content.J0(replayButton, effect);
    }

    @Override
    protected void onDismissed() {
        // Dismissing returns to the level screen, but only when a game screen was given.
        if (this.game != null) {
            ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.LEVEL);
        }
    }
}
