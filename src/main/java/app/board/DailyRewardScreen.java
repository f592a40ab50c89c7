package app.board;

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

/**
 * Daily spin wheel screen. The first spin is free and later spins cost 70 coins. The base reward
 * is granted on landing, and an optional rewarded video adds a multiplied bonus.
 */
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
    String rewardType;
    int rewardAmount;
    /**
     * Cleared after the first spin. Until then the spin is not charged.
     */
    boolean firstLaunch = true;
    boolean canClaim = false;
    private Group header;

    boolean adWatched = false;
    BitmapLabel titleLabel;
    Group rewardGroup;
    SpinButton spinTarget;
    TextureActor glow;

    FreeCoinDialog loadingDialog;
    SpinButton rewardEffect;

    public DailyRewardScreen(){
        canClaim = true;
    }

    public void buildLayout(){
        blurBackground = new RegionActor(Assets.getDialogAtlas().j("blur"));
        blurBackground.n0(0,0);
        blurBackground.s0(800, 1344);
        this.G0(blurBackground);

        // Header panel
        header = UiFactory.createDialogPanel(672, 0, 1.26f, 16);
        float headerY = 100;
        header.n0((G().h0() - header.J()) / 2f, headerY);
        this.G0(header);

        // Title
        // Background for title
        RegionActor titleBg = new RegionActor(Assets.getDialogAtlas().j("bg_title"));
        titleBg.n0(header.K() + (header.J() - titleBg.J()) / 2f, header.M() + header.y() - 85);
        this.G0(titleBg);

        // Main title
        titleLabel = new BitmapLabel(LanguageManager.getInstance().getString("daily_reward"), "fntTitle");
        titleLabel.x0(titleBg.J() - 10);
        titleLabel.N0(LanguageManager.getInstance().getScale("reward_title"));
        titleLabel.n0(titleBg.K() + 5, titleBg.M() + 30);
        titleLabel.L0(1);
        this.G0(titleLabel);

        // Character image
        RegionActor charImage = new RegionActor(Assets.getMainIconAtlas().j("char"));
        charImage.n0(titleBg.K() + titleBg.J() / 2f - charImage.J() / 2f, titleBg.M() + titleBg.y() - 90);
        J0(titleBg, charImage);

        // Power effect
        SpineActor power = new SpineActor("power1", Assets.loadAtlas("spine/power1.atlas"), 0.15f);
        power.n0(titleBg.K() + 80, titleBg.M() + titleBg.y()-50);
        power.updateAnimation(GameConfig.fadeDuration);
        J0(titleBg, power);

        // Goat character
        SpineActor goat = new SpineActor("goat", Assets.loadAtlas("spine/goat.atlas"), 0.1f);
        goat.n0(titleBg.K() + 10, titleBg.M() + titleBg.y()-53);
        goat.updateAnimation(GameConfig.fadeDuration);
        J0(titleBg, goat);

        atlas = Assets.loadAtlas("lucky.pak");
        SoundManager.getInstance().playMusic(SoundManager.Scene.Home, true);

        // Spin Wheel
        float wheelY = header.M() + 130;
        Group  wheelGroup = new Group();
        wheelGroup.s0(438f, 459f);

        wheelGroup.n0((G().h0() - wheelGroup.J()) / 2f, wheelY);
        wheelGroup.k0(wheelGroup.J() / 2f, wheelGroup.y() / 2f);

        this.G0(wheelGroup);

        // Circle
        TextureActor circleBack = new TextureActor(atlas.j("on_circle"));
        wheelGroup.G0(circleBack);

        // The ring is built from one region plus its horizontal mirror, placed at circleBack's
        // width, so both halves match.
        TextureRegion regFlip = new TextureRegion(atlas.j("on_circle"));
        regFlip.flip(true, false);

        TextureActor circleFlip = new TextureActor(regFlip);
        circleFlip.n0(circleBack.J(), 0);
        wheelGroup.G0(circleFlip);

        float wheelGroupY = wheelGroup.M();
        float wheelGroupHeight = wheelGroup.y();

        // Spin wheel
        wheel = new Image(atlas.j("bonus"));
        wheel.n0(wheelGroup.K() + (wheelGroup.J() - wheel.J()) / 2f - 2, wheelGroup.M() + (wheelGroup.y() - wheel.y()) / 2f + 1);
        wheel.k0(wheel.J() / 2f, wheel.y() / 2f);
        this.G0(wheel);

        // Arrow
        arrow = new Image(atlas.j("arrow"));
        arrow.n0((G().h0() - arrow.J()) / 2f, wheelGroup.M() + wheelGroup.y() - arrow.y() - 2);
        this.G0(arrow);

        centerButton = new SpinButton(atlas.j("center_circle"));
        centerButton.n0(wheel.K() + (wheel.J() - centerButton.J()) / 2f , wheel.M() + (wheel.y() - centerButton.y()) / 2f);
        this.G0(centerButton);

        spinButton = UiFactory.createLevelButtonScaled(LanguageManager.getInstance().getString("btn_spin"), LanguageManager.getInstance().getScale("spin_button"));
        spinButton.n0(header.K() + 60, header.M() + 60);
        this.G0(spinButton);

        hand = new SpinButton(atlas.j("hand"));
        hand.n0(centerButton.K() + (centerButton.J() - hand.J()) / 2f + 5, centerButton.M() + centerButton.y()/2f - hand.y() + 5);
        hand.setTouchable(Touchable.disabled);
        this.G0(hand);
        hand.startIdlePulse();

        // Add event listeners
        final float originalWheelY = wheelGroup.M();

        // Both buttons share this one action, so pressing either one runs the same charge-and-spin
        // logic.
        RunnableAction clickListener = createSpinFinishAction(false);

        spinButton.addSpinListener(clickListener);
        centerButton.addSpinListener(clickListener);

        // Coin button
        coinCounter = new CoinPurchaseButton();
        coinCounter.n0(G().h0() - coinCounter.J() + 4, titleBg.M() + titleBg.y());
        this.G0(coinCounter);

        // Next button
        nextButton = UiFactory.createShortButtonWithImage(Assets.getDialogAtlas().j("next_icon"));
        nextButton.n0(header.K() + header.J() - nextButton.J() - 60, header.M() + 60);
        this.G0(nextButton);
        nextButton.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                a0();
                ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.HOME);
            }
        }));

        playButton = UiFactory.createGreenButtonWithImage(Assets.getDialogAtlas().j("play_icon"), LanguageManager.getInstance().getString("Play"),1, 160);
        G().h0();
        playButton.J();
        playButton.n0(header.K() + header.J() - playButton.J() - 60, spinButton.M());
        this.G0(playButton);
        playButton.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                a0();
                ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.HOME);
            }
        }));
        // Stays hidden until showBonusEffect runs after a spin lands.
        playButton.w0(false);

        ArrayList<SoundManager.SoundEffect> sounds = new ArrayList<>();
        sounds.add(SoundManager.SoundEffect.DailyReward);
        SoundManager.getInstance().preloadEffects(sounds);

    }

    private void showBonusEffect(){
        // Skipped once the ad bonus has been started or claimed, so the video button is offered at
        // most once.
        if(canClaim && !adWatched){
            playButton.w0(true);
            String iconName= "coin_only";
            String rewardName = "";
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

            nextButton.w0(false);

            Calendar calendar = Calendar.getInstance();
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

            // Uses the device's local calendar: x2 on weekdays, x3 on Saturday and Sunday.
            int multiplier = 2;
            if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) { // Check if the current day is Saturday or Sunday
                multiplier = 3;
            }

            rewardEffect = UiFactory.createVideoButtonWithIcon(iconName, "x" + multiplier, 170f);
            rewardEffect.n0(header.K() + 60, playButton.M());

            ParticleEffectActor video2 = new ParticleEffectActor("effects/coin_spark.xml", Assets.getEffectAtlas());
            video2.n0(rewardEffect.J()-60, rewardEffect.y()/2);
            rewardEffect.G0(video2);
            // rewardName must match the prefs key that showReward credits, because the ad bonus is
            // added to that same key.
            rewardEffect.addSpinListener(Actions.run(new SpinAdRunnable(this, rewardName, multiplier)));


            this.G0(rewardEffect);
        }
    }

    private void showReward(){

        // A previous result group is replaced, not stacked.
        if(rewardGroup != null){
            rewardGroup.a0();
            rewardGroup = null;
        }

        rewardGroup = new Group();
        rewardGroup.z0(titleLabel.M()-20);

        this.G0(rewardGroup);


        BitmapLabel prefixLabel = new BitmapLabel(LanguageManager.getInstance().getString("you_got") + " +" + rewardAmount, "fntTitle");
        prefixLabel.L0(8);
        prefixLabel.x0(240);
        prefixLabel.n0(titleLabel.K() + 145, 19);
        prefixLabel.N0(LanguageManager.getInstance().getScale("reward_result_title"));
        rewardGroup.G0(prefixLabel);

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
        // Grants the base amount under the reward's key, for example "Coin" += 30 or "Hammer" +=
        // 1. The ad later adds amount × (multiplier − 1) on top.
        GamePrefs.putInt(rewardName, GamePrefs.getInt(rewardName)+ rewardAmount);
        // Persist the reward
        GamePrefs.flushPrefs();
        coinCounter.setCoins(GamePrefs.getCoin());

        Actor prefixImg = new TextureActor(Assets.getDialogAtlas().j(iconName));
        prefixImg.l0(12);
        // Places the icon 10 px to the right of the label's end.
        prefixImg.y0(prefixLabel.K() + prefixLabel.f() + 10);
        if(iconName.equals("free_coin_icon")) {
            prefixImg.z0(24);
            prefixImg.q0(0.55f);
        } else {
            prefixImg.z0(20);
            prefixImg.q0(0.8f);
        }
        rewardGroup.G0(prefixImg);

        hand.F0();
    }

    private RunnableAction createSpinFinishAction(final boolean fromVideo){
        return Actions.run(new Runnable() {
            @Override
            public void run() {

                if(loadingDialog != null){
                    loadingDialog.a0();
                    loadingDialog = null;
                }
                spinButton.w0(false);
                if(!firstLaunch) {
                    // Later spins need at least 70 coins. With fewer, nothing spins and no coins
                    // are taken.
                    if (GamePrefs.getCoin() < 70) {
                        if(loadingDialog != null){
                            loadingDialog.a0();
                            loadingDialog = null;
                        }
                        return;
                    }
                    GamePrefs.addCoin(-70);
                    GamePrefs.flushPrefs();
                    BitmapLabel minusLabel = new BitmapLabel("-7 " + LanguageManager.getInstance().getString("coins"), "dialog_text");
                    minusLabel.U0(0.8f);
                    minusLabel.n0(spinButton.K() + 15, spinButton.M());
                    UiFactory.animateButtonIn(minusLabel, 0.7f, 100);
                    G0(minusLabel);
                    coinCounter.setCoins(GamePrefs.getCoin());
                }
                hand.w0(false);
                // Both triggers are blocked while the wheel turns so a second spin cannot start
                // mid-animation.
                centerButton.setTouchable(Touchable.disabled);
                spinButton.setTouchable(Touchable.disabled);
                wheel.p0(0);

                spinWheel();
                if(glow != null) glow.w0(false);
                if(firstLaunch)
                    spinButton.w0(false);
                firstLaunch = false;

            }

        });

    }

    private void spinWheel(){
        wheel.p0(0f); // Reset rotation to start from zero for a new spin.

        SoundManager.getInstance().playSound(SoundManager.SoundEffect.DailyReward);

        // A weighted draw: picking uniformly among 13 slots gives "30" 3/13; "40", "20" and
        // "Hammer" 2/13 each; "50", "10", "ThunderH" and "Boom" 1/13 each.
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

        // The wheel's eight segments in rotation order. Every rewardArr value must appear here.
        // Otherwise rewardIdx stays a 0..12 slot index and can overrun this array below.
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
        for(int i=0; i< singleRewards.length; i++){
            if(singleRewards[i].equals(rewardArr[rewardIdx])){
                rewardIdx = i;
                break;
            }
        }

        int extraSpins = MathUtils.random(4, 8);
        // 360 / 8 = 45° per segment.
        float rotationUnit = 360f/singleRewards.length;

        // The offset bounds 5 and 40 keep the stop at least 5° from either segment edge. For
        // example, index 2 gives 90° plus 5..40°.
        float rewardAngle = rewardIdx * rotationUnit + MathUtils.l(5, rotationUnit-5);
        // Adds 4 to 8 whole turns (1440°–2880°), which do not change the landing segment.
        float totalSpinAngle = extraSpins * 360f;
        float spinDuration = 3f;

        rewardType = singleRewards[rewardIdx];
        rewardAmount = 1;

        // Numeric segments become a coin reward of that size. Other segments grant 1 of the named
        // item.
        if(rewardType.equals("10") || rewardType.equals("20") ||
                rewardType.equals("30") || rewardType.equals("40") || rewardType.equals("50")){
            rewardAmount = Integer.parseInt(rewardType);
            rewardType = "Coin";

        }

        // Negative angle: 4 extra turns plus "20" (index 2) with a 20° offset gives −(1440 + 110)
        // = −1550°.
        wheel.k(Actions.F(Actions.s(-totalSpinAngle - rewardAngle, spinDuration, Interpolation.k), Actions.e(0.5f),
                Actions.run(new Runnable() {
            @Override
            public void run() {
                SoundManager.getInstance().playSound(SoundManager.SoundEffect.GetCoin);
                if(spinTarget == null){
                    spinButton.a0();

                    if (!adWatched) {
                        showBonusEffect();
                    }
                }

                titleLabel.w0(false);
                showReward();
            }
        })));
    }

    /**
     * Runs on every removal, including from the next and play buttons, so the lucky.pak atlas
     * loaded in buildLayout is handled before the group goes.
     */
    @Override
    public boolean a0() {

        if(((FruitGame) e.b.a.g.a.t()).getScene().W("lucky.pak")){
            ((FruitGame) e.b.a.g.a.t()).getScene().e0("lucky.pak");
        }
        System.out.println("Lucyk remove");
        return super.a0();
    }
}
