/*
 * Builds and runs the daily lucky-wheel overlay. buildLayout lays out the wheel and buttons and
 * must run after the group is on a stage, since it reads getStage(). A tap on the spin or center
 * button runs the action from createSpinFinishAction, which charges 70 coins after the first free
 * spin and then calls spinWheel. The wheel animation ends in showReward, which stores the prize,
 * and on the first spin also in showBonusEffect. That method offers a rewarded video that
 * multiplies the prize through SpinAdRunnable and AdRewardListener.
 */
package app.board;

import com.badlogic.gdx.Gdx;
import java.util.ArrayList;
import java.util.Calendar;
import game.board.GamePrefs;
import app.dialog.FreeCoinDialog;
import app.spine.SpineActor;
import app.text.LanguageManager;
import app.text.ScreenManager;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;
import app.ui.UiFactory;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cyrira.fruitblock.FruitGame;

public class DailyRewardScreen extends Group{

    RegionActor blurBackground;

    Image wheel;
    Image arrow;
    SpinButton centerButton;
    SpinButton spinButton;
    SpinButton hand;
    SpinButton nextButton;
    SpinButton playButton;
    CoinPurchaseButton coinCounter;

    TextureAtlas atlas;
    /**
     * Prize key set by spinWheel: "Coin" for coin slices, otherwise the item name; showReward and
     * showBonusEffect both read it.
     */
    String rewardType;
    /**
     * Coin amount for coin slices and 1 for items; AdRewardListener also reads it to add the
     * multiplied bonus.
     */
    int rewardAmount;
    /**
     * True until the first spin starts; that spin is free and later ones cost 70 coins.
     */
    boolean firstLaunch = true;
    /**
     * Gates the ad bonus offer; the constructor sets it true and AdRewardListener clears it after
     * a successful video.
     */
    boolean canClaim = false;
    private Group header;

    /**
     * Set by SpinAdRunnable when the bonus button is tapped, so the offer is not built again.
     */
    boolean adWatched = false;
    BitmapLabel titleLabel;
    Group rewardGroup;
    SpinButton spinTarget;
    TextureActor glow;

    FreeCoinDialog loadingDialog;
    /**
     * Ad bonus button built by showBonusEffect; AdRewardListener removes it once the video reward
     * is granted.
     */
    SpinButton rewardEffect;

    /**
     * Only sets up state; call buildLayout after the group has been added to a stage.
     */
    public DailyRewardScreen(){
        canClaim = true;
    }

    public void buildLayout(){
        blurBackground = new RegionActor(Assets.getDialogAtlas().findRegion("blur"));
        blurBackground.setPosition(0,0);
        blurBackground.setSize(800, 1344);
        this.addActor(blurBackground);

        // Header panel
        header = UiFactory.createDialogPanel(672, 0, 1.26f, 16);
        float headerY = 100;
        // Centers the header horizontally on the stage; the wheel group and the arrow below are
        // centered the same way.
        header.setPosition((getStage().getWidth() - header.getWidth()) / 2f, headerY);
        this.addActor(header);

        // Title
        // Background for title
        RegionActor titleBg = new RegionActor(Assets.getDialogAtlas().findRegion("bg_title"));
        // Centers the title background over the header, 85 units below the header's top edge.
        titleBg.setPosition(header.getX() + (header.getWidth() - titleBg.getWidth()) / 2f, header.getY() + header.getHeight() - 85);
        this.addActor(titleBg);

        // Main title
        titleLabel = new BitmapLabel(LanguageManager.getInstance().getString("daily_reward"), "fntTitle");
        titleLabel.setWidth(titleBg.getWidth() - 10);
        titleLabel.setFontScale(LanguageManager.getInstance().getScale("reward_title"));
        titleLabel.setPosition(titleBg.getX() + 5, titleBg.getY() + 30);
        titleLabel.setAlignment(1);
        this.addActor(titleLabel);

        // Character image
        RegionActor charImage = new RegionActor(Assets.getMainIconAtlas().findRegion("char"));
        charImage.setPosition(titleBg.getX() + titleBg.getWidth() / 2f - charImage.getWidth() / 2f, titleBg.getY() + titleBg.getHeight() - 90);
        // Each addActorAfter inserts directly above titleBg, so the final draw order is titleBg,
        // goat, power, character, with the character on top.
        addActorAfter(titleBg, charImage);

        // Power effect
        SpineActor power = new SpineActor("power1", Assets.loadAtlas("spine/power1.atlas"), 0.15f);
        power.setPosition(titleBg.getX() + 80, titleBg.getY() + titleBg.getHeight()-50);
        power.updateAnimation(GameConfig.fadeDuration);
        addActorAfter(titleBg, power);

        // Goat character
        SpineActor goat = new SpineActor("goat", Assets.loadAtlas("spine/goat.atlas"), 0.1f);
        goat.setPosition(titleBg.getX() + 10, titleBg.getY() + titleBg.getHeight()-53);
        goat.updateAnimation(GameConfig.fadeDuration);
        addActorAfter(titleBg, goat);

        // Wheel art atlas; remove() unloads it again when the screen closes.
        atlas = Assets.loadAtlas("lucky.pak");
        SoundManager.getInstance().updateMusic(SoundManager.Scene.Home, true);

        // Spin Wheel
        float wheelY = header.getY() + 130;
        Group  wheelGroup = new Group();
        wheelGroup.setSize(438f, 459f);

        wheelGroup.setPosition((getStage().getWidth() - wheelGroup.getWidth()) / 2f, wheelY);
        wheelGroup.setOrigin(wheelGroup.getWidth() / 2f, wheelGroup.getHeight() / 2f);

        this.addActor(wheelGroup);

        // Circle
        TextureActor circleBack = new TextureActor(atlas.findRegion("on_circle"));
        wheelGroup.addActor(circleBack);

        // The circle art is one half of the ring; a horizontally flipped copy placed right after
        // it completes the ring.
        TextureRegion regFlip = new TextureRegion(atlas.findRegion("on_circle"));
        regFlip.flip(true, false);

        TextureActor circleFlip = new TextureActor(regFlip);
        circleFlip.setPosition(circleBack.getWidth(), 0);
        wheelGroup.addActor(circleFlip);

        float wheelGroupY = wheelGroup.getY();
        float wheelGroupHeight = wheelGroup.getHeight();

        // Spin wheel
        wheel = new Image(atlas.findRegion("bonus"));
        // The wheel is added to this group, not to wheelGroup, so it is centered using
        // wheelGroup's position and then nudged by -2 and +1.
        wheel.setPosition(wheelGroup.getX() + (wheelGroup.getWidth() - wheel.getWidth()) / 2f - 2, wheelGroup.getY() + (wheelGroup.getHeight() - wheel.getHeight()) / 2f + 1);
        // A centered origin makes the rotation in spinWheel turn the wheel about its middle.
        wheel.setOrigin(wheel.getWidth() / 2f, wheel.getHeight() / 2f);
        this.addActor(wheel);

        // Arrow
        arrow = new Image(atlas.findRegion("arrow"));
        arrow.setPosition((getStage().getWidth() - arrow.getWidth()) / 2f, wheelGroup.getY() + wheelGroup.getHeight() - arrow.getHeight() - 2);
        this.addActor(arrow);

        centerButton = new SpinButton(atlas.findRegion("center_circle"));
        centerButton.setPosition(wheel.getX() + (wheel.getWidth() - centerButton.getWidth()) / 2f , wheel.getY() + (wheel.getHeight() - centerButton.getHeight()) / 2f);
        this.addActor(centerButton);

        spinButton = UiFactory.createLevelButtonScaled(LanguageManager.getInstance().getString("btn_spin"), LanguageManager.getInstance().getScale("spin_button"));
        spinButton.setPosition(header.getX() + 60, header.getY() + 60);
        this.addActor(spinButton);

        hand = new SpinButton(atlas.findRegion("hand"));
        hand.setPosition(centerButton.getX() + (centerButton.getWidth() - hand.getWidth()) / 2f + 5, centerButton.getY() + centerButton.getHeight()/2f - hand.getHeight() + 5);
        // Disabled so that taps on the hand fall through to the center button beneath it.
        hand.setTouchable(Touchable.disabled);
        this.addActor(hand);
        hand.startIdlePulse();

        // Add event listeners
        final float originalWheelY = wheelGroup.getY();

        // Both buttons share one action; SpinButton copies its runnable into a fresh
        // RunnableAction on each click.
        RunnableAction clickListener = createSpinFinishAction(false);

        spinButton.addSpinListener(clickListener);
        centerButton.addSpinListener(clickListener);

        // Coin button
        coinCounter = new CoinPurchaseButton();
        coinCounter.setPosition(getStage().getWidth() - coinCounter.getWidth() + 4, titleBg.getY() + titleBg.getHeight());
        this.addActor(coinCounter);

        // Next button
        nextButton = UiFactory.createShortButtonWithImage(Assets.getDialogAtlas().findRegion("next_icon"));
        // Next closes the overlay and shows home. It is hidden once the ad bonus is offered, and
        // the play button, which does the same, is shown in its place.
        nextButton.setPosition(header.getX() + header.getWidth() - nextButton.getWidth() - 60, header.getY() + 60);
        this.addActor(nextButton);
        nextButton.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                remove();
                ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.HOME);
            }
        }));

        playButton = UiFactory.createGreenButtonWithImage(Assets.getDialogAtlas().findRegion("play_icon"), LanguageManager.getInstance().getString("Play"),1, 160);
        getStage().getWidth();
        playButton.getWidth();
        playButton.setPosition(header.getX() + header.getWidth() - playButton.getWidth() - 60, spinButton.getY());
        this.addActor(playButton);
        playButton.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                remove();
                ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.HOME);
            }
        }));
        playButton.setVisible(false);

        // Preloads the spin sound that spinWheel plays.
        ArrayList<SoundManager.SoundEffect> sounds = new ArrayList<>();
        sounds.add(SoundManager.SoundEffect.DailyReward);
        SoundManager.getInstance().preloadEffects(sounds);

    }

    private void showBonusEffect(){
        // Offered only while the claim is open and no ad has been watched.
        if(canClaim && !adWatched){
            playButton.setVisible(true);
            String iconName= "coin_only";
            String rewardName = "";
            // Maps the prize to an icon and a stored key; "ThunderH" is stored as "Thunder" and
            // coin prizes as "Coin".
            if(rewardType.equals("Boom")){
                iconName = "bomb";
                rewardName = "Boom";
            } else if(rewardType.equals("ThunderH")){
                iconName = "thunder";
                rewardName = "Thunder";
            } else if(rewardType.equals("Hammer")){
                iconName = "collect_fruit";
                rewardName = "Hammer";
            } else if(rewardType.equals("Color")){
                iconName = "harvest";
                rewardName = "Color";
            } else {
                iconName = "free_coin_icon";
                rewardName = "Coin";
            }

            nextButton.setVisible(false);

            Calendar calendar = Calendar.getInstance();
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

            // The bonus multiplier is x2, or x3 on Saturday and Sunday by the device's calendar.
            int multiplier = 2;
            if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) { // Check if the current day is Saturday or Sunday
                multiplier = 3;
            }

            rewardEffect = UiFactory.createVideoButtonWithIcon(iconName, "x" + multiplier, 170f);
            rewardEffect.setPosition(header.getX() + 60, playButton.getY());

            ParticleEffectActor video2 = new ParticleEffectActor("effects/coin_spark.xml", Assets.getEffectAtlas());
            // The sparkle effect sits inside the button, 60 units from its right edge and at mid
            // height.
            video2.setPosition(rewardEffect.getWidth()-60, rewardEffect.getHeight()/2);
            rewardEffect.addActor(video2);
            // Tapping starts the rewarded-video flow with the stored key and the multiplier.
            rewardEffect.addSpinListener(Actions.run(new SpinAdRunnable(this, rewardName, multiplier)));


            this.addActor(rewardEffect);
        }
    }

    private void showReward(){

        // Drops the previous result line so that repeated spins do not stack labels.
        if(rewardGroup != null){
            rewardGroup.remove();
            rewardGroup = null;
        }

        rewardGroup = new Group();
        rewardGroup.setY(titleLabel.getY()-20);

        this.addActor(rewardGroup);


        // The text is the localized "you_got" string plus " +" and the amount, e.g. " +30" for a
        // 30-coin slice.
        BitmapLabel prefixLabel = new BitmapLabel(LanguageManager.getInstance().getString("you_got") + " +" + rewardAmount, "fntTitle");
        prefixLabel.setAlignment(8);
        prefixLabel.setWidth(240);
        prefixLabel.setPosition(titleLabel.getX() + 145, 19);
        prefixLabel.setFontScale(LanguageManager.getInstance().getScale("reward_result_title"));
        rewardGroup.addActor(prefixLabel);

        String iconName = "coin_only";
        String rewardName = "";

        if(rewardType.equals("Boom")){
            iconName = "bomb";
            rewardName = "Boom";
        } else if(rewardType.equals("ThunderV")){
            iconName = "thunderv";
            rewardName = "ThunderV";
        } else if(rewardType.equals("ThunderH")){
            iconName = "thunder";
            rewardName = "Thunder";
        } else if(rewardType.equals("Color")){
            iconName = "harvest";
            rewardName = "Color";
        } else if(rewardType.equals("Hammer")){
            iconName = "collect_fruit";
            rewardName = "Hammer";
        } else {
            iconName = "free_coin_icon";
            rewardName = "Coin";
        }
        // Adds the prize to its stored counter under rewardName, e.g. a 30-coin slice raises
        // "Coin" by 30, then flushes the prefs.
        GamePrefs.putInt(rewardName, GamePrefs.getInt(rewardName)+ rewardAmount);
        // Persist the reward
        GamePrefs.flushPrefs();
        coinCounter.setCoins(GamePrefs.getCoin());

        Actor prefixImg = new TextureActor(Assets.getDialogAtlas().findRegion(iconName));
        // Align 12 is bottom-left, so the scale below shrinks the icon toward its bottom-left
        // corner.
        prefixImg.setOrigin(12);
        // The icon sits 10 units past the label's text width; the coin icon is drawn smaller and
        // slightly higher than item icons.
        prefixImg.setX(prefixLabel.getX() + prefixLabel.getPrefWidth() + 10);
        if(iconName.equals("free_coin_icon")) {
            prefixImg.setY(24);
            prefixImg.setScale(0.55f);
        } else {
            prefixImg.setY(20);
            prefixImg.setScale(0.8f);
        }
        rewardGroup.addActor(prefixImg);

        // Keeps the hand drawn above the new reward group.
        hand.toFront();
    }

    private RunnableAction createSpinFinishAction(final boolean fromVideo){
        return Actions.run(new Runnable() {
            @Override
            public void run() {

                // Clears any loading dialog before spinning.
                if(loadingDialog != null){
                    loadingDialog.remove();
                    loadingDialog = null;
                }
                spinButton.setVisible(false);
                // After the first free spin, each spin needs 70 coins; with fewer coins the action
                // returns without spinning or charging.
                if(!firstLaunch) {
                    if (GamePrefs.getCoin() < 70) {
                        if(loadingDialog != null){
                            loadingDialog.remove();
                            loadingDialog = null;
                        }
                        return;
                    }
                    GamePrefs.addCoin(-70);
                    GamePrefs.flushPrefs();
                    BitmapLabel minusLabel = new BitmapLabel("-70 " + LanguageManager.getInstance().getString("coins"), "dialog_text");
                    minusLabel.setFontScale(0.8f);
                    minusLabel.setPosition(spinButton.getX() + 15, spinButton.getY());
                    UiFactory.animateButtonIn(minusLabel, 0.7f, 100);
                    addActor(minusLabel);
                    coinCounter.setCoins(GamePrefs.getCoin());
                }
                // Disables both buttons during the spin so a tap cannot start a second one; the
                // center button is re-enabled when the wheel stops.
                hand.setVisible(false);
                centerButton.setTouchable(Touchable.disabled);
                spinButton.setTouchable(Touchable.disabled);
                wheel.setRotation(0);

                spinWheel();
                if(glow != null) glow.setVisible(false);
                if(firstLaunch)
                    spinButton.setVisible(false);
                // From here on, spins are charged.
                firstLaunch = false;

            }

        });

    }

    private void spinWheel(){
        wheel.setRotation(0f); // Reset rotation to start from zero for a new spin.

        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.DailyReward);

        // Thirteen weighted entries; a random index picks a label, so "30" appears three times and
        // has a 3/13 chance while "50" has 1/13.
        int rewardCount = 13;
        String [] rewardArr = new String[rewardCount];

        rewardArr[0] = "40";
        rewardArr[1] = "Hammer";
        rewardArr[2] = "30";

        rewardArr[3] = "50";
        rewardArr[4] = "ThunderH";
        rewardArr[5] = "10";

        rewardArr[6] = "Boom";
        rewardArr[7] = "20";
        rewardArr[8] = "30";

        rewardArr[9] = "Hammer";
        rewardArr[10] = "20";
        rewardArr[11] = "30";
        rewardArr[12] = "40";

        int rewardIdx = MathUtils.random(0, rewardCount - 1);

        // Slice order on the wheel: eight slices of 45 degrees each.
        String [] singleRewards = {
                "10",
                "ThunderH",
                "20",
                "40",
                "Boom",
                "50",
                "Hammer",
                "30",
        };
        // Maps the drawn label to its first slice; e.g. rewardArr[8], which is "30", becomes slice
        // 7.
        for(int i=0; i< singleRewards.length; i++){
            if(singleRewards[i].equals(rewardArr[rewardIdx])){
                rewardIdx = i;
                break;
            }
        }

        int extraSpins = MathUtils.random(4, 8);
        float rotationUnit = 360f/singleRewards.length;

        // Lands inside the slice, at least 5 degrees from each edge; e.g. slice 7 gives 315 plus a
        // value from 5 up to 40.
        float rewardAngle = rewardIdx * rotationUnit + MathUtils.random(5, rotationUnit-5);
        float totalSpinAngle = extraSpins * 360f;
        float spinDuration = 3f;

        rewardType = singleRewards[rewardIdx];
        rewardAmount = 1;

        // Coin slices become type "Coin" with their numeric amount, e.g. "40" gives 40 coins; item
        // slices give 1.
        if(rewardType.equals("10") || rewardType.equals("20") ||
                rewardType.equals("30") || rewardType.equals("40") || rewardType.equals("50")){
            rewardAmount = Integer.parseInt(rewardType);
            rewardType = "Coin";

        }

        // A negative rotateBy turns clockwise through 4 to 8 full turns plus the slice angle,
        // easing out over 3 seconds, then waits half a second before showing the result.
        wheel.addAction(Actions.sequence(Actions.rotateBy(-totalSpinAngle - rewardAngle, spinDuration, Interpolation.pow3Out), Actions.delay(0.5f),
                Actions.run(new Runnable() {
            @Override
            public void run() {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetCoin);
                // While spinTarget is null, the first finished spin removes the spin button and
                // offers the ad bonus unless an ad was already watched.
                if(spinTarget == null){
                    spinButton.remove();

                    if (!adWatched) {
                        showBonusEffect();
                    }
                }

                // The result line takes the place of the title text.
                titleLabel.setVisible(false);
                showReward();
                // Re-enables the center button for further, paid spins.
                centerButton.setTouchable(Touchable.enabled);
            }
        })));
    }

    @Override
    public boolean remove() {

        // Unloads the wheel atlas from the game's scene if it is loaded, before detaching the
        // group.
        if(((FruitGame) Gdx.app.getApplicationListener()).getScene().isLoaded("lucky.pak")){
            ((FruitGame) Gdx.app.getApplicationListener()).getScene().unload("lucky.pak");
        }
        System.out.println("Lucyk remove");
        return super.remove();
    }
}
