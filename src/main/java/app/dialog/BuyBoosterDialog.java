/*
 * Sells one booster type for coins, plus an optional free single through a rewarded video. The
 * constructor sets the unit price and unit amount from the booster key and draws a random roll.
 * buildLayout builds the header art, close button and coin counter, then stacks rows with
 * addBoosterRow. Each row's button either checks coins or plays a video, and both paths end in
 * applyPurchase. applyPurchase updates and saves prefs, refreshes every row's count label and the
 * coin counter, and then purchaseCallback runs. resetGameState is overridden so that opening this
 * dialog does not disable game input.
 */
package app.dialog;

import app.board.BitmapLabel;
import app.board.CoinPurchaseButton;
import app.board.DogActor;
import app.board.RegionActor;
import app.board.SpinButton;
import app.board.TextureActor;
import app.board.VerticalFramedBar;
import game.board.GameListener;
import game.board.GamePrefs;
import app.spine.SpineActor;
import app.text.LanguageManager;
import app.text.ScreenManager;
import app.ui.Assets;
import app.ui.GameConfig;
import app.ui.UiFactory;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class BuyBoosterDialog extends BaseDialog {
    String boosterKey = "";
    String iconName = "";
    /**
     * coinBase is the price of one unit and amountBase is how many boosters one unit gives; the
     * bundle rows are priced from both.
     */
    int coinBase = 150;
    int amountBase = 1;
    CoinPurchaseButton coinCounter;
    /**
     * One label per row; all rows sell the same key, so every label shows the same stored count.
     */
    private ArrayList<BitmapLabel> countLabels;
    private int rollIndex = 0;

    GameListener.Callback purchaseCallback;

    public BuyBoosterDialog(String iconName, String key, GameListener.Callback callback) {
        purchaseCallback = callback;

        boosterKey = key;
        this.iconName = iconName;
        int getIndex;
        // "Hammer" gives 2 boosters per unit at 150 coins; "Color" costs 250 per unit and rolls up
        // to 12 instead of 8; other keys give 1 for 150.
        if (key.equals("Hammer")) {
            amountBase = 2;
            getIndex = 8;
        } else if (key.equals("Color")) {
            coinBase = 250;
            getIndex = 12;
        } else {
            getIndex = 8;
        }
        // A roll of 5 is kept only when four hours have passed since the stored time and a video is ready
        rollIndex = MathUtils.random(1, getIndex);
        if (rollIndex == 5) {
            // Reset first, so the roll stays 0 unless the time check passes and checkVideoReady
            // runs its callback.
            rollIndex = 0;
            long lastTimeShown = GamePrefs.getLong("LastestVideoRewardedBooster", 0L);
            long now = System.currentTimeMillis();
            // With no stored time the default of 0 makes this check pass.
            if (now >= lastTimeShown + 14400000L)
            {
                ScreenManager.getInstance().getGame().checkVideoReady(new GameListener.Callback() {
                    @Override
                    public void run() {
                        rollIndex = 5;
                    }
                });
            }

        }
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        ScreenManager.getInstance().getGame().logScreen("BuyOneBoosterTypeDlg");
        // Start building actual dialog
        Actor bg = UiFactory.createDialogPanel(688, 4, 1.26f, 16);
        // The panel is centred in the 640-wide content group and starts 100 units up.
        bg.setPosition((640 - bg.getWidth()) / 2, 100);
        content.addActor(bg);

        Actor titleBg = new RegionActor(Assets.getDialogAtlas().findRegion("bg_title"));
        titleBg.setPosition(bg.getX() + (bg.getWidth() - titleBg.getWidth()) / 2, bg.getY() + bg.getHeight() - 85);
        content.addActor(titleBg);

        BitmapLabel title = new BitmapLabel(LanguageManager.getInstance().getString("buy_booster"), "fntTitle");
        title.setWidth(titleBg.getWidth() - 10);
        title.setFontScale(LanguageManager.getInstance().getScale("title_ask_challenge"));
        title.setPosition(titleBg.getX() + 5, titleBg.getY() + 30);
        title.setAlignment(Align.center);
        content.addActor(title);

        Actor avatar = new RegionActor(Assets.getMainIconAtlas().findRegion("char"), 250, 178);
        avatar.setPosition(titleBg.getX() + 50, titleBg.getY() + titleBg.getHeight() - 70);
        // addActorAfter inserts each actor right after titleBg, so the later gecko ends up drawn
        // beneath the dog, and the dog beneath the avatar, with all three above the banner.
        content.addActorAfter(titleBg, avatar);

        // Add dog
        final DogActor dog = new DogActor();
        dog.setPosition(titleBg.getX() + 10, titleBg.getY() + titleBg.getHeight() - 60);
        dog.setScale(0.8f);
        content.addActorAfter(titleBg, dog);

        SpineActor gecko = new SpineActor("gecko", Assets.loadAtlas("spine/geckoType3.atlas"), 0.052f);
        gecko.setPosition(titleBg.getX() + titleBg.getWidth() - 70 - gecko.getWidth()/2 , titleBg.getY() + titleBg.getHeight() - 65);
        gecko.updateAnimation(GameConfig.fadeDuration);
        content.addActorAfter(titleBg, gecko);

        final SpinButton closeButton = new SpinButton(Assets.getDialogAtlas().findRegion("btn_close"));
        // The close button is centred on the banner's right edge.
        closeButton.setPosition(titleBg.getX() + titleBg.getWidth() - closeButton.getWidth() / 2, titleBg.getY() + 30);
        content.addActor(closeButton);

        closeButton.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                runAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }));
            }
        }));

        countLabels = new ArrayList<BitmapLabel>(3);

        float x = bg.getX() + 60;
        float y = bg.getY() + 225;
        if (!GamePrefs.hasFlag("one_booster_free")) {
            // When the free row is added, the stack starts 55 lower so that four rows fit in the
            // panel.
            y -= 55;
        }

        // bundles of four and two come at a discount
        addBoosterRow(x, y, (int) (coinBase * 4 * 0.8), amountBase * 4, boosterKey, iconName);
        y += 110;
        addBoosterRow(x, y, (int) (coinBase * 2 * 0.9), amountBase * 2, boosterKey, iconName);
        y += 110;
        addBoosterRow(x, y, coinBase, amountBase, boosterKey, iconName);

        if (!GamePrefs.hasFlag("one_booster_free")) {
            y += 110;
            // A cost of 0 marks the free video row, which gives a fixed 1 and not amountBase.
            addBoosterRow(x, y, 0, 1, boosterKey, iconName);
        }

        coinCounter = new CoinPurchaseButton();
        // Right-aligned to the content group's right edge (shifted by content.getX()) and placed
        // on top of the title banner.
        coinCounter.setPosition(640 - coinCounter.getWidth() + 4 + content.getX(),
                titleBg.getY() + titleBg.getHeight());
        content.addActor(coinCounter);
    }

    private void addBoosterRow(float x, float y, final int coinCost, final int amount, final String key, String icon) {
        Group group = new Group();
        group.setPosition(x, y);
        content.addActor(group);

        Actor storeBtn = new VerticalFramedBar(Assets.getDialogAtlas().findRegion("win_blur_top"), Assets.getDialogAtlas().findRegion("win_blur_center"),
                Assets.getDialogAtlas().findRegion("win_blur_bottom2"), 446, 125);
        storeBtn.setPosition(-10, -29);
        storeBtn.setOrigin(12);// Align.bottomLeft
        group.addActor(storeBtn);

        Actor icon1 = new TextureActor(Assets.getDialogAtlas().findRegion(icon));
        icon1.setPosition(35, -1);
        icon1.setOrigin(Align.center);
        icon1.setScale(.9f);
        group.addActor(icon1);

        Actor coinBg = new TextureActor(Assets.getDialogAtlas().findRegion("bg_number_coin"));
        coinBg.setTouchable(Touchable.disabled);
        coinBg.setPosition(icon1.getX() + icon1.getWidth() - coinBg.getWidth(), 2);
        group.addActor(coinBg);

        // Shows the stored booster count for the key, or 0 if none is stored.
        BitmapLabel count = new BitmapLabel("" + GamePrefs.getIntOr(key, 0), "button");
        count.setSize(coinBg.getWidth(), coinBg.getHeight());
        count.setFontScale(0.52f);
        count.setAlignment(Align.center);
        count.setPosition(coinBg.getX(), coinBg.getY() + 6);
        group.addActor(count);
        countLabels.add(count);

        BitmapLabel amountLabel = new BitmapLabel("x" + amount, "dialog_text");
        amountLabel.setPosition(130, 12);
        amountLabel.setFontScale(0.9f);
        group.addActor(amountLabel);

        // A zero cost chooses the rewarded-video button instead of a coin button.
        if (coinCost == 0) {
            final SpinButton buyOneBtn = UiFactory.createFreeVideoButton();
            buyOneBtn.setPosition(204, -3);
            buyOneBtn.setOrigin(Align.bottomLeft);
            buyOneBtn.addSpinListener(Actions.run(new Runnable() {
                @Override
                public void run() {
                    ScreenManager.getInstance().getGame().logEvent("my_ads", "video_reward", "buy_one_free_booster");
                    ScreenManager.getInstance().getGame().showRewardedVideo(new GameListener.StateListener() {
                        @Override
                        public void onSuccess() {
                            // On success the button goes away and the flag is saved, so later
                            // openings show no free row; applyPurchase with cost 0 grants one
                            // booster and leaves coins alone.
                            buyOneBtn.remove();
                            GamePrefs.putBoolean("one_booster_free", true);
                            applyPurchase(1, 0, key);
                            if (purchaseCallback != null) {
                                purchaseCallback.run();
                            }
                        }

                        @Override
                        public void onFailure() {
                            //Empty
                        }
                    });
                }
            }));
            group.addActor(buyOneBtn);
        } else {
            final SpinButton buyButton = UiFactory.createFreeCoinButton(coinCost);
            buyButton.setPosition(260, -3);
            buyButton.setOrigin(Align.bottom);
            buyButton.addSpinListener(Actions.run(new Runnable() {
                @Override
                public void run() {
                    // With too few coins the tap does nothing and gives no feedback.
                    if (GamePrefs.getCoin() < coinCost) {
                        return;
                    }

                    final BitmapLabel coinLose = new BitmapLabel("-" + coinCost + " " + LanguageManager.getInstance().getString("coins"), "dialog_text");
                    coinLose.setFontScale(0.8f);

                    // Converts the button's local origin into content coordinates, so the floating
                    // "-N coins" label starts where the button is.
                    Vector2 v = new Vector2(0, 0);
                    buyButton.localToAscendantCoordinates(content, v);
                    coinLose.setPosition(v.x, v.y);
                    UiFactory.animateButtonIn(coinLose, 0.7f, 100);
                    content.addActor(coinLose);

                    // Prefs and labels are updated before purchaseCallback runs, so the callback
                    // sees the new count.
                    applyPurchase(amount, coinCost, key);
                    if (purchaseCallback != null) {
                        purchaseCallback.run();
                    }
                }
            }));
            group.addActor(buyButton);
        }
    }

    final void applyPurchase(int amount, int coinCost, String boosterKey) {
        GamePrefs.putInt(boosterKey, GamePrefs.getInt(boosterKey) + amount);
        GamePrefs.addCoin(-coinCost);
        GamePrefs.spendCoin(coinCost);

        // Saves the new count and coin total right away.
        GamePrefs.flushPrefs();

        // Null until buildLayout runs; otherwise every row label is refreshed to the new stored
        // count.
        if (countLabels != null) {
            for (BitmapLabel count : countLabels) {
                count.setText("" + GamePrefs.getIntOr(boosterKey, 0));
            }
        }
        // Only paid purchases refresh the coin counter and log a purchase event; the free video
        // path skips both.
        if (coinCost > 0) {
            coinCounter.setCoins(GamePrefs.getCoin());
            ScreenManager.getInstance().getGame().logEvent("my_game", "buy_booster", boosterKey);
        }
    }

    @Override
    protected void resetGameState() {
        ScreenManager.getInstance().getGame().getStatus();
    }
}
