/*
 * Shows a level's mission goals before play. buildLayout builds a panel with the level title and
 * two spine figures, then calls layoutItems, which puts one icon per goal name from the PlayScreen
 * in a row with its count under it. From level 4 on, a reward-video button can grant five moves.
 * The dialog leaves through showRewardVideo, which slides the content out and, if N() holds, calls
 * onClosed and game.prepareNextStage. That happens when the timer in i reaches delaySeconds, or
 * when the video is rewarded or cancelled; onDismissing also calls prepareNextStage.
 */
package app.dialog;

import java.util.ArrayList;

import anim.SpineActor;
import app.board.Aquarium;
import app.board.BeeActor;
import app.board.BigPyramid;
import app.board.BirdEgg;
import app.board.CandleToggle;
import app.board.CarrotPlant;
import app.board.ClippedTexture;
import app.board.DogActor;
import app.board.FramedPanel;
import app.board.ImageActor;
import app.board.LionDisplay;
import app.board.MouseActor;
import app.board.NumberLabel;
import app.board.OnionGround;
import app.board.PigActor;
import app.board.PigeonCage;
import app.board.PowerActor;
import app.board.SheepPen;
import app.board.SleepingOwl;
import app.board.SnailMonster;
import app.board.StackedPanel;
import app.board.ToxicCactus;
import app.board.WormMonster;
import app.board.BatMonster;
import app.game.Platform.ActionListener;
import app.game.Platform.CompletionListener;
import app.level.PlayScreen;
import sound.Game;
import sound.SoundManager;
import sound.Strings;
import ui.buttons.Assets;
import ui.buttons.ButtonFactory;
import ui.buttons.Layout;

public class MissionDlg extends BaseDialog {

	private PlayScreen game;
	private c3.e_2 panel2;
	ArrayList<c3.b_2> items;
	ArrayList<Integer> counts;
	/**
	 * Vertical offset of bg inside panel2, set to 50 in buildLayout; layoutItems adds it as well,
	 * so the goal row follows the background.
	 */
	float bgOffsetY;
	private FreeMoveDialog adButton;
	/**
	 * Seconds counted only while the state is Active. The count is compared with delaySeconds,
	 * which is 3 by default and becomes 4 after the ad button is pressed, with the count reset to
	 * 0.
	 */
	private float elapsed = 0;
	private float delaySeconds = 3f;
	
	public MissionDlg(PlayScreen game) {
		this.game = game;
	}

	/**
	 * Despite its name, this plays no video. It runs playTransition, which sets state to Out, so i
	 * stops counting and cannot fire again. After the slide finishes, it closes and advances the
	 * stage only if N() is true.
	 */
	private void showRewardVideo() {
		playTransition(d3.a_2.w(new Runnable() {
			
			@Override
			public void run() {
				if (N()) {
					onClosed();
					game.prepareNextStage();		
				}
			}
		}));
	}
	
	/**
	 * Maps a goal name to its icon actor; names with no branch, and cell_type1, get a cell-atlas
	 * image under that name. name must not be null, because each test calls name.equals. power2
	 * and power3 share one actor type.
	 */
	public static c3.b_2 createItem(String name) {
		if (name.equals("blocker_flip_o")) {
			return MouseActor.createMouseFigure(true);
		} else if (name.equals("spider")) {
			SpineActor ice = new SpineActor("ant3", Assets.loadSpineAtlas("spine/ant.atlas"), 0.067f);
			ice.setLayout(Layout.defaultLayout);
			return ice;
		} 
		
		else if (name.equals("blocker_special"))
		{
			return new ToxicCactus();
		}
		else if (name.equals("coin")) {
			return new ImageActor(Assets.mainAtlas().h(name));
		} else if (name.equals("Box")) {
			return BirdEgg.createEggIcon();
		} else if (name.equals("power")) {
			return new PigActor();
		} else if (name.equals("power2") || name.equals("power3")) {
			return new PowerActor();
		}
		
		else if (name.equals("power4")) {
			return new DogActor();
		} else if (name.equals("big_locker_gold")) {
			return SheepPen.createSheepPreview();
		} else if (name.equals("blocker_key")) {
			return BeeActor.createKeyBlocker();
		} else if (name.equals("cell_type1")) {
			return new ImageActor(Assets.cellAtlas().h(name));
		} else if (name.equals("candle")) {
			CandleToggle candle = new CandleToggle();
			candle.showSecondCandle();
			return candle;
		} else if (name.equals("blocker1")) {
			return PigeonCage.createIcon();
		} else if (name.equals("blocker2")) {
			SleepingOwl owl = new SleepingOwl();
			owl.showWakeAnimation();
			return owl;
		}
		
		else if (name.equals("blocker3")) {
			return CarrotPlant.createIcon();
		} else if (name.equals("blocker4")) {
			return LionDisplay.createIcon();
		} else if (name.equals("onion")) {
			return OnionGround.createIcon();
		} else if (name.equals("monster1")) {
			return WormMonster.createWormPreview();
		}else if (name.equals("monster2")) {
			return BatMonster.createIcon();
		}else if (name.equals("monster3")) {
			return SnailMonster.createIcon();
		}else if (name.equals("aqua")) {
			return Aquarium.createIcon();
		}
		
		else if (name.equals("big_pyramid")) {
			BigPyramid pyramid=new BigPyramid();
			pyramid.resetWinds();
			return pyramid;
		}
		return new ImageActor(Assets.cellAtlas().h(name));
	}
	
	/**
	 * Must run after panel2 and bgOffsetY are set, because the row's y comes from them;
	 * buildLayout calls it last. itemCounts is read by the same index as itemNames, so it needs at
	 * least as many entries.
	 */
	private void layoutItems() {		
		PlayScreen game = this.game;
		ArrayList<String> names = game.itemNames;
		this.counts = game.itemCounts;
		items = new ArrayList<c3.b_2>();
		for (int i = 0; i < names.size(); i++) {
			String name = names.get(i);
			items.add(createItem(name));
		}
		// Centers the row in the 640-wide layout: with n items of 60 and gaps of 50, the first
		// center is (640 - 60n - 50(n-1))/2 + 30, and each later center is 110 further on. For n =
		// 3 this gives 210, 320 and 430; for n = 1 it gives 320.
		float startX = (640 - 60 * items.size() - (items.size() - 1) * 50) / 2f + 30;
		for (int idx = 0; idx < items.size(); idx++) {
			c3.b_2 actor = items.get(idx);
			// Scale is 70 over x(); if that exceeds 1 while I() is above 70, 70 over I() is used
			// instead. For example, x() = 35 and I() = 140 first gives 2, then 0.5.
			float scale = 70 / actor.x();
			if (scale > 1 && actor.I() > 70) {
				scale = 70 / actor.I();
			}
			float cx = startX + 110 * idx;
			float cy = panel2.L() + bgOffsetY + 120;
			actor.j0(actor.I() / 2, actor.x() / 2);
			actor.p0(scale);
			actor.m0(cx - actor.I() / 2, cy - actor.x() / 2);
			contentGroup.F0(actor);
			// A backing box is placed at the same center but 20 lower, and is added through I0
			// together with the actor.
			c3.b_2 box = new ClippedTexture(Assets.mainAtlas().h("bg_collect_type"));
			box.m0(cx - box.I() / 2, cy - box.x() / 2 - 20);
			contentGroup.I0(actor, box);
			// The count label's x is cx minus half of the 60 passed to w0, and its y is 105 below
			// the row center.
			NumberLabel count = new NumberLabel("" + counts.get(idx), "dialog_text");
			count.w0(60);
			count.m0(cx - 60 / 2, cy - 90 - 15);
			count.K0(1);
			contentGroup.F0(count);
		}
	}

	@Override
	protected void startEntryAnimation() {
		ButtonFactory.slideInFromLeft(contentGroup, d3.a_2.w(new Runnable() {
		
			@Override
			public void run() {
				// Becoming active here starts the auto-close timer in i.
				setStateActive();
				SoundManager.getInstance().getEffect(SoundManager.SoundEffect.ShowLevelMissions);	
			}			
		}));
	}

	@Override
	protected void playTransition(d3.l_2 finished) {
		// Setting Out before the slide is what stops the timer in i. If contentGroup is null, no
		// slide runs and finished is never called.
		state = LifeState.Out;
		if (contentGroup != null)
			ButtonFactory.slideRightOut(contentGroup, finished);
	}
	
	@Override
	protected void buildLayout() {
		super.buildLayout();
		Game.instance().platform().logScreen("MissionDlg");
		// Layout uses a 640-wide space; the group's x is half the difference between F().h0() and
		// 640.
		contentGroup.m0((F().h0() - 640) / 2f, 0);
		bgOffsetY = 50;
		panel2 = ButtonFactory.createDialog(300, 0, 1.26f, 0);
		panel2.m0((640 - panel2.I()) / 2, 400);
		contentGroup.F0(panel2);
		c3.b_2 bg = new StackedPanel(Assets.mainAtlas().h("dialog_bg_top"), Assets.mainAtlas().h("dialog_bg_center"),
				Assets.mainAtlas().h("dialog_bg_bottom"), 358, 187);
		bg.m0((panel2.I() - bg.I()) / 2, bgOffsetY);
		bg.k0(1);
		// Uses the same 1.26 factor that is passed to createDialog.
		bg.q0(1.26f, 1);
		panel2.F0(bg);
		c3.b_2 blur = new FramedPanel(Assets.mainAtlas().h("mission_blur_top"), Assets.mainAtlas().h("mission_blur_center"),
				Assets.mainAtlas().h("mission_blur_bottom"), 396, bg.x() - 30);
		blur.m0(bg.J() + (bg.I() - blur.I()) / 2, bg.L() + 9);
		panel2.F0(blur);
		
		c3.b_2 box = new ClippedTexture(Assets.mainAtlas().h("bg_title"));		
		box.m0(panel2.J() + (panel2.I() - box.I()) / 2, panel2.L() + panel2.x() - 85);
		contentGroup.F0(box);
		// The title is the alert_level text followed by a space and the level number.
		NumberLabel title = new NumberLabel(Strings.instance().getText("alert_level") + " " + game.getLevel().levelNumber, "fntTitle");
		title.w0(box.I() - 10);
		title.m0(box.J() + 5, box.L() + 30);
		title.K0(1);
		contentGroup.F0(title);
		
		SpineActor power = new SpineActor("power1", Assets.loadSpineAtlas("spine/power1.atlas"), 0.15f);
		power.m0(box.J() + 80, box.L() + box.x() - 50);
		power.setLayout(Layout.defaultLayout);
		contentGroup.I0(box, power);
		SpineActor man = new SpineActor("goat", Assets.loadSpineAtlas("spine/goat.atlas"), 0.1f);
		man.m0(box.J() + 10, box.L() + box.x()- 53);
		man.setLayout(Layout.defaultLayout);
		contentGroup.I0(box, man);
		
		// The button exists only from level 4 on; below that, adButton stays null, and only this
		// block uses it.
		if (game.getLevel().levelNumber >= 4) {
			adButton = new FreeMoveDialog();
			adButton.m0((640 - adButton.I()) / 2, panel2.L() - adButton.x() - 31);
			contentGroup.F0(adButton);
			
			adButton.setCallback(new ActionListener() {
				
				@Override
				public void onAction() {
					Game.instance().platform().logEvent("my_ads", "video_reward", "mission_dlg_free_move");
					Game.instance().platform().showRewardVideo(new CompletionListener() {
						
						@Override
						public void onReward() {
							// On reward, five moves are added, and the bonus text is shown at the
							// point adButton.U returns for (400, 50) before the dialog leaves.
							game.addMoves(5);
							x2.m_2 pos = adButton.U(new x2.m_2(400, 50));
							game.showMovesBonusText(pos.a, pos.b);
							showRewardVideo();
						}
						
						@Override
						public void onCancel() {
							// A cancelled video also closes the dialog, so the stage still
							// advances.
							showRewardVideo();
						}
					});
					
					// Pressing restarts the auto-close count from 0 with a 4-second limit.
					elapsed = 0;
					delaySeconds = 4f;
				}
			});
			ButtonFactory.addLongChain(adButton);
		}
		layoutItems();
	}
	
	@Override
	public void i(float delta) {
		super.i(delta);
		// the dialog closes by itself once the delay has run out
		if (state == LifeState.Active) {
			elapsed += delta;
			// Both the time and N() must pass; while N() is false, the check repeats every frame.
			if (elapsed >= delaySeconds && N()) {
				showRewardVideo();
			}
		}
	}
	
	@Override
	protected void onDismissing() {		
		// Dismissing by other means advances the stage the same way the timed close does.
		game.prepareNextStage();		
	}
	
}
