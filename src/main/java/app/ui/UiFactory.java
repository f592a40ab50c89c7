/*
 * Builds the game's scene2d widgets and animations as static helpers. These are SpinButtons
 * dressed with BitmapLabels, icons or Spine actors, dialog panels with chain decorations, and
 * action chains for slides, fades, pulses and fly-to-target moves. Textures come through Assets,
 * mostly from the dialog atlas, so the first helper call may block while that atlas loads. Chain
 * helpers add their pieces to the decorated actor's parent, so that actor must already sit in a
 * group. Text files are read either plain or as Base64 .asq files depending on
 * GameConfig.soundMuted, and saved stars are totalled from GamePrefs.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.board.BitmapLabel;
import app.board.RegionActor;
import app.board.ScissorGroup;
import app.board.SpinButton;
import app.board.TextureActor;
import app.board.VerticalTiledBar;
import app.spine.SpineActor;
import app.text.LanguageManager;
import app.wave.WaveAction;
import game.board.GamePrefs;

import java.util.Iterator;

public class UiFactory {
   public static SpinButton createGreenButton(String text) {
      return createGreenButtonScaled(text, 1.0F);
   }

   /**
    * The label spans the full button width with centred text (alignment 1), and its bottom edge
    * sits 34 px up. The scale changes only the font size, not the label's box.
    */
   public static SpinButton createGreenButtonScaled(String text, float scale) {
      SpinButton button = new SpinButton(Assets.getDialogAtlas().findRegion("pause_green_button"));
      BitmapLabel label = new BitmapLabel(text, "button_green");
      label.setWidth(button.getWidth());
      label.setPosition(0.0F, 34.0F);
      label.setFontScale(scale);
      label.setAlignment(1);
      button.addActor(label);
      return button;
   }

   /**
    * Each repeat squashes to 1.06 by 0.99 and then to 0.99 by 1.06, each step taking duration / 2.
    * For duration 1 and count 3 the pulse lasts 3 s. Scaling happens about the actor's origin.
    */
   public static Action createPulseAction(float duration, int count) {
      float half = duration / 2.0F;
      return Actions.repeat(count, Actions.sequence(Actions.scaleTo(1.06F, 0.99F, half), Actions.scaleTo(0.99F, 1.06F, half)));
   }

   /**
    * Lays out an icon and an optional label as one group centred on the blue button. An icon
    * taller than 28 px is shrunk in proportion, so 56 by 40 becomes 39.2 by 28. It is then placed
    * 10 px above vertical centre. A scale of zero or less leaves out the label and sizes the group
    * to the icon alone.
    */
   public static SpinButton createBlueButtonWithIcon(TextureRegion icon, String text, float scale) {
      SpinButton button = new SpinButton(Assets.getDialogAtlas().findRegion("pause_blue_button"));
      Group group = new Group();
      TextureActor image = new TextureActor(icon);
      if (image.getHeight() > 28.0F) {
         float factor = 28.0F / image.getHeight();
         image.setSize(image.getWidth() * factor, image.getHeight() * factor);
      }

      image.setPosition(0.0F, (button.getHeight() - image.getHeight()) / 2.0F + 10.0F);
      group.addActor(image);
      if (scale > 0.0F) {
         BitmapLabel label = new BitmapLabel(text, "button_level");
         label.setPosition(image.getX() + image.getWidth() + 6.0F, image.getY() - 4.0F);
         label.setFontScale(scale);
         group.addActor(label);
         group.setSize(label.getX() + label.getPrefWidth(), button.getHeight());
      } else {
         group.setSize(image.getX() + image.getPrefWidth(), image.getHeight());
      }

      // Centring reads the group width set just above, so it must come after the size is fixed.
      group.setPosition((button.getWidth() - group.getWidth()) / 2.0F, 0.0F);
      button.addActor(group);
      return button;
   }

   /**
    * Same layout on the green button, except the icon's y is computed from its height before the
    * 28 px cap is applied.
    */
   public static SpinButton createGreenButtonWithIcon(TextureRegion icon, String text, float scale) {
      SpinButton button = new SpinButton(Assets.getDialogAtlas().findRegion("pause_green_button"));
      Group group = new Group();
      TextureActor image = new TextureActor(icon);
      image.setPosition(0.0F, (button.getHeight() - image.getHeight()) / 2.0F + 10.0F);
      if (image.getHeight() > 28.0F) {
         float factor = 28.0F / image.getHeight();
         image.setSize(image.getWidth() * factor, image.getHeight() * factor);
      }

      group.addActor(image);
      if (scale > 0.0F) {
         BitmapLabel label = new BitmapLabel(text, "button_green");
         label.setPosition(image.getX() + image.getWidth() + 6.0F, image.getY() - 4.0F);
         label.setFontScale(scale);
         group.addActor(label);
         group.setSize(label.getX() + label.getPrefWidth(), button.getHeight());
      } else {
         group.setSize(image.getX() + image.getPrefWidth(), image.getHeight());
      }

      group.setPosition((button.getWidth() - group.getWidth()) / 2.0F, 0.0F);
      button.addActor(group);
      return button;
   }

   /**
    * The value is stored as the label's user object and is not shown on the button.
    */
   public static SpinButton createShortButtonWithText(String label, String value) {
      SpinButton button = new SpinButton(Assets.getDialogAtlas().findRegion("short_button"));
      button.setOrigin(1);
      BitmapLabel label2 = new BitmapLabel(label, "button_level");
      label2.setPosition(0.0F, 34.0F);
      label2.setAlignment(1);
      label2.setWidth(button.getWidth());
      label2.setUserObject(value);
      label2.setFontScale(0.9F);
      button.addActor(label2);
      return button;
   }

   public static SpinButton createLevelButton(String text) {
      return createLevelButtonScaled(text, 1.0F);
   }

   public static SpinButton createLevelButtonScaled(String text, float scale) {
      SpinButton button = new SpinButton(Assets.getDialogAtlas().findRegion("short_button"));
      BitmapLabel label = new BitmapLabel(text, "button_level");
      label.setWidth(button.getWidth());
      label.setAlignment(1);
      label.setPosition(0.0F, 34.0F);
      label.setFontScale(scale);
      button.addActor(label);
      return button;
   }

   /**
    * Texts of up to six characters use the short dialog button. Longer ones use the level atlas's
    * large button, which may trigger that atlas's first load. The font scale comes from the
    * language settings under skip.
    */
   public static SpinButton createSkipButton(String text) {
      TextureAtlas.AtlasRegion region;
      if (text.length() <= 6) {
         region = Assets.getDialogAtlas().findRegion("short_button");
      } else {
         region = Assets.getLevelAtlas().findRegion("large_button");
      }

      SpinButton button = new SpinButton(region);
      BitmapLabel label = new BitmapLabel(text, "button_level");
      label.setWidth(button.getWidth());
      label.setAlignment(1);
      label.setPosition(0.0F, 34.0F);
      label.setFontScale(LanguageManager.getInstance().getScale("skip"));
      button.addActor(label);
      return button;
   }

   /**
    * Centres the icon on the short button, 11 px above the true middle.
    */
   public static SpinButton createShortButtonWithImage(TextureRegion icon) {
      SpinButton button = new SpinButton(Assets.getDialogAtlas().findRegion("short_button"));
      Actor image = new TextureActor(icon);
      image.setPosition((button.getWidth() - image.getWidth()) / 2.0F, (button.getHeight() - image.getHeight()) / 2.0F + 11.0F);
      button.addActor(image);
      return button;
   }

   /**
    * Base64Coder throws on malformed input, and that becomes null here, so callers must handle a
    * null result.
    */
   public static String decodeTextOrNull(String text) {
      try {
         return Base64Coder.decodeString(text);
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Returns the Base64 encoding of the given string, or null if encoding throws.
    */
   public static String readTextOrNull(String text) {
      try {
         return Base64Coder.encodeString(text);
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Searches only the group's direct children, not nested groups. Returns the first child whose
    * name equals targetName, skips unnamed children, and returns null when none matches.
    */
   public static Actor findActorByName(Group group, String targetName) {
      Iterator children = group.getChildren().iterator();
      while (children.hasNext()) {
         Actor child = (Actor) children.next();
         if (child.getName() != null && child.getName().equals(targetName)) {
            return child;
         }
      }

      return null;
   }

   /**
    * Makes the label transparent, fades it in over 0.15 s while moving it, fades it out over 0.15
    * s, then removes it from its parent, so each label runs this only once.
    */
   public static void animateButtonIn(BitmapLabel label, float targetX, float targetY) {
      label.setColor(1.0F, 1.0F, 1.0F, 0.0F);
      label.addAction(Actions.sequence(Actions.parallel(Actions.alpha(1.0F, 0.15F), Actions.moveBy(0.0F, targetY, targetX)), Actions.alpha(0.0F, 0.15F), Actions.run(new Runnable() {
         @Override
         public void run() {
            label.remove();
         }
      })));
   }

   /**
    * For a path like lang.xml, the encoded branch reads lang.asq. A malformed encoded file yields
    * null, while a missing file makes readString throw.
    */
   public static String readLocalizedText(String path) {
      String text;
      // With the flag off, the encoded .asq counterpart is read and decoded
      if (!GameConfig.soundMuted) {
         String encodedPath = path.replace(".xml", ".asq");
         text = decodeTextOrNull(Gdx.files.internal(encodedPath).readString("UTF-8"));
      } else {
         text = Gdx.files.internal(path).readString("UTF-8");
      }

      return text;
   }

   public static String readText(String path) {
      return Gdx.files.internal(path).readString("UTF-8");
   }

   /**
    * The 0.1 s fade-in runs alongside a 0.9 s rise of 50 px with pow5Out easing. The fade-out and
    * onFinish follow the rise, so onFinish fires about 1 s after the call and leaves the actor
    * invisible.
    */
   public static void animateSlideIn(Actor actor, RunnableAction onFinish) {
      actor.setColor(1.0F, 1.0F, 1.0F, 0.0F);
      actor.addAction(Actions.parallel(Actions.alpha(1.0F, 0.1F), Actions.sequence(Actions.moveBy(0.0F, 50.0F, 0.9F, Interpolation.pow5Out), Actions.alpha(0.0F, 0.1F), onFinish)));
   }

   /**
    * Moves and scales the source onto the target's centre. That centre is converted to stage
    * coordinates but set as the source's own position, so the source's parent must share stage
    * coordinates. Duration is 0.003 s per pixel, so 300 px takes 0.9 s, with a floor of 0.085 s
    * below about 28 px. The end scale matches the target's scaled width: a 50 px target at scale 1
    * and a 100 px source give 0.5.
    */
   public static void animateFlyToTarget(Actor sourceActor, Actor targetActor, RunnableAction action) {
      Vector2 vector2 = new Vector2(targetActor.getWidth() / 2.0F, targetActor.getHeight() / 2.0F);
      targetActor.localToStageCoordinates(vector2);
      float dx = vector2.x - (sourceActor.getX() + sourceActor.getWidth() / 2.0F);
      float dy = vector2.y - (sourceActor.getY() + sourceActor.getHeight() / 2.0F);
      float duration = (float) Math.sqrt(dy * dy + dx * dx) * 0.3F / 100.0F;
      if (duration < 0.085F) duration = 0.085F;
      float targetX = vector2.x - sourceActor.getWidth() / 2.0F;
      float targetY = vector2.y - sourceActor.getHeight() / 2.0F;
      float targetScale = targetActor.getScaleX() * targetActor.getWidth() / sourceActor.getWidth();
      sourceActor.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(targetScale, targetScale, duration), Actions.moveTo(targetX, targetY, duration)), action));
   }

   /**
    * Like animateFlyToTarget, but aimed at a point given in the source's own coordinates. The path
    * is handed to WaveAction, and the end scale makes the source's width equal targetWidth.
    */
   public static void animateFlyToPoint(Actor source, float targetX, float targetY, float targetWidth, float unused, RunnableAction action) {
      float dx = targetX - (source.getX() + source.getWidth() / 2f);
      float dy = targetY - (source.getY() + source.getHeight() / 2f);
      float duration = (float) Math.sqrt(dy * dy + dx * dx) * 0.3f / 100f;
      if (duration < 0.085f) {
         duration = 0.085f;
      }
      float actorTargetX = targetX - source.getWidth() / 2f;
      float actorTargetY = targetY - source.getHeight() / 2f;
      float scale = targetWidth / source.getWidth();
      source.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(scale, scale, duration), WaveAction.create(actorTargetX, actorTargetY)), action));
   }

   /**
    * Same targeting as animateFlyToTarget, but the source first pops to scale 1.3 in 0.1 s, so the
    * scale branch lasts duration + 0.1 s beside the WaveAction move. action runs once both
    * branches finish.
    */
   public static void animateFlyToTargetBounce(Actor source, Actor target, RunnableAction action) {
      Vector2 vector2 = new Vector2(target.getWidth() / 2f, target.getHeight() / 2f);
      target.localToStageCoordinates(vector2);
      float dx = vector2.x - (source.getX() + source.getWidth() / 2f);
      float dy = vector2.y - (source.getY() + source.getHeight() / 2f);
      float duration = (float) Math.sqrt(dy * dy + dx * dx) * 0.3f / 100f;
      if (duration < 0.085f) {
         duration = 0.085f;
      }
      float targetX = vector2.x - source.getWidth() / 2f;
      float targetY = vector2.y - source.getHeight() / 2f;
      float scale = target.getScaleX() * target.getWidth() / source.getWidth();
      source.addAction(Actions.sequence(
         Actions.parallel(
            Actions.sequence(
               Actions.scaleTo(1.3f, 1.3f, 0.1f),
               Actions.scaleTo(scale, scale, duration)
            ),
            WaveAction.create(targetX, targetY)
         ),
         action
      ));
   }

   /**
    * The offset grows with the actor's horizontal scale, so scale 1.2 gives 20 px and pushes the
    * chains outward. Scale 1 gives no offset.
    */
   public static void addChains(Actor actor) {
      addFourChains(actor, (actor.getScaleX() - 1.0f) * 100.0f);
   }

   /**
    * Places four chain pieces along the actor's top edge, two from the left and two from the
    * right, in the actor's parent, so the actor must already have one. Positions use the actor's
    * unscaled x and width, and offset is what accounts for scaling.
    */
   public static void addFourChains(Actor actor, float offset) {
      Group group = actor.getParent();

      RegionActor chain1 = new RegionActor(Assets.getDialogAtlas().findRegion("chain"));
      chain1.setPosition(actor.getX() + 15.0f - offset,
         actor.getY() + actor.getHeight() - chain1.getHeight() / 2.0f + 2.0f);
      group.addActor(chain1);

      RegionActor chain2 = new RegionActor(Assets.getDialogAtlas().findRegion("chain"));
      chain2.setPosition(chain1.getX() + chain1.getWidth() + 6.0f, chain1.getY());
      group.addActor(chain2);

      RegionActor chain3 = new RegionActor(Assets.getDialogAtlas().findRegion("chain"));
      // The right pair mirrors the left: this chain ends 15 px in from the right edge plus offset,
      // and the next one sits one chain width and 6 px further left.
      chain3.setPosition(actor.getX() + actor.getWidth() - 15.0f - chain3.getWidth() + offset,
         chain1.getY());
      group.addActor(chain3);

      RegionActor chain4 = new RegionActor(Assets.getDialogAtlas().findRegion("chain"));
      chain4.setPosition(chain3.getX() - chain3.getWidth() - 6.0f, chain1.getY());
      group.addActor(chain4);
   }

   /**
    * Makes the actor visible, takes it from fully transparent to opaque over 0.4 s, then runs
    * onFinish.
    */
   public static void animateFadeOut(Actor actor, RunnableAction onFinish) {
      actor.setColor(1.0F, 1.0F, 1.0F, 0.0F);
      actor.setVisible(true);
      actor.addAction(Actions.sequence(Actions.delay(0.0F), Actions.alpha(1.0F, 0.4F), onFinish));
   }

   /**
    * Fades from the current alpha to zero in 0.3 s. The actor stays visible and touchable unless
    * onFinish changes that.
    */
   public static void animateFadeOutQuick(Actor actor, RunnableAction onFinish) {
      actor.addAction(Actions.sequence(Actions.alpha(0.0F, 0.3F), onFinish));
   }

   /**
    * Does nothing when the actor is null or not on a stage, because the stage width is needed.
    * Otherwise it starts one stage width off the left edge and slides in 0.4 s to the x that
    * centres a 640 px layout, which is 80 on an 800 px stage.
    */
   public static void slideInFromLeft(final Actor actor, RunnableAction onFinish) {
      if (actor != null && actor.getStage() != null) {
         actor.setPosition(-actor.getStage().getWidth(), actor.getY());
         actor.setVisible(true);
         Action mainAction = Actions.sequence(Actions.moveTo((actor.getStage().getWidth() - 640.0F) / 2.0F, actor.getY(), 0.4F), onFinish);
         actor.addAction(mainAction);
      }
   }

   /**
    * Starts at y 1344 and drops back to the actor's current y with exp5Out easing in 0.4 s. The
    * alpha step only shows if the actor was already transparent, since nothing lowers it here.
    */
   public static void slideInFromTop(Actor actor, RunnableAction onFinish) {
      float startY = actor.getY();
      actor.setPosition(actor.getX(), 1344.0F);
      actor.setVisible(true);
      actor.addAction(Actions.sequence(Actions.delay(0.0F), Actions.parallel(Actions.alpha(1.0F, 0.1F), Actions.moveTo(actor.getX(), startY, 0.4F, Interpolation.exp5Out)), onFinish));
   }

   /**
    * Moves the actor to y -1344 while fading it out, both over 0.4 s, then runs onFinish. The x
    * value is read once, at call time.
    */
   public static void slideDownOut(Actor actor, RunnableAction onFinish) {
      actor.addAction(Actions.sequence(Actions.parallel(Actions.alpha(0.0F, 0.4F), Actions.moveTo(actor.getX(), -1344.0F, 0.4F)), onFinish));
   }

   /**
    * Moves 800 px right in 0.3 s from wherever the actor is when the action starts.
    */
   public static void slideOutRight(Actor actor, RunnableAction onFinish) {
      actor.addAction(Actions.sequence(Actions.moveBy(800.0F, 0.0F, 0.3F), onFinish));
   }

   /**
    * Hangs two long chains at the top corners with the same scale-based outward offset as
    * addChains. The actor must already have a parent.
    */
   public static void addLongChains2(Actor actor) {
      Group group = actor.getParent();
      float offset = (actor.getScaleX() - 1.0F) * 100.0F;

      RegionActor chain1 = new RegionActor(Assets.getDialogAtlas().findRegion("long_chain2"));
      chain1.setPosition(actor.getX() + 15.0f - offset, actor.getY() + actor.getHeight() - 20.0f);
      // The chains hang over the buttons above, so they must let the taps through to them.
      chain1.setTouchable(Touchable.disabled);
      group.addActor(chain1);

      RegionActor chain2 = new RegionActor(Assets.getDialogAtlas().findRegion("long_chain2"));
      chain2.setPosition(actor.getX() + actor.getWidth() - 15.0f - chain2.getWidth() + offset, chain1.getY());
      chain2.setTouchable(Touchable.disabled);
      group.addActor(chain2);
   }

   /**
    * Same as addLongChains2 but with the long_chain region and a 15 px overlap into the actor's
    * top. These chains stay touchable.
    */
   public static void addLongChains(Actor actor) {
      Group group = actor.getParent();
      float offset = (actor.getScaleX() - 1.0F) * 100.0F;
      RegionActor chain1 = new RegionActor(Assets.getDialogAtlas().findRegion("long_chain"));
      chain1.setPosition(actor.getX() + 15.0F - offset, actor.getY() + actor.getHeight() - 15.0F);
      group.addActor(chain1);
      RegionActor chain2 = new RegionActor(Assets.getDialogAtlas().findRegion("long_chain"));
      chain2.setPosition(actor.getX() + actor.getWidth() - 15.0F - chain2.getWidth() + offset, chain1.getY());
      group.addActor(chain2);
   }

   public static boolean assetExists(String assetPath) {
      return Gdx.files.internal(assetPath).exists();
   }

   /**
    * Checks the file readLocalizedText would read: the .asq counterpart while soundMuted is false,
    * otherwise the given path.
    */
   public static boolean assetExistsResolved(String path) {
      String resolvedPath = !GameConfig.soundMuted ? path.replace(".xml", ".asq") : path;
      return Gdx.files.internal(resolvedPath).exists();
   }

   /**
    * Sums stored stars over levels 1 to getModeColor(3) in mode 3, then levels 1 to
    * getModeColor(1) in mode 1. A count of zero or less adds nothing for that mode.
    */
   public static int getTotalStars() {
      int levelCount = GamePrefs.getModeColor(3);
      int total = 0;

      for(int level = 1; level <= levelCount; ++level) {
         total += GamePrefs.getStarForLevel(3, level);
      }

      int otherLevelCount = GamePrefs.getModeColor(1);

      for(int level = 1; level <= otherLevelCount; ++level) {
         total += GamePrefs.getStarForLevel(1, level);
      }

      return total;
   }

   /**
    * The button takes an explicit 86 by 64 size instead of the region's own, and the icon is
    * centred 5 px above the middle.
    */
   public static SpinButton createSmallIconButton(TextureRegion icon) {
      SpinButton button = new SpinButton(Assets.getDialogAtlas().findRegion("short_button"), 86.0F, 64.0F);
      TextureActor image = new TextureActor(icon);
      image.setPosition((button.getWidth() - image.getWidth()) / 2.0F, (button.getHeight() - image.getHeight()) / 2.0F + 5.0F);
      button.addActor(image);
      return button;
   }

   /**
    * The coin is drawn at 54 by 45 on the left, and the amount label starts 7 px inside the coin's
    * right edge, so the two overlap slightly.
    */
   public static SpinButton createFreeCoinButton(int amount) {
      SpinButton button = new SpinButton(Assets.getDialogAtlas().findRegion("short_button"));
      TextureActor coin = new TextureActor(Assets.getDialogAtlas().findRegion("free_coin_icon"), 54.0F, 45.0F);
      coin.setPosition(10.0F, 30.0F);
      button.addActor(coin);
      BitmapLabel label = new BitmapLabel("" + amount, "button_level");
      label.setPosition(coin.getX() + coin.getWidth() - 7.0F, coin.getY() + 4.0F);
      label.setFontScale(0.9F);
      button.addActor(label);
      return button;
   }

   /**
    * Builds a panel from the dialog background drawn twice side by side, giving twice the region
    * width and the given height. When number is positive, a 358 px wide bar of number × 94 + 93 px
    * is added, which is 375 for 3. It is centred horizontally at y scaleY + 135, stretched by
    * scaleX and chained. The bar is added before addChains because the chains go into its parent.
    */
   public static Group createDialogPanel(float height, int number, float scaleX, float scaleY) {
      ScissorGroup group = new ScissorGroup();
      TextureActor bg = new TextureActor(Assets.getDialogAtlas().findRegion("dialog_bg"));
      group.addActor(bg);
      // A mirrored copy of the background forms the right half of the panel
      TextureRegion region = new TextureRegion(Assets.getDialogAtlas().findRegion("dialog_bg"));
      region.flip(true, false);
      TextureActor flipped = new TextureActor(region);
      flipped.setPosition(region.getRegionWidth(), 0.0F);
      group.addActor(flipped);
      group.setSize(flipped.getWidth() * 2.0f, height);
      if (number > 0) {
         int totalHeight = number * 94 + 93;
         VerticalTiledBar bar = new VerticalTiledBar(
            Assets.getDialogAtlas().findRegion("dialog_bg_top"),
            Assets.getDialogAtlas().findRegion("dialog_bg_center"),
            Assets.getDialogAtlas().findRegion("dialog_bg_bottom"),
            358.0f, totalHeight, 1.0f
         );
         bar.setPosition((group.getWidth() - bar.getWidth()) / 2.0f, scaleY + 135.0f);
         group.addActor(bar);
         // Alignment 1 centres the origin, so the horizontal stretch spreads to both sides.
         // addChains then shifts the chains outward based on the same scale.
         bar.setOrigin(1);
         bar.setScale(scaleX, 1.0f);
         addChains(bar);
      }
      return group;
   }

   public static SpinButton createVideoButton(String label) {
      return createVideoButtonWithIcon(label, "x1", 160.0F);
   }

   /**
    * iconType picks the right-hand icon. free_coin_icon adds a static coin scaled to 0.63 about
    * its bottom-left corner (origin 12). thunder, collect_fruit and bomb map to Spine icons. Any
    * other string adds no icon.
    */
   public static SpinButton createVideoButtonWithIcon(String iconType, String label, float width) {
      SpinButton button = new SpinButton(Assets.getDialogAtlas().findRegion("long_button"));
      TextureActor video = new TextureActor(Assets.getDialogAtlas().findRegion("video"));
      video.setPosition(20.0F, 35.0F);
      button.addActor(video);
      BitmapLabel text = new BitmapLabel(label, "button_green");
      text.setPosition(video.getX() + video.getWidth() + 3.0F, video.getY() + 3.0F);
      button.addActor(text);
      if (iconType.equals("free_coin_icon")) {
         TextureActor coin = new TextureActor(Assets.getDialogAtlas().findRegion(iconType));
         coin.setPosition(text.getX() + text.getPrefWidth() + 10.0F, video.getY() - 1.0F);
         coin.setOrigin(12);
         coin.setScale(0.63F);
         button.addActor(coin);
      } else {
         int iconIndex = -1;
         // An unmatched string keeps index -1, which reaches the default branch and leaves
         // iconName null.
         switch(iconType) {
         case "thunder":
            iconIndex = 0;
            break;
         case "collect_fruit":
            iconIndex = 1;
            break;
         case "bomb":
            iconIndex = 2;
            break;
         default:
            break;
         }

         float offsetX = 0.0F;
         float scale;
         String iconName;
         float offsetY;
         switch(iconIndex) {
         case 0:
            scale = 0.41F;
            offsetX = 13.0F;
            offsetY = -3.0F;
            iconName = "thunder_icon";
            break;
         case 1:
            scale = 0.4F;
            iconName = "hammer_icon";
            offsetX = 18.0F;
            offsetY = 0.0F;
            break;
         case 2:
            scale = 0.38F;
            offsetX = 22.0F;
            iconName = "bomb_icon";
            offsetY = 1.0F;
            break;
         default:
            scale = 0.74F;
            iconName = null;
            offsetY = 0.0F;
            break;
         }

         if (iconName != null) {
            // Loads the icon's Spine atlas synchronously, such as spine/bomb_icon.atlas, at 80% of
            // the chosen scale. The icon is centred in a 50 px square just right of the label
            // text, nudged by the offsets above.
            SpineActor icon = new SpineActor(iconName, Assets.loadAtlas("spine/" + iconName + ".atlas"), scale * 0.8F);
            icon.setPosition(text.getX() + text.getPrefWidth() + (50.0F - icon.getWidth()) / 2.0F + offsetX, video.getY() - 1.0F + (50.0F - icon.getHeight()) / 2.0F + offsetY);
            icon.updateAnimation(0.3F);
            button.addActor(icon);
         }
      }

      return button;
   }

   /**
    * Shows the video icon, an xN label at 0.85 font scale, and a coin at a fixed x of 114 scaled
    * to 0.49 about its bottom-left corner.
    */
   public static SpinButton createVideoButtonCount(int count) {
      SpinButton button = new SpinButton(Assets.getDialogAtlas().findRegion("long_button"));
      TextureActor video = new TextureActor(Assets.getDialogAtlas().findRegion("video"));
      video.setPosition(20.0F, 35.0F);
      button.addActor(video);
      float videoRight = video.getX() + video.getWidth();
      BitmapLabel label = new BitmapLabel("x" + count, "button_green");
      label.setPosition(video.getX() + video.getWidth() + 2.0F, video.getY() + 3.0F);
      label.setFontScale(0.85F);
      button.addActor(label);
      TextureActor coin = new TextureActor(Assets.getDialogAtlas().findRegion("free_coin_icon"));
      coin.setPosition(114.0F, video.getY());
      coin.setOrigin(12);
      coin.setScale(0.49F);
      button.addActor(coin);
      return button;
   }

   public static SpinButton createFreeVideoButton() {
      LanguageManager lm = LanguageManager.getInstance();
      // The label text is the language string under free.
      return createFreeButton(lm.getString("free"));
   }

   /**
    * The label box runs from 1 px right of the video icon to 5 px short of the button's right
    * edge. The text is centred in it at a language-specific font scale.
    */
   public static SpinButton createFreeButton(String label) {
      SpinButton button = new SpinButton(Assets.getDialogAtlas().findRegion("long_button"));
      TextureActor video = new TextureActor(Assets.getDialogAtlas().findRegion("video"));
      video.setPosition(20.0f, 35.0f);
      button.addActor(video);
      float videoRight = video.getX() + video.getWidth();
      BitmapLabel label2 = new BitmapLabel(label, "button_green");
      label2.setPosition(videoRight + 1.0f, video.getY() + 3.0f);
      label2.setWidth(button.getWidth() - label2.getX() - 5.0f);
      label2.setAlignment(1);
      label2.setFontScale(LanguageManager.getInstance().getScale("free_button"));
      button.addActor(label2);
      return button;
   }

   /**
    * Long-button version of the icon buttons. The icon sits 7 px in and 11 px above vertical
    * centre, with no height cap. A scale of zero or less drops the label, and the group is centred
    * horizontally.
    */
   public static SpinButton createGreenButtonWithImage(TextureRegion icon, String text, float scale, float posY) {
      SpinButton button = new SpinButton(Assets.getDialogAtlas().findRegion("long_button"));
      Group group = new Group();
      TextureActor image = new TextureActor(icon);
      image.setPosition(7.0f, (button.getHeight() - image.getHeight()) / 2.0f + 11.0f);
      group.addActor(image);
      if (scale > 0.0f) {
         BitmapLabel label = new BitmapLabel(text, "button_green");
         label.setPosition(image.getX() + image.getWidth() + 5.0f, image.getY());
         label.setFontScale(scale);
         group.addActor(label);
         group.setSize(label.getX() + label.getPrefWidth(), button.getHeight());
      } else {
         group.setSize(image.getX() + image.getPrefWidth(), image.getHeight());
      }
      group.setPosition((button.getWidth() - group.getWidth()) / 2.0f, 0.0f);
      button.addActor(group);
      return button;
   }
}
