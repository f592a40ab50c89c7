/*
 * Builds and runs the home screen. onStart logs the screen, hides the banner and starts the home
 * music. It then lays out a background scaled to cover the screen, a top layer of animated
 * characters, the play button, the title and a settings button. Most characters only play a sound
 * when tapped; tapping the play group zooms and fades it, then switches the game to the level
 * channel. The gecko changes skin every 3.5 seconds through animateGecko, which schedules its own
 * next call. onQueueEmpty adds an exit dialog.
 */
package app.level;

import actions.Actions;

import app.board.ClippedTexture;
import app.board.ImageActor;
import app.board.SpinButton;

import app.dialog.AskExitDialog;
import app.dialog.SettingDialog;

import input.TapListener;

import sound.Game;
import sound.SoundManager;

import spine.SpineActor;

import ui.Actor;
import ui.Group;
import ui.InputEvent;
import ui.Touchable;

import ui.buttons.Assets;
import ui.buttons.Layout;

public class HomeScreen extends BaseScreen
{
	@Override
	protected void onHidden() {
		
	}

	@Override
	public void onStart() {
		super.onStart();

		Game.getInstance().getPlatform().logScreen("Page_HomeStage", this.getClass().getSimpleName());
		Game.getInstance().getPlatform().setCategory("Game");

		clear();

		Game.getInstance().getPlatform().hideBanner();

		SoundManager.getInstance().updateBackground(SoundManager.SceneType.Home, true); //HOME
		
		// Horizontal offset that centres a 640-wide layout. For example, a 720-wide screen gives
		// 40, and actors placed in 640-wide coordinates shift right by that much.
		float marginH = (getWidth() - 640) / 2.0f;

        //bg		
		Actor bg = new ClippedTexture(Assets.getHomeBackground());
		{
			// The background is scaled to cover the screen, and the larger of the two ratios picks
			// the side to match. For example, a 720x1280 screen with a 640x1066 background gives
			// r0=1.125 and r1≈1.2008. Height is matched with r=1280/1066≈1.2008, which makes the
			// background about 768.5 wide.
			float r0 = getWidth() / bg.getWidth();
			float r1 = getHeight() / bg.getHeight();
			float r, ww, hh;
			if (r0 > r1)
			{
				ww = getWidth();
				hh = bg.getWidth();
			}
			else
			{
				ww = getHeight();
				hh = bg.getHeight();
			}

			r = ww / hh;
			
			
			bg.setSize(bg.getWidth() * r, bg.getHeight() * r);
			// A negative x splits the extra width evenly off both sides: (768.5-720)/2 ≈ 24.3 in
			// the example. The bottom edge stays at 0.
			bg.setPosition(-(bg.getWidth() - getWidth())/2.0f, 0.0f);
		}

		addActor(bg);

		//top layer
		Group topLayer = new Group();
		topLayer.setSize(bg.getWidth(), bg.getHeight());
		topLayer.setOrigin(4);
		addActor(topLayer);
		
		Actor shadowBlue = new ImageActor(Assets.getAtlas().findRegion("home_shadow_blue"));	
		// bg.getY() is 0 after the placement above, so these heights count from the screen bottom.
		shadowBlue.setPosition(marginH - 15.0f, bg.getY() + 49.0f);
		topLayer.addActor(shadowBlue);

		
		Actor shadowYellow = new ImageActor(Assets.getAtlas().findRegion("home_shadow_yellow"));				
		shadowYellow.setPosition(153.0f + marginH, bg.getY() + 160.0f);
		topLayer.addActor(shadowYellow);
		
		SpineActor snail = new SpineActor("snail", Assets.getSpineAtlas("spine/snail.atlas"), 0.08f);
	
		// The snail is placed relative to the blue shadow, so moving the shadow moves the snail
		// too.
		snail.setPosition(shadowBlue.getX() + 90.0f, shadowBlue.getY() + 65.0f);
		snail.setRenderer(Layout.skeletonRenderer);
		snail.addListener(new TapListener(){
			@Override
			public void clicked(InputEvent event, float aX, float aY) {
				SoundManager.getInstance().getEffect(SoundManager.SoundEffect.SnailSaying);				
			}			
		});
		topLayer.addActor(snail);
		
		SpineActor fruit = new SpineActor("fruit", Assets.getSpineAtlas("spine/fruit.atlas"), 0.45f);
		fruit.setPosition(snail.getX() - 94.0f, 35.0f);
		fruit.setRenderer(Layout.skeletonRenderer);
		// The fruit is the only character here with touch disabled and no tap sound.
		fruit.setTouchable(Touchable.disabled);
		topLayer.addActor(fruit);
		
		SpineActor power = new SpineActor("power1", Assets.getSpineAtlas("spine/power1.atlas"), 0.15f);
		power.setPosition((getWidth() - power.getWidth()) / 2.0f, shadowBlue.getY() + 35.0f);
		power.setRenderer(Layout.skeletonRenderer);
		power.addListener(new TapListener(){
			@Override
			public void clicked(InputEvent event, float aX, float aY) {
				SoundManager.getInstance().getEffect(SoundManager.SoundEffect.PigSaying);				
			}			
		});
		topLayer.addActor(power);
		
		// The gecko has its own group, so animateGecko can add the next skin beside it and remove
		// the old one without disturbing the other top-layer actors.
		geckoLayer = new Group();	
		topLayer.addActor(geckoLayer);
		
		// Starts at 1 to match the geckoType1 atlas loaded on the next line, and animateGecko
		// counts up from here.
		geckoIndex = 1;
		gecko = new SpineActor("gecko", Assets.getSpineAtlas("spine/geckoType1.atlas"), 0.08f);
		gecko.setPosition(560.0f, 140.0f);
		gecko.setRenderer(Layout.skeletonRenderer);
		gecko.addListener(new TapListener(){
			@Override
			public void clicked(InputEvent event, float aX, float aY) {
				SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GeckoSaying);				
			}			
		});
		
		geckoLayer.setSize(gecko.getWidth(), gecko.getHeight());		
		geckoLayer.addActor(gecko);
		
		// The first skin change comes after 3.5 seconds. Each later one is scheduled by
		// animateGecko on the new actor.
		gecko.addAction(Actions.sequence(
				Actions.delay(3.5f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						animateGecko();
					}
				})
		));
		
		//game
		Group gameLayer = new Group();
		// The game layer uses 640x1066 coordinates. It is centred horizontally by marginH and
		// vertically by half the spare height; a height of 1280 gives y=107.
		gameLayer.setPosition(marginH, (getHeight() - 1066f)/2);
		addActor(gameLayer);
		
		Group playGroup = new Group();
		playGroup.setSize(170, 170);
		playGroup.setPosition((640 - playGroup.getWidth()) / 2.0f, 290.0f);
		playGroup.setOrigin(1);
		gameLayer.addActor(playGroup);
		playGroup.addListener(new TapListener() { 
			@Override 
			public void clicked(InputEvent event, float aX, float aY) { 
				SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GotOneMission);
				
				// Touch is turned off at once, so more taps during the 0.4-second zoom can't queue
				// a second switch.
				playGroup.setTouchable(Touchable.disabled);
				
				playGroup.addAction(Actions.sequence(
							Actions.parallel(
									Actions.scaleTo(5.0f, 5.0f, 0.4f),
									Actions.alpha(0.1f, 0.4f)
									),
							Actions.run(
									new Runnable() {

										@Override
										public void run() {
											Game.getInstance().switchTo(Game.AudioChannel.LEVEL);
										}
									}
							)
				));
			}
			
		});
		
		SpineActor playSpine = new SpineActor("play", Assets.getSpineAtlas("spine/play.atlas"), 0.35f);		
		playSpine.setPosition(-25.0f, -40.0f);
		playSpine.setRenderer(Layout.skeletonRenderer);
		playGroup.addActor(playSpine);

		SpineActor chicken = new SpineActor("chicken", Assets.getSpineAtlas("spine/chicken.atlas"), 0.35f);		
		// playGroup.getX() is (640-170)/2=235, so the chicken sits at x=355 in game-layer
		// coordinates.
		chicken.setPosition(playGroup.getX() + 120, 470.0f);
		chicken.setRenderer(Layout.skeletonRenderer);
		gameLayer.addActor(chicken);
		chicken.addListener(new TapListener(){
			@Override
			public void clicked(InputEvent event, float aX, float aY) {
				SoundManager.getInstance().getEffect(SoundManager.SoundEffect.ChickenSaying);	
			}			
		});
		
		// Two thirds of the spare height. At a height of 1280 this is about 142.7, and the title
		// is lowered by that much on taller screens.
		float marginY = (getHeight() - 1066f) * 2f/3f;	
		
		Actor title = new ImageActor(Assets.getAtlas().findRegion("home_title_game"));	
		title.setPosition((640 - title.getWidth()) / 2.0f, getHeight() - title.getHeight() - 100.0f - marginY);
		// An endless pulse: the title grows to 1.01 over 2 seconds, then shrinks to 0.99 over 3
		// seconds.
		title.addAction(Actions.forever(Actions.sequence(
				Actions.scaleTo(1.01f, 1.01f, 2.0f),
				Actions.scaleTo(0.99f, 0.99f, 3.0f))));
		
		gameLayer.addActor(title);
		
		SpineActor bee = new SpineActor("level_bee", Assets.getSpineAtlas("spine/level_bee.atlas"), 0.45f);		
		// The bee is placed relative to the title, so it follows any change to the title's
		// position.
		bee.setPosition(title.getX() - 15.0f, title.getY() + 50.0f);
		bee.setRenderer(Layout.skeletonRenderer);		
		gameLayer.addActor(bee);
		
		bee.addListener(new TapListener(){
			@Override
			public void clicked(InputEvent event, float aX, float aY) {
				SoundManager.getInstance().getEffect(SoundManager.SoundEffect.BeeSaying);				
			}
		});
		
		
		Actor settingBg = new ClippedTexture(Assets.getAtlas().findRegion("home_setting_bg"));
		settingBg.setSize(settingBg.getWidth() + 25, settingBg.getHeight() + 25);
		addActor(settingBg);

		final SpinButton settingBtn = new SpinButton(Assets.getAtlas().findRegion("home_setting"));
		settingBtn.setPosition(6, 6);
		settingBtn.setIconSize(60, 60);
		settingBtn.setOrigin(1);
		// The icon turns -90 degrees once when the button is built. Each click turns it another
		// -90 degrees and then adds a new SettingDialog to the screen.
		settingBtn.addIconAction(Actions.sequence(Actions.rotateBy(-90f, 0.3f)));
		
		addActor(settingBtn);
		
		settingBtn.setClickAction( Actions.run(new Runnable() {
			
			@Override
			public void run() {
				settingBtn.addIconAction(Actions.sequence(Actions.rotateBy(-90f, 0.3f)));
				SettingDialog stDlg = new SettingDialog();
				addActor(stDlg);
			}
		}));
		
		// on screens relatively taller than the background, the top layer is scaled down
		if (getWidth() / bg.getWidth() < getHeight() / bg.getHeight()){
			// Same test as the cover branch above, where height was matched. The top layer is then
			// scaled by width, for example 720/710 ≈ 1.014.
			float x = getWidth() / 710.0f;
			topLayer.setScale(x);
		}

		SoundManager.getInstance().getEffect(SoundManager.SoundEffect.ChickenPlaySaying);
	}
	
	
	private Group geckoLayer;
	
	private SpineActor gecko;
	/**
	 * Current skin number, from 1 to 4, used to build the atlas path.
	 */
	private int geckoIndex;
	private boolean initialized = false;

	// cycles through the four gecko skins, cross-fading the new one over the old one
	private void animateGecko(){
		// The counter wraps from 4 to 1, so the atlas name stays between geckoType1 and
		// geckoType4.
		geckoIndex++;
		if (geckoIndex > 4)
			geckoIndex = 1;

		final SpineActor newGecko = new SpineActor("gecko", Assets.getSpineAtlas("spine/geckoType" + geckoIndex + ".atlas"), 0.08f);
		newGecko.setPosition(gecko.getX(), gecko.getY());
		newGecko.setRenderer(Layout.skeletonRenderer);
		// The new skin starts at 0.6 alpha on top of the old one and fades in to full over 0.5
		// seconds, while the old gecko fades out over the same time.
		newGecko.setColor(1.0f, 1.0f, 1.0f, 0.6f);
		geckoLayer.addActor(newGecko);

		newGecko.addAction(Actions.sequence(
				Actions.alpha(1.0f, 0.5f),
				Actions.run(new Runnable(){
					@Override
					public void run() {
						// The field points to the new actor only after the fade ends. The next
						// swap and the tap sound are then attached to it, because the old actor
						// and its listener leave with remove().
						gecko.remove();
						gecko = newGecko;

						gecko.addAction(Actions.sequence(
								Actions.delay(3.5f),
								Actions.run(new Runnable() {
									@Override
									public void run() {
										animateGecko();
									}
								})
						));
						
						gecko.addListener(new TapListener(){
							@Override
							public void clicked(InputEvent event, float aX, float aY) {
								SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GeckoSaying);				
							}
						});
					}					
				})
		));

		// This acts on the old gecko, because the field still refers to it until the fade-in
		// finishes.
		gecko.addAction(Actions.alpha(0.0f, 0.5f));


	}

	
	/**
	 * Adds a new AskExitDialog to the screen each time it is called.
	 */
	@Override
	protected void onQueueEmpty(){
		addActor(new AskExitDialog());
	}
	
}
