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

/**
 * Sells packs of one booster type for coins. It also offers one free row, paid by watching a
 * video, until the one_booster_free flag is stored.
 */
public class BuyBoosterDialog extends BaseDialog {
    String boosterKey = "";
    String iconName = "";
    int coinBase = 150;
    int amountBase = 1;
    CoinPurchaseButton coinCounter;
    private ArrayList<BitmapLabel> countLabels;
    private int rollIndex = 0;

    GameListener.Callback purchaseCallback;

    public BuyBoosterDialog(String iconName, String key, GameListener.Callback callback) {
        purchaseCallback = callback;

        boosterKey = key;
        this.iconName = iconName;
        int getIndex;
        // Defaults are 150 coins and 1 booster per base pack. Hammer gives 2 per pack, Color costs
        // 250, and Color rolls over 1..12 instead of 1..8.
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
        rollIndex = MathUtils.n(1, getIndex);
        if (rollIndex == 5) {
            // The roll is cleared first. Only the video-ready callback sets it back to 5, possibly
            // after the constructor has returned.
            rollIndex = 0;
            // A missing key reads as 0, so the time check then always passes.
            long lastTimeShown = GamePrefs.getLong("LastestVideoRewardedBooster", 0L);
            long now = System.currentTimeMillis();
            if (now >= lastTimeShown + 14400000L)
            {
                ScreenManager.getInstance().getGame().checkVideoReady(new GameListener.Callback() {
                    @Override
                    public void onDone() {
                        rollIndex = 5;
                    }
                });
            }

        }
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        ScreenManager.getInstance().getGame().hideLabel("BuyOneBoosterTypeDlg");
        // Start building actual dialog
        Actor bg = UiFactory.createDialogPanel(688, 4, 1.26f, 16);
        bg.n0((640 - bg.J()) / 2, 100);
        content.G0(bg);

        Actor titleBg = new RegionActor(Assets.getDialogAtlas().j("bg_title"));
        titleBg.n0(bg.K() + (bg.J() - titleBg.J()) / 2, bg.M() + bg.y() - 85);
        content.G0(titleBg);

        BitmapLabel title = new BitmapLabel(LanguageManager.getInstance().getString("buy_booster"), "fntTitle");
        title.x0(titleBg.J() - 10);
        title.N0(LanguageManager.getInstance().getScale("title_ask_challenge"));
        title.n0(titleBg.K() + 5, titleBg.M() + 30);
        title.L0(Align.center);
        content.G0(title);

        Actor avatar = new RegionActor(Assets.getMainIconAtlas().j("char"), 250, 178);
        avatar.n0(titleBg.K() + 50, titleBg.M() + titleBg.y() - 70);
        content.J0(titleBg, avatar);

        // Add dog
        final DogActor dog = new DogActor();
        dog.n0(titleBg.K() + 10, titleBg.M() + titleBg.y() - 60);
        dog.q0(0.8f);
        content.J0(titleBg, dog);

        SpineActor gecko = new SpineActor("gecko", Assets.getAtlas("spine/geckoType3.atlas"), 0.052f);
        gecko.n0(titleBg.K() + titleBg.J() - 70 - gecko.J()/2 , titleBg.M() + titleBg.y() - 65);
        gecko.updateAnimation(GameConfig.fadeDuration);
        content.J0(titleBg, gecko);

        final SpinButton closeButton = new SpinButton(Assets.getDialogAtlas().j("btn_close"));
        closeButton.n0(titleBg.K() + titleBg.J() - closeButton.J() / 2, titleBg.M() + 30);
        content.G0(closeButton);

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

        float x = bg.K() + 60;
        float y = bg.M() + 225;
        // Without the flag a fourth, free row is added, so the rows start 55 lower.
        if (!GamePrefs.hasFlag("one_booster_free")) {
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
            // A cost of 0 marks the free row, and addBoosterRow switches to the video button on
            // it.
            addBoosterRow(x, y, 0, 1, boosterKey, iconName);
        }

        coinCounter = new CoinPurchaseButton();
        coinCounter.n0(640 - coinCounter.J() + 4 + content.K(),
                titleBg.M() + titleBg.y());
        content.G0(coinCounter);
    }

    private void addBoosterRow(float x, float y, final int coinCost, final int amount, final String key, String icon) {
        Group group = new Group();
        group.n0(x, y);
        content.G0(group);

        Actor storeBtn = new VerticalFramedBar(Assets.getDialogAtlas().j("win_blur_top"), Assets.getDialogAtlas().j("win_blur_center"),
                Assets.getDialogAtlas().j("win_blur_bottom2"), 446, 125);
        storeBtn.n0(-10, -29);
        storeBtn.l0(12);// Align.bottomLeft
        group.G0(storeBtn);

        Actor icon1 = new TextureActor(Assets.getDialogAtlas().j(icon));
        icon1.n0(35, -1);
        icon1.l0(Align.center);
        icon1.q0(.9f);
        group.G0(icon1);

        Actor coinBg = new TextureActor(Assets.getDialogAtlas().j("bg_number_coin"));
        coinBg.u0(Touchable.disabled);
        coinBg.n0(icon1.K() + icon1.J() - coinBg.J(), 2);
        group.G0(coinBg);

        // Every row shows the count the player owns for this key, not the pack size. applyPurchase
        // refreshes all of them together.
        BitmapLabel count = new BitmapLabel("" + GamePrefs.getIntOr(key, 0), "button");
        count.s0(coinBg.J(), coinBg.y());
        count.N0(0.52f);
        count.L0(Align.center);
        count.n0(coinBg.K(), coinBg.M() + 6);
        group.G0(count);
        countLabels.add(count);

        BitmapLabel amountLabel = new BitmapLabel("x" + amount, "dialog_text");
        amountLabel.n0(130, 12);
        amountLabel.N0(0.9f);
        group.G0(amountLabel);

        if (coinCost == 0) {
            final SpinButton buyOneBtn = UiFactory.createFreeVideoButton();
            buyOneBtn.n0(204, -3);
            buyOneBtn.l0(Align.bottomLeft);
            buyOneBtn.addSpinListener(Actions.run(new Runnable() {
                @Override
                public void run() {
                    ScreenManager.getInstance().getGame().logEvent("my_ads", "video_reward", "buy_one_free_booster");
                    ScreenManager.getInstance().getGame().watchVideo(new GameListener.StateListener() {
                        @Override
                        public void onReward() {
                            // Storing the flag keeps the free row from being built next time.
                            // applyPurchase with cost 0 skips the coin counter and the purchase
                            // event.
                            buyOneBtn.a0();
                            GamePrefs.putBoolean("one_booster_free", true);
                            applyPurchase(1, 0, key);
                            if (purchaseCallback != null) {
                                purchaseCallback.onDone();
                            }
                        }

                        @Override
                        public void onCancel() {
                            //Empty
                        }
                    });
                }
            }));
            group.G0(buyOneBtn);
        } else {
            final SpinButton buyButton = UiFactory.createFreeCoinButton(coinCost);
            buyButton.n0(260, -3);
            buyButton.l0(Align.bottom);
            buyButton.addSpinListener(Actions.run(new Runnable() {
                @Override
                public void run() {
                    // With too few coins the tap does nothing.
                    if (GamePrefs.getCoin() < coinCost) {
                        return;
                    }

                    final BitmapLabel coinLose = new BitmapLabel("-" + coinCost + " " + LanguageManager.getInstance().getString("coins"), "dialog_text");
                    coinLose.U0(0.8f);

                    Vector2 v = new Vector2(0, 0);
                    buyButton.S(content, v);
                    coinLose.n0(v.d, v.e);
                    UiFactory.animateButtonIn(coinLose, 0.7f, 100);
                    content.G0(coinLose);

                    applyPurchase(amount, coinCost, key);
                    if (purchaseCallback != null) {
                        purchaseCallback.onDone();
                    }
                }
            }));
            group.G0(buyButton);
        }
    }

    /**
     * Adds the boosters, passes the cost to both addCoin(-cost) and spendCoin(cost), then flushes
     * prefs. After that it updates every count label.
     */
    final void applyPurchase(int amount, int coinCost, String boosterKey) {
        GamePrefs.putInt(boosterKey, GamePrefs.getInt(boosterKey) + amount);
        GamePrefs.addCoin(-coinCost);
        GamePrefs.spendCoin(coinCost);

        GamePrefs.flushPrefs();

        if (countLabels != null) {
            for (BitmapLabel count : countLabels) {
                count.Q0("" + GamePrefs.getIntOr(boosterKey, 0));
            }
        }
        // coinCounter is only updated on paid purchases, and it only exists after buildLayout has
        // run.
        if (coinCost > 0) {
            coinCounter.setCoins(GamePrefs.getCoin());
            ScreenManager.getInstance().getGame().logEvent("my_game", "buy_booster", boosterKey);
        }
    }

    /**
     * Leaves out setInputEnabled(false), so input stays as it was while this dialog is open.
     */
    @Override
    protected void resetGameState() {
        ScreenManager.getInstance().getGame().getStatus();
    }
}
