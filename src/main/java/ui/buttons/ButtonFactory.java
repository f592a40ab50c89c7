/*
 * Builds the game's button widgets and runs shared actor animations. Most factory methods look up
 * a texture from the Assets singleton, wrap it in a SpinButton, add label, image or spine children
 * placed relative to the button's size, and return the button for the caller to position. The
 * animation helpers queue a chain of Actions on an actor and end with an Action the caller passes
 * in, so the caller decides what happens once the motion finishes. Other helpers read text files
 * through DisplayHolder.files, choosing between a .xml path and its .asq counterpart by
 * Layout.useCompiled, and total star values from PrefsStore.
 */
package ui.buttons;

import core.DisplayHolder;

import ui.ActionSequence;

import actions.Action;

import codec.Decoder;

import graphics.Texture;
import graphics.TextureRegion;

import app.board.ClippedTexture;
import app.board.NumberLabel;
import app.board.ScissorGroup;
import app.board.SpinButton;
import app.board.ImageActor;
import app.board.StackedPanel;

import app.game.PrefsStore;

import sound.Strings;

import spine.SpineActor;

import math.Interpolation;
import math.Vector2;

import ui.Actor;
import ui.Group;

import actions.Actions;

import motion.Moves;

/**
 * Holds no state; every member is static, so no instance is needed.
 */
public class ButtonFactory {
    /**
     * Same as createScaledGreenButton with a font scale of 1.
     */
    public static SpinButton createGreenButton(String text) {
        return createScaledGreenButton(text, 1f);
    }

    /**
     * The label is stretched to the button's full width so that its alignment (1) applies across
     * the whole button, and y 34 is a fixed offset from the button's bottom that does not depend
     * on the button's height.
     */
    public static SpinButton createScaledGreenButton(String text, float scale) {
        SpinButton greenButton = new SpinButton(Assets.getInstance().getTextureInfo("pause_green_button"));
        NumberLabel label = new NumberLabel(text, "button_green");
        label.setWidth(greenButton.getWidth());
        label.setPosition(0,34f);
        label.setFontScale(scale);
        label.setAlignment(1);

        greenButton.addActor(label);
        return greenButton;
    }

    /**
     * Each cycle lasts `time` seconds, split evenly between a squash to 1.06 x 0.99 and a stretch
     * to 0.99 x 1.06. For example, time 0.8 and repeat 3 give two 0.4 s steps per cycle and 2.4 s
     * in total. The actor is left at 0.99 x 1.06, not at 1 x 1.
     */
    public static ActionSequence createPulseAction(float time, int repeat) {
        float half = time / 2f;
        return Actions.repeat(repeat,
                Actions.sequence(Actions.scaleTo(1.06f,0.99f,half), Actions.scaleTo(0.99f,1.06f,half)));
    }

    /**
     * Puts an icon and an optional value label into an inner group, sizes that group to its
     * content, then centers it horizontally on the blue button.
     */
    public static SpinButton createBlueIconButton(TextureRegion image, String value, float scale) {
        SpinButton blueButton = new SpinButton(Assets.getInstance().getTextureInfo("pause_blue_button"));

        Group lok = new Group();
        ImageActor icon = new ImageActor(image);
        // This is the largest icon height allowed. A taller icon is shrunk with its aspect kept,
        // so 40x56 becomes 20x28, while an icon of height 28 or less keeps its size.
        float cc = 28;
        if(icon.getHeight() > cc) {
            float scal = cc / icon.getHeight();
            icon.setSize(icon.getWidth() * scal, icon.getHeight() * scal);
        }
        // Centers the icon vertically on the button's height, then raises it 10 units.
        icon.setPosition(0, (blueButton.getHeight() - icon.getHeight()) / 2 + 10f);
        lok.addActor(icon);

        // A non-positive scale means no value label, so the scale also works as the switch for
        // showing the text.
        if(scale > 0) {
            NumberLabel label = new NumberLabel(value, "button_level");
            // The label sits 6 units right of the icon and 4 units below the icon's bottom.
            label.setPosition(icon.getX() + icon.getWidth() + 6f, icon.getY() - 4);

            label.setFontScale(scale);
            lok.addActor(label);

            // The group's width ends at the label's preferred width so the group hugs the text.
            // The later centering relies on this width.
            lok.setSize(label.getX() + label.getPrefWidth(), blueButton.getHeight());
        } else {
            lok.setSize(icon.getX() + icon.getPrefWidth(), icon.getHeight());
        }

        // Centers the content group, e.g. a 200-wide button and a 120-wide group give x 40.
        lok.setPosition((blueButton.getWidth() - lok.getWidth()) / 2, 0);
        blueButton.addActor(lok);

        return blueButton;
    }

    /**
     * Same layout as createBlueIconButton but on the green texture, with the "button_green" label
     * style.
     */
    public static SpinButton createGreenIconButton(TextureRegion image, String value, float scale) {
        SpinButton blueButton = new SpinButton(Assets.getInstance().getTextureInfo("pause_green_button"));

        Group lok = new Group();

        ImageActor icon = new ImageActor(image);
        icon.setPosition(0, (blueButton.getHeight() - icon.getHeight()) / 2 + 10f);
        // Shrink icons taller than 28 to fit the button.
        if(icon.getHeight() > 28) {
            float scal = 28 / icon.getHeight();
            icon.setSize(icon.getWidth() * scal, icon.getHeight() * scal);
        }
        lok.addActor(icon);

        if(scale > 0) {
            NumberLabel label = new NumberLabel(value, "button_green");
            label.setPosition(icon.getX() + icon.getWidth() + 6f, icon.getY() - 4);
            label.setFontScale(scale);
            lok.addActor(label);

            lok.setSize(label.getX() + label.getPrefWidth(), blueButton.getHeight());
        } else {
            lok.setSize(icon.getX() + icon.getPrefWidth(), icon.getHeight());
        }

        lok.setPosition((blueButton.getWidth() - lok.getWidth()) / 2, 0);
        blueButton.addActor(lok);

        return blueButton;
    }

    /**
     * The label is created with `text` and then given `tx` through setText, so `tx` is the string
     * shown. The font scale is fixed at 0.9.
     */
    public static SpinButton createShortLabelButton(String text, String tx) {
        SpinButton shortButton = new SpinButton(Assets.getInstance().getTextureInfo("short_button"));
        shortButton.setAlign(1);

        NumberLabel label = new NumberLabel(text, "button_level");
        label.setPosition(0,34f);
        label.setAlignment(1);
        label.setWidth(shortButton.getWidth());
        label.setText(tx);
        label.setFontScale(0.9f);
        shortButton.addActor(label);

        return shortButton;
    }

    /**
     * Short button at a font scale of 1.
     */
    public static SpinButton createShortLevelButton(String text) {
        return createScaledShortButton(text, 1f);
    }

    /**
     * Same label layout as createScaledGreenButton, but on the short texture with the
     * "button_level" style.
     */
    public static SpinButton createScaledShortButton(String text, float scale) {
        SpinButton shortButton = new SpinButton(Assets.getInstance().getTextureInfo("short_button"));

        NumberLabel label = new NumberLabel(text, "button_level");
        label.setWidth(shortButton.getWidth());
        label.setAlignment(1);
        label.setPosition(0,34f);
        label.setFontScale(scale);

        shortButton.addActor(label);

        return shortButton;
    }

    public static SpinButton createSkipButton(String text) {
        // Longer texts use the large button.
        Texture.Info st = null;
        // Texts of at most 6 characters use short_button from the regular Assets instance, and
        // longer ones use large_button from getLargeInstance. For example, "Skip" (4) gets the
        // short button and "Continue" (8) the large one. A null text throws on length().
        if(text.length() <= 6) {
            st = Assets.getInstance().getTextureInfo("short_button");
        } else {
            st = Assets.getLargeInstance().getTextureInfo("large_button");
        }
        SpinButton skipButton = new SpinButton(st);
        NumberLabel label = new NumberLabel(text, "button_level");
        label.setWidth(skipButton.getWidth());
        label.setAlignment(1);
        label.setPosition(0,34f);
        // The font scale comes from the Strings float stored under "skip", not from a parameter.
        label.setFontScale(Strings.getInstance().getFloat("skip"));
        skipButton.addActor(label);

        return skipButton;
    }

    public static SpinButton createShortIconButton(TextureRegion image) {
        SpinButton shortButton = new SpinButton(Assets.getInstance().getTextureInfo("short_button"));

        Actor icon = new ImageActor(image);
        // Centers the icon on the button, then raises it 11 units.
        icon.setPosition((shortButton.getWidth() - icon.getWidth()) / 2,(shortButton.getHeight() - icon.getHeight()) / 2 + 11f);
        shortButton.addActor(icon);

        return shortButton;
    }

    /**
     * Decode a string or return null instead of throwing.
     */
    public static String decodeOrNull(String encoded) {
        // Any Exception thrown by the decoder becomes null, so callers must check for null instead
        // of catching.
        try { return Decoder.decode(encoded); }
        catch (Exception e) { return null; }
    }

    /** Decode a string with the lenient decoder or return null instead of throwing. */
    public static String decodeOrNullAlt(String encoded) {
        try { return Decoder.decodeLenient(encoded); }
        catch (Exception e) { return null; }
    }

    /**
     * Searches only the group's direct children, not nested groups, and returns the first child
     * whose name matches. Children with a null name are skipped, so equals is never called on
     * null. A null `name` matches nothing and yields null.
     */
    public static Actor findChildByName(Group group, String name) {
        for(Actor actor: group.getChildren()) {
            if(actor.getName() != null) {
                if(actor.getName().equals(name)) {
                    return actor;
                }
            }
        }
        return null;
    }

    /**
     * Fades a label in while moving it up, fades it out
     * and then removes it.
     */
    public static void animateLabelPulse(final NumberLabel label, float duration, float deltaY) {
        // Alpha is set to 0 before the actions start, so the label starts invisible and does not
        // flash at full opacity.
        label.setColor(1, 1, 1, 0);
        // The 0.15 s fade-in and the rise run in parallel, and the fade-out begins only after the
        // longer of the two ends. For example, duration 1 and deltaY 40 give a label fully visible
        // at 0.15 s, 40 units higher at 1.0 s, faded by 1.15 s and then removed from its parent.
        label.addAction(Actions.sequence(
                Actions.parallel(Actions.fadeTo(1, 0.15f), Actions.moveBy(0f, deltaY, duration)),
                Actions.fadeTo(0, 0.15f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() { label.remove(); }
                })));
    }
    /** Reads a config text, decoding its .asq variant unless compiled files are used. Use readText for plain text files. */
    public static String readConfigText(String path) {
        // String.replace swaps every ".xml" for ".asq", and a decoding failure returns null
        // instead of throwing.
        if(!Layout.useCompiled) {
            String alt = path.replace(".xml", ".asq");
            return ButtonFactory.decodeOrNull(DisplayHolder.files.get(alt).readString("UTF-8"));
        } else {
            // Compiled mode reads the given path unchanged.
            return DisplayHolder.files.get(path).readString("UTF-8");
        }
    }

    /**
     * Reads the file as UTF-8 with no decoding step.
     */
    public static String readText(String fn) {
        return DisplayHolder.files.get(fn).readString("UTF-8");
    }

    /**
     * Starts invisible. A 0.1 s fade-in runs alongside a 0.9 s rise of 50 units with pow5Out
     * easing, then a 0.1 s fade-out, then afterRun, about 1.1 s in all. The widget is not removed
     * here, so afterRun decides what follows.
     */
    public static void applyFadeIn(final Actor widget, Action afterRun) {
        widget.setColor(1, 1, 1, 0);
        widget.addAction(
                Actions.parallel(Actions.fadeTo(1, 0.1f),
                    Actions.sequence(Actions.moveBy(0, 50, 0.9f, Interpolation.pow5Out),
                        Actions.fadeTo(0, 0.1f),
                        afterRun
                    )));
    }

    public static void moveTowardActor(final Actor widget, final Actor dest, Action after) {
        // Targets the center of `dest` in stage coordinates. The widget's own x and y are compared
        // with that point directly, so the result is right only when the widget's parent uses
        // stage coordinates.
        Vector2 targetCoord = new Vector2(dest.getWidth() / 2, dest.getHeight() / 2);
        targetCoord = dest.localToStageCoordinates(targetCoord);

        float w = widget.getWidth() / 2;
        float h = widget.getHeight() / 2;

        float px = targetCoord.x - (widget.getX() + w);
        float py = targetCoord.y - (widget.getY() + h);
        // The duration is 0.3 s per 100 units of distance between centers, with a floor of 0.085
        // s. For example, 500 units give 1.5 s, while 20 units give 0.06 s, which is raised to
        // 0.085.
        float time = (float) Math.sqrt(px * px + py * py) * 0.3f / 100f;
        if (time < 0.085f) {
            time = 0.085f;
        }

        // The end scale makes the widget's width match dest's scaled width, e.g. dest 60 wide at
        // scale 1 and widget 120 wide give 0.5.
        float zone = dest.getScale() * dest.getWidth() / widget.getWidth();
        // moveTo positions the bottom-left corner, so half the widget's size is subtracted to land
        // its center on the target.
        float tx = targetCoord.x - w;
        float ty = targetCoord.y - h;

        // Scaling and moving share the same duration, and `after` runs only when both finish.
        widget.addAction(Actions.sequence(
                Actions.parallel(Actions.scaleTo(zone,zone,time), Actions.moveTo(tx, ty, time)),after));
    }

    public static void moveTowardPoint(final Actor widget, float dx, float dy, float scale, float time, Action after) {
        float w = widget.getWidth() / 2;
        float h = widget.getHeight() / 2;

        float px = dx - (widget.getX() + w);
        float py = dy - (widget.getY() + h);
        // The duration uses the same formula and 0.085 s floor as moveTowardActor.
        time = (float) Math.sqrt(px * px + py * py) * 0.3f / 100f;
        if (time < 0.085f) {
            time = 0.085f;
        }

        // The end scale is `scale` divided by the widget's width, so `scale` acts as a target
        // width in units, e.g. 40 on an 80-wide widget gives 0.5.
        float zone = scale / widget.getWidth();
        float tx = dx - w;
        float ty = dy - h;
        // The position change goes through Moves.offset with the bottom-left corner that centers
        // the widget on (dx, dy).
        widget.addAction(Actions.sequence(
                Actions.parallel(Actions.scaleTo(zone,zone,time),
                        Moves.offset(tx, ty)),after));
    }

    /**
     * Like moveTowardActor, but the widget first pops to 1.3 over 0.1 s before shrinking to the
     * fitting scale, so the scale phase lasts time + 0.1 s. The position change goes through
     * Moves.offset.
     */
    public static void moveTowardActorScaled(final Actor widget, final Actor dest, Action after) {
        Vector2 targetCoord = new Vector2(dest.getWidth() / 2, dest.getHeight() / 2);
        targetCoord = dest.localToStageCoordinates(targetCoord);

        float w = widget.getWidth() / 2;
        float h = widget.getHeight() / 2;

        float px = targetCoord.x - (widget.getX() + w);
        float py = targetCoord.y - (widget.getY() + h);
        float time = (float) Math.sqrt(px * px + py * py) * 0.3f / 100f;
        if (time < 0.085f) {
            time = 0.085f;
        }

        float zone = dest.getScale() * dest.getWidth() / widget.getWidth();
        float tx = targetCoord.x - w;
        float ty = targetCoord.y - h;

        widget.addAction(Actions.sequence(
                Actions.parallel(Actions.sequence(
                            Actions.scaleTo(1.3f,1.3f,0.1f),
                            Actions.scaleTo(zone,zone,time)),
                        Moves.offset(tx, ty)), after));
    }

    public static void addChainsForScale(Actor img) {
        // Turns scale above 1 into an outward shift, e.g. scale 1.2 moves each outer chain 20
        // units outward and scale 1 gives 0.
        addChainLinks(img, (img.getScale() - 1) * 100f);
    }

    /** Adds two chain pieces on each side above the actor to its parent. */
    public static void addChainLinks(final Actor img, float scaleDiffWidth) {
        // The actor must already have a parent, and the chains are added to that parent as
        // siblings of the actor.
        Group parent = img.getParent();
        Actor chainLX1 = new ClippedTexture(Assets.getInstance().getTextureInfo("chain"));
        // Centers the chain vertically on the actor's top edge, then raises it 2 units.
        float y = img.getY() + img.getHeight() - chainLX1.getHeight() / 2 + 2;
        // The first left chain sits 15 units in from the actor's left edge, minus the scale shift,
        // and the second one follows 6 units to its right.
        chainLX1.setPosition(img.getX() + 15 - scaleDiffWidth, y);
        parent.addActor(chainLX1);

        Actor chainLX2 = new ClippedTexture(Assets.getInstance().getTextureInfo("chain"));
        chainLX2.setPosition(chainLX1.getX() + chainLX1.getWidth() + 6, chainLX1.getY());
        parent.addActor(chainLX2);

        Actor chainRX1 = new ClippedTexture(Assets.getInstance().getTextureInfo("chain"));
        float scaledir = -1;
        // With scaledir -1 the right chains mirror the left ones. For example, an actor at x 0 and
        // 300 wide, chains 20 wide and a shift of 20 give left chains at -5 and 21 and right
        // chains at 285 and 259.
        chainRX1.setPosition(img.getX() + img.getWidth() + scaledir * 15 - chainRX1.getWidth() + -scaledir * scaleDiffWidth, chainLX1.getY());
        parent.addActor(chainRX1);

        Actor chainRX2 = new ClippedTexture(Assets.getInstance().getTextureInfo("chain"));
        chainRX2.setPosition(chainRX1.getX() - chainRX1.getWidth() - 6, chainLX1.getY());
        parent.addActor(chainRX2);
    }

    public static void fadeInFromTop(final Actor widget, Action after) {
        // Alpha is zeroed both directly and by the first action, so the 0.4 s fade always starts
        // from fully transparent, then `after` runs.
        widget.setColor(1, 1, 1, 0);
        widget.setVisible(true);
        widget.addAction(Actions.sequence(
                Actions.alpha(0),
                Actions.fadeTo(1, 0.4f), after));
    }

    public static void fadeOutQuick(final Actor widget, Action after) {
        // Fades over 0.3 s and then runs `after`. Visibility and parent are left unchanged.
        widget.addAction(Actions.sequence(Actions.fadeTo(0, 0.3f), after));
    }

    public static void slideInFromLeft(final Actor widget, Action after) {
        // Returns without queuing anything, and so without running `after`, when the widget is
        // null or not on a stage, because the stage width is needed.
        if (widget == null || widget.getStage() == null) return;
        // Starts one stage width to the left of x 0, then slides in 0.4 s to x = (stage width -
        // 640) / 2, e.g. 80 on an 800-wide stage.
        widget.setPosition(-widget.getStage().getWidth(), widget.getY());
        widget.setVisible(true);
        widget.addAction(Actions.sequence(
                Actions.moveTo((widget.getStage().getWidth() - 640f)/2, widget.getY(), 0.4f),
                after));
    }

    public static void slideDownIn(final Actor widget, Action after) {
        // The current y is kept as the destination, so the caller must place the widget at its
        // final spot before calling. It then jumps to y 1344 and eases back with exp5Out over 0.4
        // s while fading in over 0.1 s.
        float y = widget.getY();
        widget.setPosition(widget.getX(), 1344f);
        widget.setVisible(true);
        widget.addAction(Actions.sequence(
            Actions.alpha(0),
            Actions.parallel(
                Actions.fadeTo(1, 0.1f),
                Actions.moveTo(widget.getX(), y, 0.4f, Interpolation.exp5Out)), after));
    }

    public static void slideUpOut(final Actor tpga, Action after) {
        // Fades and moves to y -1344 together over 0.4 s with x unchanged, then runs `after`.
        tpga.addAction(Actions.sequence(
            Actions.parallel(
                Actions.fadeTo(0, 0.4f),
                Actions.moveTo(tpga.getX(),-1344f,0.4f)
            ),after
        ));
    }

    public static void slideRightOut(final Actor tpga, Action after) {
        // Shifts 800 units right relative to the current x over 0.3 s, then runs `after`.
        tpga.addAction(Actions.sequence(Actions.moveBy(800, 0, 0.3f),
                after));
    }

    /**
     * Adds one long_chain2 piece on each side, its bottom 20 units below the actor's top edge,
     * using the same horizontal rule and scale shift as addChainLinks.
     */
    public static void addLongChain2(Actor img) {
        Group parent = img.getParent();
        float scaleDiffWidth = (img.getScale() - 1) * 100f;
        Actor chainLX1 = new ClippedTexture(Assets.getInstance().getTextureInfo("long_chain2"));
        float y = img.getY() + img.getHeight() - 20;
        chainLX1.setPosition(img.getX() + 15 - scaleDiffWidth, y);
        parent.addActor(chainLX1);

        Actor chainRX1 = new ClippedTexture(Assets.getInstance().getTextureInfo("long_chain2"));
        float scaledir = -1;
        chainRX1.setPosition(img.getX() + img.getWidth() + scaledir * 15 - chainRX1.getWidth() - scaledir * scaleDiffWidth, chainLX1.getY());
        parent.addActor(chainRX1);

    }

    /**
     * Same as addLongChain2 but with the long_chain texture placed 15 units below the top edge.
     */
    public static void addLongChain(Actor img) {
        Group parent = img.getParent();
        float scaleDiffWidth = (img.getScale() - 1) * 100f;
        Actor chainLX1 = new ClippedTexture(Assets.getInstance().getTextureInfo("long_chain"));
        float y = img.getY() + img.getHeight() - 15;
        chainLX1.setPosition(img.getX() + 15 - scaleDiffWidth, y);
        parent.addActor(chainLX1);

        Actor chainRX1 = new ClippedTexture(Assets.getInstance().getTextureInfo("long_chain"));
        float scaledir = -1;
        chainRX1.setPosition(img.getX() + img.getWidth() + scaledir * 15 - chainRX1.getWidth() - scaledir * scaleDiffWidth, chainLX1.getY());
        parent.addActor(chainRX1);

    }

    public static boolean fileExists(String path) {
        // Checks the path exactly as given, with no .asq substitution.
        return DisplayHolder.files.get(path).exists();
    }

    /** Checks whether a file exists, looking for the .asq variant instead of .xml unless compiled files are used.
     *
     * @param path Ie mdetail_en.xml
     * @return Whether the file to be read exists.
     */
    public static boolean fileExistsAlt(String path) {
        String alt = path;
        if(!Layout.useCompiled) {
            alt = path.replace(".xml", ".asq");
        }
            return DisplayHolder.files.get(alt).exists();
    }

    /**
     * Sums stars for mode 3 and then mode 1, reading indexes 1 through getModeTheme(mode)
     * inclusive. A count of 0 or less adds nothing. For example, mode 3 with count 2 and stars 3
     * and 2, plus mode 1 with count 1 and star 1, gives 6.
     */
    public static int sumTableValues() {
        int total = 0;
        int mode3 = PrefsStore.getModeTheme(3);
        for (int i = 1; i <= mode3; i++) {
            int star = PrefsStore.getStarAt(3, i);
            total = total + star;
        }


        int mode1 = PrefsStore.getModeTheme(1);
        for (int i = 1; i <= mode1; i++) {
            total = total + PrefsStore.getStarAt(1, i);
        }

        return total;
    }

    public static SpinButton createDialogLabel(TextureRegion image) {
        // Passes an explicit 86x64 size to SpinButton, and the icon is centered on that size and
        // raised 5 units.
        SpinButton shortButton = new SpinButton(Assets.getInstance().getTextureInfo("short_button"), 86f, 64f);

        Actor icon = new ImageActor(image);
        icon.setPosition((shortButton.getWidth() - icon.getWidth()) / 2,(shortButton.getHeight() - icon.getHeight()) / 2 + 5f);
        shortButton.addActor(icon);

        return shortButton;
    }

    public static SpinButton createCoinReward(int coins) {
        SpinButton coinButton = new SpinButton(Assets.getInstance().getTextureInfo("short_button"));

        // The coin image is forced to 54x45 at (10, 30). The count label overlaps its right edge
        // by 7 units and sits 4 units above its bottom.
        Actor image = new ImageActor(Assets.getInstance().getTextureInfo("free_coin_icon"), 54f, 45f);
        image.setPosition(10f, 30f);
        coinButton.addActor(image);

        NumberLabel label = new NumberLabel("" + coins, "button_level");
        label.setPosition(image.getX()  + image.getWidth() - 7f, image.getY() + 4f);
        label.setFontScale(0.9f);
        coinButton.addActor(label);

        return coinButton;
    }

    /**
     * Builds a wide background from dialog_bg and a horizontally flipped copy. When items > 0 it
     * also adds a centered stacked panel whose height grows with the item count, plus chains above
     * it.
     */
    public static Group createDialog(float h, int items, float bonusGain, float shiftY) {
        Group videoReward = new ScissorGroup();
        Actor bg = new ImageActor(Assets.getInstance().getTextureInfo("dialog_bg"));
        videoReward.addActor(bg);
        // Mirror so we create long image.
        TextureRegion mirror = new TextureRegion(Assets.getInstance().getTextureInfo("dialog_bg"));
        mirror.flip(true, false);

        Actor mi = new ImageActor(mirror);
        // The flipped copy starts at the region's width, so the two images sit side by side and
        // the group is twice the image width.
        mi.setPosition(mirror.getRegionWidth(), 0);
        videoReward.addActor(mi);
        videoReward.setSize(mi.getWidth() * 2, h);
        float gap = 1f;

        if (items > 0) {
            float h2 = 64 + 29;
            float w2 = 358f;
            // The panel height is 93 + 94 per item, e.g. 2 items give 281, and its width is fixed
            // at 358.
            Actor patch = new StackedPanel(Assets.getInstance().getTextureInfo("dialog_bg_top"),
                    Assets.getInstance().getTextureInfo("dialog_bg_center"),
                    Assets.getInstance().getTextureInfo("dialog_bg_bottom"),
                    w2, h2 + (items * (64 + 30)), gap);

            float shiftX = (videoReward.getWidth() - patch.getWidth()) / 2;
            patch.setPosition(shiftX, shiftY + 135f);
            videoReward.addActor(patch);
            patch.setAlign(1);
            patch.setPanelSize(bonusGain, gap);
            // This must come after addActor, because the chain helper adds its pieces to the
            // panel's parent. The chain shift follows the panel's scale.
            addChainsForScale(patch);
        }
        return videoReward;
    }

    public static SpinButton createVideoButton(String icon) {
        // Defaults to the reward text "x1".
        return createVideoRewardButton(icon, "x1", 160f);
    }

    public static SpinButton createVideoRewardButton(String icon, String reward, float totalSizeWidth) {
        SpinButton videoRewardButton = new SpinButton(Assets.getInstance().getTextureInfo("long_button"));

        Actor videoIcon = new ImageActor(Assets.getInstance().getTextureInfo("video"));
        videoIcon.setPosition(20f, 35f);
        videoRewardButton.addActor(videoIcon);

        NumberLabel rewardLabel = new NumberLabel(reward, "button_green");
        rewardLabel.setPosition(videoIcon.getX() + videoIcon.getWidth() + 3, videoIcon.getY() + 3);
        videoRewardButton.addActor(rewardLabel);

        Actor reward5 = null;

        // The coin icon is shown as a static image scaled 0.63 just right of the label. The other
        // known names map to spine animations.
        if(icon.equals("free_coin_icon")) {
            reward5 = new ImageActor(Assets.getInstance().getTextureInfo(icon));
            reward5.setPosition(rewardLabel.getX() + rewardLabel.getPrefWidth() + 10, videoIcon.getY() - 1);

            reward5.setAlign(12);
            reward5.setScale(0.63f);
            videoRewardButton.addActor(reward5);
        } else {
            int progress = -1;
            switch(icon) {
                case "thunder": progress = 0;
                    break;
                case "collect_fruit": progress = 1;
                    break;
                case "bomb": progress = 2;
            }

            // Each listed spine case replaces b, the size factor, along with x and y nudges that
            // align its artwork.
            float b = 0.74f;
            String spineName = null;
            float dw = 0f;
            float dh = 0f;

            switch(progress) {
                case 0:
                    spineName = "thunder_icon";
                    b = 0.41f;
                    dw = 13f; //change position of x for the icon for fit.
                    dh = -3f;
                    break;
                case 1:
                    spineName = "hammer_icon";
                    b = 0.4f;
                    dw = 18f;
                    dh = 0f;
                    break;
                case 2:
                    spineName = "bomb_icon";
                    b = 0.38f;
                    dw = 22f;
                    dh = 1f; //change position of y for the icon.
                    break;
            }

            // The spine scale is 0.8 * b, e.g. 0.328 for the thunder icon.
            SpineActor spine = new SpineActor(spineName, Assets.getSpineAtlas("spine/" + spineName + ".atlas"), 0.8f * b);
            // Centers the spine in a 50x50 slot that starts at the label's right edge, then
            // applies the nudges. For example, a label ending at 100, a spine 30 wide and dw 13
            // give x 123.
            spine.setPosition(rewardLabel.getX() + rewardLabel.getPrefWidth() + (50 - spine.getWidth()) / 2 + dw,
                    videoIcon.getY() - 1 + (50 - spine.getHeight()) / 2+ dh);
            // Plays the animation at 0.3 of normal speed.
            spine.setTimeScale(0.3f);
            videoRewardButton.addActor(spine);
        }

        return videoRewardButton;
    }

    public static SpinButton createVideoCountButton(int progress) {
        SpinButton videoRewardButton = new SpinButton(Assets.getInstance().getTextureInfo("long_button"));

        Actor videoIcon = new ImageActor(Assets.getInstance().getTextureInfo("video"));
        videoIcon.setPosition(20f, 35f);
        videoRewardButton.addActor(videoIcon);

        float posx = videoIcon.getX() + videoIcon.getWidth();
        float widd = videoIcon.getWidth();

        // Shows "x" followed by the count at font scale 0.85, with the coin icon fixed at x 114
        // and scale 0.49.
        NumberLabel rewardLabel = new NumberLabel("x" + progress, "button_green");
        rewardLabel.setPosition(posx + 2, videoIcon.getY() + 3);
        rewardLabel.setFontScale(0.85f);
        videoRewardButton.addActor(rewardLabel);

        Actor reward5 = new ImageActor(Assets.getInstance().getTextureInfo("free_coin_icon"));
        reward5.setPosition(114, videoIcon.getY());
        reward5.setAlign(12);
        reward5.setScale(0.49f);
        videoRewardButton.addActor(reward5);

        return videoRewardButton;
    }

    public static SpinButton createFreeVideoButton() {
        // Uses the Strings entry "free" as the label text.
        return createFreeVideoButtonWith(Strings.getInstance().get("free"));
    }

    /** The label scale is read from the "free_button" string setting.
     */
    public static SpinButton createFreeVideoButtonWith(String text) {
        SpinButton videoRewardButton = new SpinButton(Assets.getInstance().getTextureInfo("long_button"));

        Actor videoIcon = new ImageActor(Assets.getInstance().getTextureInfo("video"));
        videoIcon.setPosition(20f, 35f);
        videoRewardButton.addActor(videoIcon);

        float posx = videoIcon.getX() + videoIcon.getWidth();

        NumberLabel rewardLabel = new NumberLabel(text, "button_green");
        rewardLabel.setPosition(posx + 1, videoIcon.getY() + 3);
        // The label spans from its x to 5 units short of the button's right edge, so its alignment
        // applies within the space after the video icon.
        rewardLabel.setWidth(videoRewardButton.getWidth() - rewardLabel.getX() - 5f);
        rewardLabel.setAlignment(1);
        rewardLabel.setFontScale(Strings.getInstance().getFloat("free_button"));
        videoRewardButton.addActor(rewardLabel);

        return videoRewardButton;
    }

    /**
     * Same content-group layout as createBlueIconButton, but on the long texture. The icon sits at
     * x 7 with no height limit, and the label is 5 units right of it, level with its bottom.
     */
    public static SpinButton createLongButtonWithIcon(TextureRegion image, String value, float scale, float shiftY) {
        SpinButton shortButton = new SpinButton(Assets.getInstance().getTextureInfo("long_button"));

        Group lok = new Group();

        ImageActor img = new ImageActor(image);
        img.setPosition(7f, (shortButton.getHeight() - img.getHeight()) / 2 + 11f);
        lok.addActor(img);

        if(scale > 0) {
            NumberLabel label = new NumberLabel(value, "button_green");
            label.setPosition(img.getX() + img.getWidth() + 5, img.getY());
            label.setFontScale(scale);
            lok.addActor(label);

            lok.setSize(label.getX() + label.getPrefWidth(), shortButton.getHeight());
        } else {
            lok.setSize(img.getX() + img.getPrefWidth(), img.getHeight());
        }

        lok.setPosition((shortButton.getWidth() - lok.getWidth()) / 2, 0);
        shortButton.addActor(lok);

        return shortButton;
    }
}
