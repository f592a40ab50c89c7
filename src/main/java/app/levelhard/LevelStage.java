/*
 * Shows the level-select map for chapter 3, a scrollable three-column grid of level buttons with
 * decorations and menu buttons around it. onEnter clears the stage, makes sure level 1's active
 * flag is stored, then calls buildLevelScreen. A level button writes the chosen chapter and level
 * to GamePrefs and switches to ONE_MISSION, which reads them back. After the build,
 * refreshLevelProgress polls GamePrefs for a comma-separated list of newly active levels, unlocks
 * those buttons and re-scrolls to the last one. levelNodes, progressBar and refreshTask are shared
 * by the build, the polling task and onHide; onHide drops them so a late task run does nothing.
 */
package app.levelhard;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import app.board.BitmapLabel;
import app.board.CoinBadge;
import app.board.LevelButton;
import app.board.RegionActor;
import app.board.SpinButton;
import app.board.TextureActor;
import app.board.TiledBackground;
import app.dialog.BaseDialog;
import app.dialog.ChallengeDialog;
import app.dialog.ChallengeModeDialog;
import app.dialog.FreeCoinDialog;
import app.dialog.SettingDialog;
import game.board.GameListener;
import game.board.GameListener.Callback;
import game.board.GamePrefs;
import app.spine.SpineActor;
import app.text.LanguageManager;
import app.text.ScreenManager;
import app.text.ScreenManager.ScreenType;
import app.text.SoundManager;
import app.text.SoundManager.Scene;
import app.text.SoundManager.SoundEffect;
import app.ui.Assets;
import app.ui.GameConfig;
import app.ui.UiFactory;

import java.util.ArrayList;

public class LevelStage extends BaseLevelScreen {
	/**
	 * Static, so it outlives each screen instance: the first build in the process only sets it,
	 * and every later build calls showSmartWall(4).
	 */
	private static boolean introShown = false;
	
	/**
	 * Coin counter badge; its stage position is also where reward coins fly to.
	 */
	private CoinBadge mascot;
	private int chapter;
	/**
	 * Level buttons in level order, so level n is at index n - 1; null after onHide.
	 */
	ArrayList<LevelButton> levelNodes;
	private ScrollPane progressBar;
	/**
	 * The two text lines on the challenge-mode button; they stay null unless that button is built.
	 */
	private BitmapLabel normalModeButton, challengeModeButton;
	/**
	 * Polling task from refreshLevelProgress, cancelled in onHide.
	 */
	private Timer.Task refreshTask;
	private SpinButton rateButton;
	
	/**
	 * Covers the stage with a blur layer, animates ten coins from around the centre to (srcX,
	 * srcY), and credits coinQty only once, after the last coin lands, then runs cb.
	 */
	private void spawnCoinReward(final float srcX, final float srcY, final int coinQty, final GameListener.Callback cb) {
		final Group g = new Group();
		addActor(g);
		TextureActor bg = new TextureActor(Assets.getDialogAtlas().findRegion("blur"));
		bg.setSize(getWidth(), getHeight());
		g.addActor(bg);
		float midX = getWidth() / 2;
		float midY = getHeight() / 2;
		for (int i = 0; i < 10; ++i) {
			final TextureActor coin = new TextureActor(Assets.getDialogAtlas().findRegion("coin"));
			coin.setOrigin(1);
			coin.setScale(0.1f);
			// random(-3, 3) returns an integer, so each coin sits on a 50-pixel grid from -150 to
			// +150 around the centre; two coins can share a spot.
			coin.setPosition(midX + MathUtils.random(-3, 3) * 50, midY + MathUtils.random(-3, 3) * 50);
			g.addActor(coin);
			// Each coin grows for 0.5 s, waits 0.5 s and flies for 0.4 s, so all of them land
			// about 1.4 s after the call.
			coin.addAction(Actions.sequence(
				Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.exp5Out),
				Actions.delay(0.5f),
				Actions.moveTo(srcX, srcY, 0.4f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						coin.remove();
						SoundManager.getInstance().getEffect(SoundEffect.GetCoin);
						// Last coin arrived: only the blur backdrop is left in the group
						if (g.getChildren().size == 1) {
							// Only the run that sees one child left gets here, so the coins, the
							// flush, the badge update and cb each happen once per call.
							g.remove();
							GamePrefs.addCoin(coinQty);
							GamePrefs.flushPrefs();
							mascot.setCoins(GamePrefs.getCoin());
							if (cb != null)
								cb.run();
						}
					}
				})
			));
		}
	}
	
	/**
	 * Shows the name of the other mode: the normal_mode text while challenge mode is on, otherwise
	 * challenge_mode.
	 */
	private void refreshModeButtons() {
		String s;
		if (GamePrefs.isChallengeMode())
			s = LanguageManager.getInstance().getString("normal_mode");
		else
			s = LanguageManager.getInstance().getString("challenge_mode");
		// The first word goes on the upper label and the second on the lower; words past the
		// second are dropped, and a single-word text leaves both labels unchanged.
		String[] parts = s.split(" ");
		if (parts.length >= 2) {
			normalModeButton.setText(parts[0]);
			challengeModeButton.setText(parts[1]);
		}
	}
	
	/**
	 * Builds the whole screen: a cover-scaled background, the level grid inside a scroll pane
	 * scrolled to the current level, borders, the coin badge, a bottom bar of icon buttons, and
	 * the optional challenge-mode and reward-video buttons.
	 */
	private void buildLevelScreen() {
		final Group g = new Group();
		g.setPosition(0, 0);
		addActor(g);
		Actor bg = new RegionActor(Assets.getLevelBackground());
		float scale;
		// Uses the larger ratio so the background covers the screen; e.g. an 800x1280 screen with
		// a 640x1136 image gives 1.25 against about 1.127, so scale 1.25 and an 800x1420 image.
		if (getWidth() / bg.getWidth() > getHeight() / bg.getHeight()) {
			// Scale to width
			scale = getWidth() / bg.getWidth();
		} else {
			// Scale to height
			scale = getHeight() / bg.getHeight();
		}
		bg.setSize(bg.getWidth() * scale, bg.getHeight() * scale);
		// Keep bg at bottom
		bg.setPosition(-(bg.getWidth() - getWidth()) / 2, 0);
		g.addActor(bg);
		// Upper bound for the scroll area height
		final float bgHeight = scale * 1010;
		
		float midScreenX = getWidth();
		
		final Group grpContent = new Group();
		// Centres a 640-wide column; on an 800-wide screen msx is 80, so the three columns start
		// at x 118, 326 and 534.
		float msx = (getWidth() - 640) / 2;
		float startLeft = msx + 38;
		
		float midScreenY = getHeight();
		
		int qty = GamePrefs.getModeColor(chapter);
		// One row per three levels, rounded up, plus a bottom row for the promo button; e.g. 10
		// levels give 4 + 1 = 5 rows.
		int rows = qty / 3 + (qty % 3 == 0 ? 0 : 1);
		rows = rows + 1;
		
		// Hard map tile is shown in hard mode or once every level of the chapter is passed
		final boolean hardHardMode = GamePrefs.isHardMode() || GamePrefs.getLastLevel(chapter) >= GamePrefs.getModeColor(chapter);
		if (hardHardMode) {
			if ((qty - 1) % 3 == 2)		// Hard map needs a new row
				rows += 1;
		}
		
		levelNodes = new ArrayList<LevelButton>(qty);
		float lastY = 0;
		for (int i = 1; i <= qty; ++i) {
			int row = (i - 1) / 3;
			int column = (i - 1) % 3;
			
			boolean active = GamePrefs.isActive(chapter, i);
			int starCount = GamePrefs.getStarForLevel(chapter, i);
			if (i <= 1)		// First level is always unlocked
				active = true;
			// Row 0 is at the top; with 5 rows, level 1 sits at y 816 and level 10 (row 3) at y
			// 279, leaving y 100 for the bottom row.
			final float y = 0 + 100 + (rows - 1 - row) * 179;
			final LevelButton lb = new LevelButton(i, starCount, active);
			lb.setPosition(startLeft + column * 208, y);
			grpContent.addActor(lb);
			levelNodes.add(lb);
			final int levelNumber = i;
			lb.setClickAction(Actions.run(new Runnable() {
				@Override
				public void run() {
					// Levels above 1300 only show a message dialog placed just above the clicked
					// row; lower levels store chapter and level, flush, and open ONE_MISSION.
					if (levelNumber > 1300) {
						// Add layer hint hien problem
						final FreeCoinDialog dlg = new FreeCoinDialog(LanguageManager.getInstance().getString("problem_game_level"), 0, 0);
						dlg.hideBlur();
						dlg.setPosition(160, y + 100);
						dlg.animateIn();
						grpContent.addActor(dlg);
					} else {
						GamePrefs.setCurrentMode(chapter);
						GamePrefs.setCurrentLevel(chapter, levelNumber);
						GamePrefs.flushPrefs();
						ScreenManager.getInstance().showScreen(ScreenType.ONE_MISSION);
					}
				}
			}));
			lastY = y;
		}
		
		// add map hard
		if (hardHardMode) {
			// The tile takes the slot after the last level, column qty % 3. When the last row is
			// full, that slot is column 0 of the extra row at y 279; otherwise it sits beside the
			// last level at lastY.
			float y = (qty - 1) % 3 == 2 ? 279 : lastY;
			SpinButton map = new SpinButton(Assets.getLevelAtlas().findRegion("hard_map"));
			map.setPosition(startLeft + (qty % 3) * 208 + (148 - map.getWidth()) / 2, y - 8);
			map.addSpinListener(Actions.run(new Runnable() {
				@Override
				public void run() {
					if (GamePrefs.isHardMode()) {
						ScreenManager.getInstance().showScreen(ScreenType.LEVEL_HARD);
					} else {
						ChallengeDialog dlg = new ChallengeDialog(LanguageManager.getInstance().getString("hard_map_description"), LanguageManager.getInstance().getScale("content_switch_back_normal"), null);
						addActor(dlg);
					}
				}
			}));
			grpContent.addActor(map);
		}
		
		// Add promo app button
		SpinButton bline = new SpinButton(Assets.getJewelsBackground());
		// Sits in the bottom row reserved below the grid.
		bline.setPosition((getWidth() - bline.getWidth()) / 2, 100 + 13);
		bline.addSpinListener(Actions.run(new Runnable() {
			@Override
			public void run() {
				ScreenManager.getInstance().getGame().openStoreLink("com.example.puzzlegame");
			}
		}));
		grpContent.addActor(bline);

		// levelNodes.get below needs a value from 1 to qty; larger values are cut to
		// GameConfig.maxHeight.
		int currentLevel = GamePrefs.getCurrentLevel(chapter);
		if (currentLevel > GameConfig.maxHeight)
			currentLevel = GameConfig.maxHeight;
		
		// Content height grows with the rows; 5 rows give 5 * 179 + 143 = 1038.
		float ownerHeight = rows * 179 + 100 + 43;
		grpContent.setSize(getWidth(), ownerHeight);
		
		// The pane leaves 250 pixels for the top decorations and is never taller than the scaled
		// background's scroll area.
		float hardProgessHeight = getHeight() - 250;
		if (hardProgessHeight > bgHeight)
			hardProgessHeight = bgHeight;
		
		progressBar = new ScrollPane(grpContent);
		progressBar.setSize(getWidth(), hardProgessHeight);
		g.addActor(progressBar);
		// Layout is needed first so getMaxY reflects the content height.
		progressBar.layout();
		{
			// Scroll percent 0 is the top; a node at y 1000 on an 800-high screen with maxY 1200
			// gives (1000 - 400) / 1200 = 0.5, so posPercent is 0.5.
			final float lnodeY = levelNodes.get(currentLevel - 1).getY();
			float unusedSpace = lnodeY - getHeight() / 2; 
			float unusedPercent = unusedSpace / progressBar.getMaxY();
			float posPercent = 1 - unusedPercent;
			progressBar.setScrollPercentY(posPercent);	// Progress bar val 1 -> 0
		}
		progressBar.updateVisualScroll();
		
		// Show spine top
		msx = (getWidth() - 640) / 2;
		SpineActor topBorder = new SpineActor("level_top", Assets.loadAtlas("spine/level_top.atlas"), 0.45f);
		// Placed just above the scroll pane.
		topBorder.setPosition(msx, progressBar.getHeight() + 20);
		topBorder.updateAnimation(GameConfig.fadeDuration);
		g.addActor(topBorder);
		
		// Them bg cho level x coin bang tiledbackground
		TiledBackground lvbg = new TiledBackground(Assets.getLevelAtlas().findRegion("level_grass"), getWidth(), 62);
		lvbg.setPosition(0, progressBar.getHeight() - 30);
		// Inserted right after topBorder among g's children, so it is drawn over it.
		g.addActorAfter(topBorder, lvbg);
		
		mascot = new CoinBadge();
		mascot.setPosition(getWidth() - mascot.getWidth() + 25, lvbg.getY() + 60);
		g.addActor(mascot);
		
		// Add thanh shadown cho coin
		Actor coindeco = new TextureActor(Assets.getLevelAtlas().findRegion("level_top_shadow"));
		coindeco.setSize(113, 20);
		coindeco.setPosition(mascot.getX() + (mascot.getWidth() - coindeco.getWidth()) / 2, mascot.getY() - 7);
		g.addActorAfter(mascot, coindeco);
		
		// Draw layer grass top thanh long
		Actor lborder = new TextureActor(Assets.getLevelAtlas().findRegion("level_grass_bottom"));
		lborder.setPosition((getWidth() - lborder.getWidth()) / 2, -25);
		g.addActor(lborder);

		final Group orphan = new Group();
		// Bottom bar using the same centred 640-wide column as the grid.
		orphan.setPosition((getWidth() - 640) / 2, 5);
		g.addActor(orphan);
		SpinButton lboard = UiFactory.createSmallIconButton(Assets.getLevelAtlas().findRegion("leadboard_icon"));
		lboard.setPosition(10, 3);
		lboard.addSpinListener(Actions.run(new Runnable() {
			@Override
			public void run() {
				ScreenManager.getInstance().getGame().submitScore(UiFactory.getTotalStars());
			}
		}));
		orphan.addActor(lboard);
		SpinButton achieve = UiFactory.createSmallIconButton(Assets.getLevelAtlas().findRegion("achieve_icon"));
		achieve.setPosition(10 + 100 + 3, 3);
		achieve.addSpinListener(Actions.run(new Runnable() {
			@Override
			public void run() {
				ScreenManager.getInstance().getGame().showAchievements();
			}
		}));
		orphan.addActor(achieve);
		SpinButton setting = UiFactory.createSmallIconButton(Assets.getLevelAtlas().findRegion("setting_icon"));
		setting.setPosition(640 - setting.getWidth() - 10, 3);
		setting.addSpinListener(Actions.run(new Runnable() {
			@Override
			public void run() {
				BaseDialog dialog = new SettingDialog();
				// The challenge labels exist only when that button was built, so refresh only
				// then.
				dialog.setCloseCallback(new Callback() {
					@Override
					public void run() {
						if (normalModeButton != null)
							refreshModeButtons();
					}
				});
				addActor(dialog);
			}
		}));
		orphan.addActor(setting);
		rateButton = UiFactory.createSmallIconButton(Assets.getLevelAtlas().findRegion("rate_icon"));
		rateButton.setPosition(setting.getX() - 113, 3);
		rateButton.addSpinListener(Actions.run(new Runnable() {
			@Override
			public void run() {
				ScreenManager.getInstance().getGame().rateApp();
			}
		}));
		orphan.addActor(rateButton);
		
		// Nut challenge mode chi hien khi qua 10 level
		if (GamePrefs.getLastLevel(GamePrefs.getCurrentMode()) >= 10) {
			SpinButton challengeMode = new SpinButton(Assets.getLevelAtlas().findRegion("large_button"));
			challengeMode.setPosition((640 - challengeMode.getWidth()) / 2, 1);
			orphan.addActor(challengeMode);
			normalModeButton = new BitmapLabel("", "button_level");
			normalModeButton.setWidth(134);
			normalModeButton.setAlignment(1);
			normalModeButton.setPosition(14, 67);
			normalModeButton.setFontScale(LanguageManager.getInstance().getScale("challenge_button"));
			challengeMode.addActor(normalModeButton);
			challengeModeButton = new BitmapLabel("", "button_level");
			challengeModeButton.setWidth(134);
			challengeModeButton.setAlignment(1);
			challengeModeButton.setPosition(14, 42);
			challengeModeButton.setFontScale(LanguageManager.getInstance().getScale("challenge_button"));
			challengeMode.addActor(challengeModeButton);
			// Called only after both labels exist, since it writes to them.
			refreshModeButtons();
			challengeMode.addSpinListener(Actions.run(new Runnable() {
				@Override
				public void run() {
					BaseDialog dialog = new ChallengeModeDialog();
					dialog.setCloseCallback(new Callback() {
						@Override
						public void run() {
							refreshModeButtons();
						}
					});
					addActor(dialog);
				}
			}));
		}
		{
			// Offered only until a rewarded video succeeds; the flag then hides it on later
			// builds.
			if (!GamePrefs.hasFlag("TurnOffPlusCoin")) {
				final SpinButton plusCoin = UiFactory.createVideoButtonCount(100);
				plusCoin.setPosition(getWidth() - plusCoin.getWidth() - 10, orphan.getY() + 90);
				plusCoin.setOrigin(1);
				plusCoin.setScale(0.9f);
				g.addActor(plusCoin);
				plusCoin.addSpinListener(Actions.run(new Runnable() {
					@Override
					public void run() {
						// Show rewarded video.
						ScreenManager.getInstance().getGame().logEvent("my_ads", "video_reward", "level_screen_50_coin");
						ScreenManager.getInstance().getGame().showRewardedVideo(new GameListener.StateListener() {
							@Override
							public void onSuccess() {
								// The badge's local origin is converted to stage coordinates to
								// get the coins' target.
								Actor src = mascot;
								Vector2 point = new Vector2(0, 0);
								src.localToStageCoordinates(point);
								// Turn off icon.
								GamePrefs.putBoolean("TurnOffPlusCoin", true);
								// animate coin here
								spawnCoinReward(point.x, point.y, 100, new Callback() {
									@Override
									public void run() {
										plusCoin.remove();
									}
								});
							}

							@Override
							public void onFailure() {
							}
						});
					}
				}));
			}
		}
		// add Spine bee
		SpineActor bee = new SpineActor("level_bee", Assets.loadAtlas("spine/level_bee.atlas"), 0.45f);
		bee.setPosition(5, 63);
		bee.updateAnimation(GameConfig.fadeDuration);
		g.addActor(bee);
		bee.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.getInstance().getEffect(SoundEffect.BeeSaying);
			}
		});
		
		// Tu dong refresh
		refreshLevelProgress();
		
		// Skips the smart wall on the first level-screen build of the process.
		if (introShown) {
			ScreenManager.getInstance().getGame().showSmartWall(4);
		} else {
			introShown = true;
		}
	}

	@Override
	protected void onHide() {
		if (levelNodes != null) {
			levelNodes.clear();
			levelNodes = null;
		}
		if (refreshTask != null)
			refreshTask.cancel();
		progressBar = null;
	}
	
	/**
	 * Polls GamePrefs for a comma-separated list of newly active levels, unlocks the matching
	 * buttons and scrolls to the last one in range.
	 */
	public void refreshLevelProgress() {
		refreshTask = new Timer.Task() {
			public void run() {
				try {
					String lvlist = GamePrefs.getActiveLevelList();
					if (lvlist.equals("") || levelNodes == null)
						return;
					// The list is cleared before it is read, so each list is handled once even if
					// a later step throws.
					GamePrefs.setActiveLevelList("");
					GamePrefs.flushPrefs();
					int lastValidLevel = 1;
					String[] levels = lvlist.split(",");
					for (String stringLevel : levels) {
						if (stringLevel.equals(""))
							continue;
						int levelValue = Integer.parseInt(stringLevel);
						int index = levelValue - 1;
						// Levels past the grid are skipped; if none is in range, the scroll target
						// stays level 1.
						if (index < levelNodes.size()) {
							LevelButton lb = levelNodes.get(index);
							lb.unlock();
							lastValidLevel = levelValue;
						}
					}
					if (progressBar != null) {
						// Thong bao cap nhat progress bar
						int currentLevel = lastValidLevel;
						// Keeps the level within the grid before the same scroll calculation as
						// the build.
						if (currentLevel > levelNodes.size())
							currentLevel = levelNodes.size();
						// Thuc hien tuong tu nhu luc khoi tao
						progressBar.layout();
						final float lnodeY = levelNodes.get(currentLevel - 1).getY();
						float unusedSpace = lnodeY - getHeight() / 2;
						float unusedPercent = unusedSpace / progressBar.getMaxY();
						progressBar.setScrollPercentY(1 - unusedPercent);
						progressBar.updateVisualScroll();
					}
					// Stops polling once a list has been handled.
					refreshTask.cancel();
				} catch (Exception ex) {
					// Do nothing
				}
			}
		};
		// First run after 1 s, then every second; a repeat count of 10 gives at most 11 runs
		// unless the task finds a list sooner.
		Timer.schedule(refreshTask, 1, 1, 10);	// Check 10 lan roi stop
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// Track page and screen.
		ScreenManager.getInstance().getGame().logScreen("Page_LevelStage");
		ScreenManager.getInstance().getGame().logScreen("Level");
		clear();
		ScreenManager.getInstance().getGame().flush();
		SoundManager.getInstance().updateMusic(Scene.MenuListLevel, true);
		
		// The chapter is fixed, and level 1 of it is marked active once in prefs.
		chapter = 3;
		if (!GamePrefs.getBoolean(chapter + "_Active1", false)) {
			GamePrefs.putBoolean(chapter + "_Active1", true);
			GamePrefs.flushPrefs();
		}

		buildLevelScreen();
	}
	
	@Override
	protected void onBackPressed() {
		ScreenManager.getInstance().showScreen(ScreenType.HOME);
	}
}
