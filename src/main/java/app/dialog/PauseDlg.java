/*
 * Pause menu for a level: shop, home, replay and continue buttons stacked 105 apart upward from y
 * 390, sound and music toggles, and a random promo banner. Home, replay and continue first slide
 * the dialog out and act in the finished callback, while the shop opens on top without closing it.
 * A background tap calls dismiss, and onDismissing calls restartLevel. The constructor also queues
 * installed-app checks for four promo entries.
 */
package app.dialog;

import java.util.ArrayList;

import app.board.ClippedTexture;
import app.board.NumberLabel;
import app.board.RandomBackgroundScene;
import app.board.SpinButton;
import app.board.ToggleButton;
import app.board.ToggleImage;
import app.game.Level;
import app.game.Level.GameMode;
import app.game.Platform.ActionListener;
import app.game.PrefsStore;
import app.level.PlayScreen;
import sound.Game;
import sound.Strings;
import ui.buttons.Assets;
import ui.buttons.ButtonFactory;

public class PauseDlg extends BaseDialog {

	private Level levelInfo;
	private int unlockCount = 0;	
	private PlayScreen game;
	private ArrayList<String> packageNames;
	private ArrayList<String> backgroundPaths;

	public PauseDlg(PlayScreen game) {
		this.game = game;
		
		initPromos();
	}
	
	/**
	 * The callback adds the package name and its background path together, so the two lists stay
	 * aligned by index; an entry appears only if the callback runs.
	 */
	private void addPromo(final String backgroundPath, final String packageName) {		
		Game.instance().platform().checkInstalled(packageName, new ActionListener() {
			
			@Override
			public void onAction() {
				packageNames.add(packageName);
				backgroundPaths.add(backgroundPath);				
			}
		});
	}
	
	private void initPromos() {
		// Capacity 3 is only a starting size; up to four entries can be added.
		packageNames = new ArrayList<String>(3);
		backgroundPaths = new ArrayList<String>(3);
		
		addPromo("backgrounds/pr_jewelancient2.jpg", "com.cyrira.jewelsancient2");
		addPromo("backgrounds/pr_jewelancient.jpg", "com.cyrira.jewelsancient");
		addPromo("backgrounds/pr_fruitpuzzlewonderland.jpg", "com.cyrira.fruitwonderland");		
		addPromo("backgrounds/pr_treasureblocktemple.jpg", "com.cyrira.jewelsblock");
	}

	@Override
	protected void buildLayout() {
		super.buildLayout();
		Game.instance().platform().logScreen("PauseDlg");
		levelInfo = game.getLevel();
		unlockCount = PrefsStore.getCoin();
		
		// Computed once and captured by the replay handler for its fail-count key.
		final int modeIndex = GameMode.toIndex(levelInfo.mode);
		
		c3.b_2 dialog = ButtonFactory.createDialog(660, 4, 1.0f, 7);
		dialog.m0((640 - dialog.I()) / 2,  220);
		contentGroup.F0(dialog);
		
		c3.b_2 titleBox = new ClippedTexture(Assets.mainAtlas().h("bg_title"));
		titleBox.m0(dialog.J() + (dialog.I() - titleBox.I()) / 2, dialog.L() + dialog.x() - 75);
		contentGroup.F0(titleBox);
		
		NumberLabel dialogTitle = new NumberLabel(Strings.instance().getText("dlg_title_pause"), "fntTitle");
		dialogTitle.w0(titleBox.I() - 10);
		dialogTitle.M0(Strings.instance().getValue("title_pause"));
		dialogTitle.m0(titleBox.J() + 5, titleBox.L() + 20);
		dialogTitle.K0(1);
		contentGroup.F0(dialogTitle);
		
		float buttonWidth = Strings.instance().getValue("pause_button");
		SpinButton shop = ButtonFactory.createGreenIconButton(Assets.mainAtlas().h("shop_icon"), Strings.instance().getText("btn_shop"), buttonWidth);
		shop.m0((640 - shop.I()) / 2,  390);
		contentGroup.F0(shop);
		shop.bindSpin(d3.a_2.w(new Runnable() {
			
			@Override
			public void run() {
				// The shop opens as a new ShopDialog passed to F0, and this dialog stays in place.
				ShopDialog dlg = new ShopDialog(game);
				F0(dlg);		
			}
		}));
		SpinButton homeBtn = ButtonFactory.createBlueIconButton(Assets.mainAtlas().h("home_icon"), Strings.instance().getText("btn_home"), buttonWidth);
		// Each lower button takes shop's J() and the previous button's L() plus 105.
		homeBtn.m0(shop.J(), shop.L() + 105);
		contentGroup.F0(homeBtn);
		homeBtn.bindSpin(d3.a_2.w(new Runnable() {
			
			@Override
			public void run() {
				playTransition(d3.a_2.w(new Runnable() {
			
					@Override
					public void run() {
						onClosed();
						Game.instance().switchScreen(Game.AudioChannel.LEVEL);						
					}
				}));			
			}
		}));
		
		SpinButton reBtn = ButtonFactory.createBlueIconButton(Assets.mainAtlas().h("replay_icon"), Strings.instance().getText("btn_replay"), buttonWidth);
		reBtn.m0(homeBtn.J(), homeBtn.L() + 105);
		contentGroup.F0(reBtn);
		reBtn.bindSpin(d3.a_2.w(new Runnable() {
			
			@Override
			public void run() {
				playTransition(d3.a_2.w(new Runnable() {
			
					@Override
					public void run() {
						// With fewer than 15 moves left, a replay counts as a failure. The key is
						// mode index, "_Fail" and level number; for example, mode 1, level 20
						// gives "1_Fail20". The count is flushed before the level starts again.
						if (game.getMovesLeft() < 15) {
							int fail = PrefsStore.readInt(modeIndex + "_Fail" + levelInfo.levelNumber, 0);
							fail++;
							PrefsStore.putInt(modeIndex + "_Fail" + levelInfo.levelNumber, fail);
							PrefsStore.flushPrefs();
						}
						onClosed();
						game.startLevel();						
					}
				}));
				// The interstitial is requested at once, while the slide-out is still running, not
				// after it.
				Game.instance().platform().showInterstitial(GameMode.toIndex(levelInfo.mode));
			}
		}));
		
		SpinButton continueBtn = ButtonFactory.createGreenIconButton(Assets.mainAtlas().h("continue_icon"), Strings.instance().getText("btn_continue"), buttonWidth);
		continueBtn.m0(shop.J(), reBtn.L() + 105);
		contentGroup.F0(continueBtn);
		continueBtn.bindSpin(d3.a_2.w(new Runnable() {
			
			@Override
			public void run() {
				playTransition(d3.a_2.w(new Runnable() {
			
					@Override
					public void run() {
						onClosed();
						// Continue makes the same restartLevel call that onDismissing makes.
						game.restartLevel();
					}
				}));				
			}
		}));
		
		ToggleImage sound = new ToggleImage(Assets.mainAtlas().h("btn_sound"), Assets.mainAtlas().h("btn_sound_off"));
		sound.m0(dialog.J() + 80, dialog.L() + 52);
		contentGroup.F0(sound);
		
		ToggleButton music = new ToggleButton(Assets.mainAtlas().h("btn_music"), Assets.mainAtlas().h("btn_music_off"));
		music.m0(dialog.J() + dialog.I() - 80 - music.I(), sound.L());
		contentGroup.F0(music);
		
		j(d3.a_2.E(d3.a_2.e(0.2f), d3.a_2.w(new Runnable() {
			
			@Override
			public void run() {
				// Works on a copy of getGameList, so removals leave the shared list alone. A name
				// whose backgrounds/pr_<name>.jpg is missing is removed and a new index is drawn
				// with x2.g_2.n over the remaining range; after that draw, a name whose PrefsStore
				// flag is set is also removed and another drawn. An empty list returns with no
				// banner. For example, with [a, b] where a's file is missing, a is removed and b
				// is drawn; if b's flag is set, b is removed and the method returns.
				if (RandomBackgroundScene.getGameList().size() > 0) {
					int offset = x2.g_2.n(0, RandomBackgroundScene.getGameList().size() - 1);
					ArrayList<String> names = new ArrayList<String>(RandomBackgroundScene.getGameList());
					// pick a random promo whose background image is bundled
					while (!ButtonFactory.fileExists("backgrounds/pr_" + names.get(offset) + ".jpg")) {
						names.remove(offset);
						if (names.size() == 0)
							return;
						offset = x2.g_2.n(0, names.size() - 1);
						if (PrefsStore.getBooleanFlag(names.get(offset))) {
							names.remove(offset);
							if (names.size() == 0)
								return;
							offset = x2.g_2.n(0, names.size() - 1);
						}
					}
					
					final String pkg = names.get(offset);
					SpinButton bg = new SpinButton(Assets.loadTexture("backgrounds/pr_" + names.get(offset) + ".jpg"),
							550, 210);
					bg.m0((640 - bg.I()) / 2, 255 - bg.x() - 38);
					bg.bindSpin(d3.a_2.w(new Runnable() {
						
						@Override
						public void run() {
							// The banner opens the store page for the chosen name.
							Game.instance().platform().openStore(pkg);
						}
					}));
					contentGroup.F0(bg);
				}
			}			
		})));
		
		// With c3.i_2.enabled passed to t0, the listener below calls dismiss when its l method
		// fires.
		background.t0(c3.i_2.enabled);
		background.k(new f3.c_2() {
			@Override
			public void l(c3.f_2 event, float x, float y) {
				dismiss();
			}
		});
	}
	
	@Override
	protected void onDismissing() {
		if (game != null)			
			this.game.restartLevel();
	}
	
	@Override
	protected void resetOverlay() {
		// Resetting the overlay hides the platform banner.
		Game.instance().platform().hideBanner();
	}
}
