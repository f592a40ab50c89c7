/*
 * Shows the defeat dialog for a lost level. It records the failure and may stack a skip-level
 * offer or a challenge switch-mode prompt on top, then lays out No, a random free-booster video
 * button and Replay. Fail counts and a pass counter are stored in GamePrefs under keys of mode id
 * plus level id, in the same format ExtraMoveDlg uses. Every exit closes the dialog and then
 * either restarts the level through LevelScreen.startLevel or shows the level screen; onDismissed
 * also returns to the level screen.
 */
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

public class GameOverDlg extends BaseDialog {
    /**
     * Owning screen, which supplies the level data, restarts the level and shows booster intros.
     */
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
        ScreenManager.getInstance().getGame().logScreen("GameOverDlg");

        this.game.getHeight();
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GameOverBg);
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.MatchFail);
        Actor bg = UiFactory.createDialogPanel(500, 2, 1.26f, 16);
        bg.setPosition((640 - bg.getWidth()) / 2, 100);

        content.addActor(bg);

        Actor title = new RegionActor(Assets.getDialogAtlas().findRegion("bg_title"));

        title.setPosition(bg.getX() + (bg.getWidth() - title.getWidth()) / 2, bg.getY() + bg.getHeight() - 85);
        content.addActor(title);

        BitmapLabel titleLabel = new BitmapLabel(LanguageManager.getInstance().getString("dlg_title_you_fail"), "fntTitle");

        titleLabel.setWidth(title.getWidth() - 10);

        titleLabel.setFontScale(LanguageManager.getInstance().getScale("title_ask_challenge"));

        titleLabel.setPosition(title.getX() + 5, title.getY() + 30);

        titleLabel.setAlignment(1);

        content.addActor(titleLabel);

        SpineActor happy = new SpineActor("play_chicken_sad", Assets.loadAtlas("spine/play_chicken.atlas"), 0.24f);
        happy.updateAnimation(0.6f);
        happy.setTouchable(Touchable.disabled);
        happy.setPosition(title.getX() + title.getWidth() / 2 - happy.getWidth() / 2, title.getY() + title.getHeight() - 75);

        // addActorAfter puts the animation and both blocker images right after the banner in draw
        // order.
        content.addActorAfter(title, happy);

        Actor blocker2 = new RegionActor(Assets.getMainIconAtlas().findRegion("blocker_special_die"));
        blocker2.setPosition(title.getX() + title.getWidth() - blocker2.getWidth() - 18, title.getY() + title.getHeight() - 65);

        content.addActorAfter(title, blocker2);

        // The variable is reused, so the second image is added as a separate actor.
        blocker2 = new RegionActor(Assets.getMainIconAtlas().findRegion("monster3_die"));

        blocker2.setPosition(title.getX() + 18, title.getY() + title.getHeight() - 65);

        content.addActorAfter(title, blocker2);

        BitmapLabel des = new BitmapLabel(LanguageManager.getInstance().getString("game_over_retry"), "dialog_text");

        des.setSize(bg.getWidth() - 100, 265);

        des.setPosition(bg.getX() + 50, bg.getY() + 155);
        des.setAlignment(1);
        des.setWrap(true);

        des.setFontScale(LanguageManager.getInstance().getScale("game_over_content"));

        content.addActor(des);
        Level level = this.game.getLevelData();
        int _gamemode = Level.GameMode.toId(level.mode);

        // Mode 3 and level 12 give "3_Fail12"; a missing entry reads as 0, so the first loss
        // stores 1.
        String fail_key = _gamemode + "_Fail" + level.levelId;
        int fail_count = GamePrefs.getIntOr(fail_key, 0) + 1;
        GamePrefs.putInt(_gamemode + "_Fail" + level.levelId, fail_count);

        // The stored counter plus this loss; a stored 3 becomes 4, which meets the skip threshold
        // below.
        int passLevel = GamePrefs.getInt(_gamemode + "_PassLevel" + level.levelId) + 1;

        // The skip offer needs mode id 3, an inactive next level, at least a fourth counted loss
        // and a level id below getModeColor for the mode.
        if (_gamemode == 3 && !GamePrefs.isActive(_gamemode, level.levelId + 1) && passLevel >= 4 && level.levelId < GamePrefs.getModeColor(_gamemode)) {
            PassLevelDialog passLevelDialog = new PassLevelDialog(this.game);

            addActor(passLevelDialog);

            // Accepting unlocks and selects the next level, sets IsNextLevel and flushes, then
            // closes both dialogs and starts that level.
            passLevelDialog.setCloseListener(new GameListener.Callback() {
                @Override
                public void run() {
                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetCoin);

                    int modeType = GamePrefs.getCurrentMode();
                    Level ld = GameOverDlg.this.game.getLevelData();

                    int levelNext = ld.levelId + 1;

                    ScreenManager.getInstance().getGame().logLevelUnlock(modeType, levelNext);

                    GamePrefs.setActive(modeType, levelNext);
                    GamePrefs.setCurrentLevel(Level.GameMode.toId(ld.mode), levelNext);

                    GamePrefs.putBoolean("IsNextLevel", true);

                    GamePrefs.flushPrefs();

                    GameOverDlg.this.runAction(Actions.run(new Runnable() {
                        public void run() {
                            // Closed with this dialog, so the back key finds no entry of it.
                            passLevelDialog.close();
                            GameOverDlg.this.close();

                            GameOverDlg.this.game.startLevel();
                        }
                    }));
                }
            });
            // the consecutive fail counter restarts once the skip offer was shown
            passLevel = 0;
        } else {
            // Otherwise, in challenge mode, the fail is recorded, and the switch prompt opens only
            // when recordChallengeFail returns true.
            if (GamePrefs.isChallengeMode()) {
                if (GamePrefs.recordChallengeFail(level.levelId)) {
                    SwitchModeDialog switchModeDialog = new SwitchModeDialog(level);
                    switchModeDialog.setConfirmListener(new GameListener.Callback() {
                        @Override
                        public void run() {
                            // Confirming the switch closes this dialog and restarts the level.
                            GameOverDlg.this.runAction(Actions.run(new Runnable() {
                                public void run() {
                                    GameOverDlg.this.close();
                                    GameOverDlg.this.game.startLevel();
                                }
                            }));
                        }
                    });

                    addActor(switchModeDialog);
                }
            }
        }

        // Stores 0 after the offer; otherwise the raised value, so losses without the offer keep
        // counting up.
        GamePrefs.putInt(_gamemode + "_PassLevel" + level.levelId, passLevel);

        // In adaptive play of mode 3 outside challenge mode, this level's remaining-move setting
        // is passed -5.
        if (_gamemode == 3 && !GamePrefs.isChallengeMode() && GamePrefs.isAdaptive()) {
            GamePrefs.setRemainMove(level.levelId, -5);
        }

        GamePrefs.flushPrefs();

        String animation_name = null;
        // Both bounds of random(1, 3) are inclusive, so the switch covers every result and
        // animation_name is always set.
        int chro = MathUtils.random(1, 3);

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
        noButton.setPosition(bg.getX() + 40, bg.getY() + 57);
        noButton.setOrigin(1);
        noButton.setScale(0.9f);

        content.addActor(noButton);

        // No closes the dialog and goes to the level screen without restarting.
        noButton.addSpinListener(Actions.run(new Runnable() {
            public void run() {
                GameOverDlg.this.runAction(Actions.run(new Runnable() {
                    public void run() {
                        GameOverDlg.this.close();
                        ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.LEVEL);
                    }
                }));
            }
        }));

        final SpinButton freeSpecialButton = UiFactory.createVideoButton(animation_name);

        freeSpecialButton.setPosition((noButton.getX() + noButton.getWidth()) - 3, noButton.getY());
        freeSpecialButton.setOrigin(1);
        freeSpecialButton.setScale(0.9f);

        content.addActor(freeSpecialButton);

        // A final copy for the listener; showBoostIntro receives 1 for bomb, 2 for collect_fruit
        // or 3 for thunder.
        final int str = chro;

        freeSpecialButton.addSpinListener(Actions.run(new Runnable() {
            public void run() {
                ScreenManager.getInstance().getGame().logEvent("my_ads", "video_reward", "game_over_booster");
                ScreenManager.getInstance().getGame().showRewardedVideo(new GameListener.StateListener() {
                    // A failed video leaves the button visible for another try.
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onSuccess() {
                        // Hidden after the reward so the booster can be claimed only once per
                        // dialog.
                        freeSpecialButton.setVisible(false);

                        GameOverDlg.this.game.showBoostIntro(str);
                    }
                });
            }
        }));

        SpinButton replayButton = UiFactory.createGreenButtonWithImage(Assets.getDialogAtlas().findRegion("replay_icon"), LanguageManager.getInstance().getString("yes"), 1, 140);
        replayButton.setPosition(bg.getX() + bg.getWidth() - replayButton.getWidth() - 40, noButton.getY());
        replayButton.setOrigin(1);
        replayButton.setScale(0.9f);

        content.addActor(replayButton);

        replayButton.addSpinListener(Actions.run(new Runnable() {
            public void run() {
                // Replay closes the dialog, logs the replay under the mode id and restarts the
                // same level.
                GameOverDlg.this.runAction(Actions.run(new Runnable() {
                    public void run() {
                        GameOverDlg.this.close();
                        ScreenManager.getInstance().getGame().logReplay(Level.GameMode.toId(level.mode));
                        GameOverDlg.this.game.startLevel();
                    }
                }));
            }
        }));

        Actor effect = new TextureActor(Assets.getEffectAtlas().findRegion("win_item2"));
        effect.setOrigin(1);

        // Spins forever, 10 degrees every 0.15 s.
        effect.addAction(Actions.repeat(-1, Actions.rotateBy(10, 0.15f)));

        effect.setPosition(replayButton.getX() + (replayButton.getWidth() - effect.getWidth()) / 2, replayButton.getY() + (replayButton.getHeight() - effect.getHeight()) / 2);

        effect.setScale(0.8f);
        // Drawn over the button, so it must let the taps through to it.
        effect.setTouchable(Touchable.disabled);

        // Added after the replay button in child order, so the glow draws above it.
        content.addActorAfter(replayButton, effect);
    }

    @Override
    protected void onDismissed() {
        // Dismissal returns to the level screen only when a screen was supplied.
        if (this.game != null) {
            ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.LEVEL);
        }
    }
}
