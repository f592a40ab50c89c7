/*
 * Builds the home screen each time it is entered: a background scaled to cover the screen, a scene
 * of animated characters that trigger voice effects when tapped, a play button that zooms out and
 * then opens the level screen, a pulsing title, and a settings button that opens a dialog.
 * enterScene must run before spawnGecko, because it sets up actorGroup and the first geckoSpine.
 * After that the gecko keeps cycling by itself: each gecko queues spawnGecko after 3.5 s, which
 * cross-fades in the next variant and gives it the same timer. Pressing back opens an
 * exit-confirmation dialog.
 */
package app.levelhard;

import app.board.RegionActor;
import app.board.SpinButton;
import app.board.TextureActor;
import app.dialog.AskExitDialog;
import app.dialog.SettingDialog;
import app.spine.SpineActor;
import app.text.ScreenManager;
import app.text.SoundManager;
import app.ui.Assets;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class HomeScreen
  extends BaseLevelScreen
{
  /**
   * Layer inside sceneGroup that holds the gecko actors, so the old gecko and the new one overlap
   * there during a cross-fade.
   */
  private Group actorGroup;
  /**
   * The gecko currently on screen; spawnGecko replaces it only after the newcomer has faded in.
   */
  private SpineActor geckoSpine;
  /**
   * Atlas number, 1 to 4, of the most recently loaded gecko variant.
   */
  private int geckoIndex;
  
  /**
   * Cross-fades to the next gecko variant in the same spot. The new gecko fades from alpha 0.6 to
   * 1 over 0.5 s while the old one fades to 0 over the same time. The new gecko then becomes
   * geckoSpine, with its own timer and tap listener.
   */
  private void spawnGecko()
  {
    // Cycle through the four gecko variants
    this.geckoIndex += 1;
    // Example: after type 4 the index becomes 5 and wraps to 1, so starting from enterScene's 1
    // the loads run 2, 3, 4, 1, 2 and so on.
    if (this.geckoIndex > 4) {
      this.geckoIndex = 1;
    }
    final SpineActor gecko = new SpineActor("gecko", Assets.loadAtlas("spine/geckoType" + this.geckoIndex + ".atlas"), 0.08F);
    
    // The new gecko copies the old gecko's position, so the swap happens in place.
    gecko.setPosition(this.geckoSpine.getX(), this.geckoSpine.getY());
    gecko.updateAnimation(app.ui.GameConfig.fadeDuration);
    gecko.setColor(1.0F, 1.0F, 1.0F, 0.6F);
    
    this.actorGroup.addActor(gecko);
    
    gecko.addAction(Actions.sequence(Actions.alpha(1.0F, 0.5F), Actions.run(new Runnable()
    {
      @Override
      public void run()
      {
        // The old gecko is removed only after the newcomer is fully opaque; its own fade-out has
        // run alongside.
        HomeScreen.this.geckoSpine.remove();
        HomeScreen.this.geckoSpine = gecko;
        HomeScreen.this.geckoSpine.addAction(Actions.sequence(Actions.delay(3.5F), Actions.run(new Runnable()
        {
          @Override
          public void run()
          {
            HomeScreen.this.spawnGecko();
          }
        })));
        // The listener is added again because every gecko is a new actor and the old listener
        // leaves with the removed one.
        HomeScreen.this.geckoSpine.addListener(new ClickListener()
        {
          @Override
          public void clicked(InputEvent event, float x, float y)
          {
            SoundManager.getInstance().getEffect(app.text.SoundManager.SoundEffect.GeckoSaying);
          }
        });
      }
    })));
    // This still acts on the old gecko, because geckoSpine is reassigned only inside the callback
    // above.
    this.geckoSpine.addAction(Actions.alpha(0.0F, 0.5F));
  }
  
  @Override
  public void enterScene()
  {
    super.enterScene();
    
    ScreenManager.getInstance().getGame().logScreen("Page_HomeStage");
    ScreenManager.getInstance().getGame().logScreen("Game");
    
    clear();
    ScreenManager.getInstance().getGame().showBanner();
    
    SoundManager.getInstance().updateMusic(app.text.SoundManager.Scene.Home, true);
    
    // Left edge of a 640-wide content column centred on screen; for example, a 720-wide screen
    // gives 40.
    float leftX = (getWidth() - 640.0F) / 2.0F;
    
    Actor background = new RegionActor(Assets.getHomeBackground());
    // Scale the background so that it covers the whole screen
    float scale;
    // Example: a 720x1280 screen and a 640x1066 image give 1.125 against about 1.2008, so height
    // is chosen, and the image becomes about 768.5x1280 and sits at x ≈ -24.2.
    if (getWidth() / background.getWidth() > getHeight() / background.getHeight()) {
      scale = getWidth() / background.getWidth();
    } else {
      scale = getHeight() / background.getHeight();
    }
    background.setSize(background.getWidth() * scale, background.getHeight() * scale);
    // Centred horizontally and pinned to y 0; when width decides the scale, the extra height
    // spills past the top.
    background.setPosition(-(background.getWidth() - getWidth()) / 2.0F, 0.0F);
    
    addActor(background);
    
    Group sceneGroup = new Group();
    sceneGroup.setSize(background.getWidth(), background.getHeight());
    // In libGDX, alignment 4 is bottom, so the setScale near the end shrinks or grows the scene
    // about its bottom centre.
    sceneGroup.setOrigin(4);
    addActor(sceneGroup);
    
    Actor shadowBlue = new TextureActor(Assets.getLevelAtlas().findRegion("home_shadow_blue"));
    shadowBlue.setPosition(-15.0F + leftX, background.getY() + 49.0F);
    sceneGroup.addActor(shadowBlue);
    
    Actor shadowYellow = new TextureActor(Assets.getLevelAtlas().findRegion("home_shadow_yellow"));
    shadowYellow.setPosition(153.0F + leftX, background.getY() + 160.0F);
    sceneGroup.addActor(shadowYellow);
    
    SpineActor snail = new SpineActor("snail", Assets.loadAtlas("spine/snail.atlas"), 0.08F);
    snail.setPosition(shadowBlue.getX() + 90.0F, shadowBlue.getY() + 65.0F);
    snail.updateAnimation(app.ui.GameConfig.fadeDuration);
    snail.addListener(new ClickListener()
    {
      @Override
      public void clicked(InputEvent event, float x, float y)
      {
        SoundManager.getInstance().getEffect(app.text.SoundManager.SoundEffect.SnailSaying);
      }
    });
    sceneGroup.addActor(snail);
    
    SpineActor fruit = new SpineActor("fruit", Assets.loadAtlas("spine/fruit.atlas"), 0.45F);
    fruit.setPosition(snail.getX() - 94.0F, 35.0F);
    fruit.updateAnimation(app.ui.GameConfig.fadeDuration);
    // The fruit ignores touches, so taps on it reach nothing.
    fruit.setTouchable(Touchable.disabled);
    sceneGroup.addActor(fruit);
    
    SpineActor power = new SpineActor("power1", Assets.loadAtlas("spine/power1.atlas"), 0.15F);
    // Centred on the full screen width, not on the leftX column.
    power.setPosition((getWidth() - power.getWidth()) / 2.0F, shadowBlue.getY() + 35.0F);
    power.updateAnimation(app.ui.GameConfig.fadeDuration);
    power.addListener(new ClickListener()
    {
      @Override
      public void clicked(InputEvent event, float x, float y)
      {
        SoundManager.getInstance().getEffect(app.text.SoundManager.SoundEffect.PigSaying);
      }
    });
    sceneGroup.addActor(power);
    
    // Added after the other characters, so the geckos draw on top of them.
    this.actorGroup = new Group();
    sceneGroup.addActor(this.actorGroup);
    
    // The index starts at 1 to match the geckoType1 atlas loaded below, so the first spawnGecko
    // loads type 2.
    this.geckoIndex = 1;
    this.geckoSpine = new SpineActor("gecko", Assets.loadAtlas("spine/geckoType1.atlas"), 0.08F);
    this.geckoSpine.setPosition(560.0F, 140.0F);
    this.geckoSpine.updateAnimation(app.ui.GameConfig.fadeDuration);
    this.geckoSpine.addListener(new ClickListener()
    {
      @Override
      public void clicked(InputEvent event, float x, float y)
      {
        SoundManager.getInstance().getEffect(app.text.SoundManager.SoundEffect.GeckoSaying);
      }
    });
    this.actorGroup.setSize(this.geckoSpine.getWidth(), this.geckoSpine.getHeight());
    this.actorGroup.addActor(this.geckoSpine);
    // Starts the gecko cycle; after this, each spawnGecko run queues the next one.
    this.geckoSpine.addAction(Actions.sequence(Actions.delay(3.5F), Actions.run(new Runnable()
    {
      @Override
      public void run()
      {
        HomeScreen.this.spawnGecko();
      }
    })));
    Group contentWrapper = new Group();
    // 1066 is the design height of the content; on a 1280-tall screen the wrapper sits at y 107.
    contentWrapper.setPosition(leftX, (getHeight() - 1066.0F) / 2.0F);
    addActor(contentWrapper);
    
    Group playButton = new Group();
    playButton.setSize(170.0F, 170.0F);
    playButton.setPosition((640.0F - playButton.getWidth()) / 2.0F, 290.0F);
    // Alignment 1 is centre, so the zoom on tap grows from the middle of the button.
    playButton.setOrigin(1);
    contentWrapper.addActor(playButton);
    
    playButton.addListener(new ClickListener()
    {
      @Override
      public void clicked(InputEvent event, float x, float y)
      {
        SoundManager.getInstance().getEffect(app.text.SoundManager.SoundEffect.GotOneMission);
        
        // Touches are turned off so further taps during the 0.4 s zoom cannot queue more screen
        // changes.
        playButton.setTouchable(Touchable.disabled);
        playButton.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(5.0F, 5.0F, 0.4F), Actions.alpha(0.1F, 0.4F)), Actions.run(new Runnable()
        {
          @Override
          public void run()
          {
            ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.LEVEL);
          }
        })));
      }
    });
    SpineActor playSpine = new SpineActor("play", Assets.loadAtlas("spine/play.atlas"), 0.35F);
    playSpine.setPosition(-25.0F, -40.0F);
    playSpine.updateAnimation(app.ui.GameConfig.fadeDuration);
    playButton.addActor(playSpine);
    
    SpineActor chicken = new SpineActor("chicken", Assets.loadAtlas("spine/chicken.atlas"), 0.35F);
    chicken.setPosition(playButton.getX() + 120.0F, 470.0F);
    chicken.updateAnimation(app.ui.GameConfig.fadeDuration);
    contentWrapper.addActor(chicken);
    chicken.addListener(new ClickListener()
    {
      @Override
      public void clicked(InputEvent event, float x, float y)
      {
        SoundManager.getInstance().getEffect(app.text.SoundManager.SoundEffect.ChickenSaying);
      }
    });
    // Two thirds of the height beyond 1066; a 1280-tall screen gives about 142.7, which moves the
    // title down.
    float titleYOffset = (getHeight() - 1066.0F) * 2.0F / 3.0F;
    Actor title = new TextureActor(Assets.getLevelAtlas().findRegion("home_title_game"));
    title.setPosition((640.0F - title.getWidth()) / 2.0F, getHeight() - title.getHeight() - 100.0F - titleYOffset);
    // Pulses forever: it grows to 1.01 over 2 s, then shrinks to 0.99 over 3 s.
    title.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.01F, 1.01F, 2.0F), Actions.scaleTo(0.99F, 0.99F, 3.0F))));
    contentWrapper.addActor(title);
    
    SpineActor levelBee = new SpineActor("level_bee", Assets.loadAtlas("spine/level_bee.atlas"), 0.45F);
    levelBee.setPosition(title.getX() - 15.0F, title.getY() + 50.0F);
    levelBee.updateAnimation(app.ui.GameConfig.fadeDuration);
    contentWrapper.addActor(levelBee);
    levelBee.addListener(new ClickListener()
    {
      @Override
      public void clicked(InputEvent event, float x, float y)
      {
        SoundManager.getInstance().getEffect(app.text.SoundManager.SoundEffect.BeeSaying);
      }
    });
    final Actor settingBg = new RegionActor(Assets.getLevelAtlas().findRegion("home_setting_bg"));
    // The backing is enlarged by 25 on each axis and stays at the screen's bottom-left corner,
    // behind the settings button.
    settingBg.setSize(settingBg.getWidth() + 25.0F, settingBg.getHeight() + 25.0F);
    addActor(settingBg);
    
    final SpinButton settingButton = new SpinButton(Assets.getLevelAtlas().findRegion("home_setting"));
    settingButton.setPosition(6.0F, 6.0F);
    settingButton.resizeImage(60.0F, 60.0F);
    settingButton.setOrigin(1);
    // Each press turns the button -90 degrees over 0.3 s; the spin callback sets this action again
    // before it opens SettingDialog.
    settingButton.setCustomAction(Actions.sequence(Actions.rotateBy(-90.0F, 0.3F)));
    addActor(settingButton);
    
    settingButton.addSpinListener(Actions.run(new Runnable()
    {
      @Override
      public void run()
      {
        settingButton.setCustomAction(Actions.sequence(Actions.rotateBy(-90.0F, 0.3F)));
        SettingDialog dialog = new SettingDialog();
        HomeScreen.this.addActor(dialog);
      }
    }));
    // This test uses the resized background, so it holds only when the height decided the scale
    // and the width overflows. For a 720-wide screen the scene is scaled by 720/710 ≈ 1.014.
    if (getWidth() / background.getWidth() < getHeight() / background.getHeight()) {
      sceneGroup.setScale(getWidth() / 710.0F);
    }
    // The greeting effect is triggered once on each entry, after the scene is built.
    SoundManager.getInstance().getEffect(app.text.SoundManager.SoundEffect.ChickenPlaySaying);
  }
  
  /**
   * Back shows an AskExitDialog instead of leaving at once.
   */
  @Override
  protected void onBackPressed()
  {
    addActor(new AskExitDialog());
  }

  @Override
  protected void onHide() {
  }
}
