/*
 * Shows the failed-level dialog over a PlayScreen. While building, it updates per-level fail and
 * pass counters in PrefsStore, which decide whether a level-skip offer or a mode-switch prompt is
 * stacked on top. The No button closes the dialog and resumes level audio. The video button plays
 * a rewarded ad that grants a randomly chosen booster. The Yes button replays the level. Every
 * closing path runs playTransition first and calls onClosed inside its completion, before any
 * follow-up call.
 */
package app.dialog;

import actions.Actions;
import app.board.ClippedTexture;
import app.board.ImageActor;
import app.board.NumberLabel;
import app.board.SpinButton;
import app.game.GameListener;
import app.game.Level;
import app.game.PrefsStore;
import app.level.PlayScreen;
import sound.Game;
import sound.SoundManager;
import sound.Strings;
import spine.SpineActor;
import ui.Actor;
import ui.Touchable;
import ui.buttons.Assets;
import ui.buttons.ButtonFactory;
import util.RandomUtil;

public class GameOverDialog extends BaseDialog {
    private PlayScreen game;

    public GameOverDialog(PlayScreen game) {
        this.game = game;
    }

    @Override
    protected void setStateActive() {
        super.setStateActive();
    }

    @Override
    protected void buildLayout() {
        // The base layout runs first. Everything below goes into contentGroup, except the
        // follow-up prompts, which are added to the dialog itself.
        super.buildLayout();
        Game.getInstance().getPlatform().logScreen("GameOverDlg");
        game.resetTimer();
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GameOverBg);
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.MatchFail);
        Actor dialogBg = ButtonFactory.createDialog(500, 2, 1.26f, 16);
        // Centers horizontally in a 640-wide layout: a 500-wide background gives x = (640 - 500) /
        // 2 = 70, with its bottom at y 100.
        dialogBg.setPosition((640 - dialogBg.getWidth()) / 2, 100);
        contentGroup.addActor(dialogBg);

        Actor titleBg = new ClippedTexture(Assets.getMainAtlas().findRegion("bg_title"));
        titleBg.setPosition(dialogBg.getX() + (dialogBg.getWidth() - titleBg.getWidth()) / 2, dialogBg.getY() + dialogBg.getHeight() - 85);
        contentGroup.addActor(titleBg);

        NumberLabel labelTitle = new NumberLabel(Strings.getInstance().getText("dlg_title_you_fail"), "fntTitle");
        labelTitle.setWrapWidth(titleBg.getWidth() - 10);
        labelTitle.setText(Strings.getInstance().getSubText("title_ask_challenge"));
        labelTitle.setPosition(titleBg.getX() + 5, titleBg.getY() + 30);
        labelTitle.setAlignment(1);
        contentGroup.addActor(labelTitle);

        SpineActor chicken = new SpineActor("play_chicken_sad", Assets.spineAtlas("spine/play_chicken.atlas"), 0.24f);
        chicken.setTimeScale(0.6f);
        chicken.setTouchable(Touchable.disabled);
        chicken.setPosition(titleBg.getX() + titleBg.getWidth() / 2 - chicken.getWidth() / 2, titleBg.getY() + titleBg.getHeight() - 75);
        contentGroup.addActorAfter(titleBg, chicken);

        Actor spineBlock = new ClippedTexture(Assets.getBlockerAtlas().findRegion("blocker_special_die"));
        spineBlock.setPosition(titleBg.getX() + titleBg.getWidth() - spineBlock.getWidth() - 18, titleBg.getY() + titleBg.getHeight() - 65);
        contentGroup.addActorAfter(titleBg, spineBlock);

        Actor spineMon = new ClippedTexture(Assets.getBlockerAtlas().findRegion("monster3_die"));
        spineMon.setPosition(titleBg.getX() + 18, titleBg.getY() + titleBg.getHeight() - 65);
        contentGroup.addActorAfter(titleBg, spineMon);

        NumberLabel missionLabel = new NumberLabel(Strings.getInstance().getText("game_over_retry"), "dialog_text");
        missionLabel.setSize(dialogBg.getWidth() - 100, 265);
        missionLabel.setPosition(dialogBg.getX() + 50, dialogBg.getY() + 155);
        missionLabel.setAlignment(1);
        missionLabel.setWrap(true);
        missionLabel.setText(Strings.getInstance().getSubText("game_over_content"));
        contentGroup.addActor(missionLabel);
        // val is the value stored back as the pass counter. It stays 0 only when the skip-level
        // branch runs.
        int val = 0;
        Level level = game.getLevel();
        int mode = Level.GameMode.toIndex(level.mode);
        String boosterName = null;
        // The random type fixes both the video button's label and the booster granted after the
        // ad. The switch maps 1, 2 and 3 to names, and any other value leaves boosterName null.
        int boosterType = RandomUtil.randomInt(1, 3);
        switch (boosterType) {
            case 1:
                boosterName = "bomb";
                break;
            case 2:
                boosterName = "collect_fruit";
                break;
            case 3:
                boosterName = "thunder";
                break;
        }
        // Per-mode, per-level fail counter: mode 3 on level 12 uses key 3_Fail12, read with
        // default 0, incremented and written back.
        String podAward = mode + "_Fail" + level.levelNumber;
        int failTimes = PrefsStore.readInt(podAward, 0);
        failTimes++;
        PrefsStore.putInt(mode + "_Fail" + level.levelNumber, failTimes);
        // In the same example the pass counter uses key 3_PassLevel12 and is incremented before
        // the threshold test.
        int passLevel = PrefsStore.getInt(mode + "_PassLevel" + level.levelNumber);
        passLevel++;
        // After repeated failures offer to skip the level; the counter is reset once offered
        if (mode == 3 && !PrefsStore.hasActive(mode, level.levelNumber + 1) && passLevel >= 4 && level.levelNumber < PrefsStore.getModeTheme(mode)) {
            PassLevelDlg dlg = new PassLevelDlg(game);
            addActor(dlg);
            dlg.setPassListener(new GameListener.ActionListener() {
                @Override
                public void onAction() {
                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetCoin);
                    // On accepting the skip, the next level is reported, marked active and made
                    // current, and IsNextLevel is set. All of this is flushed before the
                    // transition starts.
                    int mode = PrefsStore.getCurrentMode();
                    Level level = game.getLevel();
                    Game.getInstance().getPlatform().reportLevel(mode, level.levelNumber + 1);
                    PrefsStore.markActive(mode, level.levelNumber + 1);
                    PrefsStore.setCurrentLevel(Level.GameMode.toIndex(level.mode), level.levelNumber + 1);
                    PrefsStore.putBoolean("IsNextLevel", true);
                    PrefsStore.flushPrefs();
                    playTransition(Actions.runAction(new Runnable() {
                        @Override
                        public void run() {
                            onClosed();
                            // onClosed runs before startLevel in each of these transition
                            // callbacks.
                            game.startLevel();
                        }
                    }));
                }
            });
        } else if (PrefsStore.isChallengeMode() && PrefsStore.recordChallengeFail(level.levelNumber)) {
            SwitchModeDialog dlg = new SwitchModeDialog(level);
            dlg.setOnConfirm(new GameListener.ActionListener() {
                @Override
                public void onAction() {
                    playTransition(Actions.runAction(new Runnable() {
                        @Override
                        public void run() {
                            onClosed();
                            game.startLevel();
                        }
                    }));
                }
            });
            addActor(dlg);
            // Here the pass counter keeps its incremented value, unlike in the skip branch.
            val = passLevel;
        } else {
            val = passLevel;
        }
        PrefsStore.putInt(mode + "_PassLevel" + level.levelNumber, val);
        // Runs on every fail in adaptive, non-challenge mode 3, whichever prompt was shown.
        if (mode == 3 && !PrefsStore.isChallengeMode() && PrefsStore.isAdaptive()) {
            PrefsStore.setRemainMove(level.levelNumber, -5);
        }
        // One flush writes the fail counter, the pass counter and the remain-move change together.
        PrefsStore.flushPrefs();

        SpinButton btnNo = ButtonFactory.createShortLevelButton(Strings.getInstance().getText("no"));
        btnNo.setPosition(dialogBg.getX() + 40, dialogBg.getY() + 57);
        btnNo.setAlign(1);
        btnNo.setScale(0.9f);
        contentGroup.addActor(btnNo);
        btnNo.bindSpin(Actions.runAction(new Runnable() {
            @Override
            public void run() {
                playTransition(Actions.runAction(new Runnable() {
                    @Override
                    public void run() {
                        onClosed();
                        // Declining closes the dialog and switches audio back to the level
                        // channel.
                        Game.getInstance().playChannel(Game.AudioChannel.LEVEL);
                    }
                }));

            }
        }));

        SpinButton btnVideo = ButtonFactory.createVideoButton(boosterName);
        btnVideo.setPosition(btnNo.getX() + btnNo.getWidth() - 3, btnNo.getY());
        btnVideo.setAlign(1);
        btnVideo.setScale(0.9f);
        contentGroup.addActor(btnVideo);
        btnVideo.bindSpin(Actions.runAction(new Runnable() {
            @Override
            public void run() {
                Game.getInstance().getPlatform().logEvent("my_ads", "video_reward", "game_over_booster");
                Game.getInstance().getPlatform().showRewardedAd(new GameListener.CompletionListener() {
                    @Override
                    public void onSkipped() {

                    }

                    @Override
                    public void onRewarded() {
                        // Hiding the button on reward stops the ad being offered again in this
                        // dialog; a skipped ad changes nothing.
                        btnVideo.setVisible(false);
                        // Grants the booster type picked when the dialog was built, which matches
                        // the button's label.
                        game.showBoosterWin(boosterType);
                    }
                });
            }
        }));

        SpinButton btnYes = ButtonFactory.createLongButtonWithIcon(Assets.getMainAtlas().findRegion("replay_icon"), Strings.getInstance().getText("yes"), 1, 140);
        btnYes.setPosition(dialogBg.getX() + dialogBg.getWidth() - btnYes.getWidth() - 40, btnNo.getY());
        btnYes.setAlign(1);
        btnYes.setScale(0.9f);
        contentGroup.addActor(btnYes);
        btnYes.bindSpin(Actions.runAction(new Runnable() {
            @Override
            public void run() {
                playTransition(Actions.runAction(new Runnable() {
                    @Override
                    public void run() {
                        onClosed();
                        // Replay starts the game mode using the level's mode index, then restarts
                        // the level after closing.
                        Game.getInstance().getPlatform().startGameMode(Level.GameMode.toIndex(level.mode));
                        game.startLevel();
                    }
                }));
            }
        }));

        Actor coinShine = new ImageActor(Assets.getWinAtlas().findRegion("win_item2"));
        coinShine.setAlign(1);
        coinShine.addAction(Actions.repeat(-1, Actions.pulseAction(10f, 0.15f)));
        coinShine.setPosition(btnYes.getX() + (btnYes.getWidth() - coinShine.getWidth()) / 2, btnYes.getY() + (btnYes.getHeight() - coinShine.getHeight()) / 2);
        coinShine.setScale(0.8f);
        contentGroup.addActorAfter(btnYes, coinShine);
    }

    @Override
    protected void onDismissing() {
        // Any dismissal with a screen attached returns audio to the level channel.
        if (game != null)
            Game.getInstance().playChannel(Game.AudioChannel.LEVEL);
    }
}
