package app.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import e.b.a.v.a.Actor;
import e.b.a.v.a.Group;
import e.b.a.v.a.Touchable;
import e.b.a.v.a.j.Actions;
import app.board.BitmapLabel;
import app.board.CoinPurchaseButton;
import app.board.DogActor;
import app.board.RegionActor;
import app.board.SpinButton;
import app.board.TextureActor;
import app.board.VerticalFramedBar;
import app.spine.SpineActor;
import app.text.LanguageManager;
import app.text.ScreenManager;
import app.text.SoundManager;
import app.levelhard.LevelScreen;
import app.ui.Assets;
import app.ui.GameConfig;
import app.ui.UiFactory;
import game.board.GameListener;
import game.board.GamePrefs;
import game.board.Level;

public class ShopDialog extends BaseDialog {
    private LevelScreen gameScreen;
    int shopOpenCount;
    CoinPurchaseButton coinLabel;

    public ShopDialog(LevelScreen screen) {
        gameScreen = screen;
        ScreenManager.getInstance().getGame().logEvent("visit_shop", "shop", "ShopDlg");
    }

    /**
     * Plays a ten-coin animation towards (targetX, targetY). The coins are credited only once,
     * when the last coin lands, not once per coin.
     */
    private void spawnCoinBurst(float targetX, float targetY, final int coinValue) {
        final Group burstGroup = new Group();
        G0(burstGroup);

        TextureActor blurActor = new TextureActor(Assets.getDialogAtlas().j("blur"));
        blurActor.s0(gameScreen.h0(), gameScreen.e0());
        burstGroup.G0(blurActor);

        float centerX = gameScreen.h0() / 2.0F;
        float centerY = gameScreen.e0() / 2.0F;

        // Each coin starts at the centre plus a multiple of 50 on each axis, from -150 to 150.
        // That gives 49 possible spots, so coins can overlap.
        for (int index = 0; index < 10; index++) {
            final TextureActor coinSprite = new TextureActor(Assets.getDialogAtlas().j("coin"));
            coinSprite.l0(1);
            coinSprite.q0(0.1F);
            coinSprite.n0(centerX + MathUtils.random(-3, 3) * 50,
                    centerY + MathUtils.random(-3, 3) * 50);
            burstGroup.G0(coinSprite);
            coinSprite.k(
                    Actions.G(
                            Actions.B(1.2F, 1.2F, 0.5F, Interpolation.l),
                            Actions.e(0.5F),
                            Actions.k(targetX, targetY, 0.4F),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    coinSprite.a0();
                                    SoundManager.getInstance().play(SoundManager.SoundEffect.GetCoin);
                                    // Only the blur backdrop is left once the last coin has landed
                                    if (burstGroup.T0().e == 1) {
                                        burstGroup.a0();
                                        // Runs once per burst because the last coin is the only
                                        // one that finds the group down to one child. A 100-coin
                                        // reward adds 100 in total, not 1000.
                                        GamePrefs.addCoin(coinValue);
                                        GamePrefs.flushPrefs();
                                        // coinLabel is dereferenced here and in buyBooster, so
                                        // buildLayout must have run first.
                                        coinLabel.setCoins(GamePrefs.getCoin());
                                    }
                                }
                            })
                    )
            );
        }
    }

    /**
     * Does not check the balance; the buy button's handler only calls this when coins are at least
     * price.
     */
    private void buyBooster(int amount, int price, String boosterKey, BitmapLabel amountLabel) {
        // The booster count is raised before coins are taken. All changes are saved by the single
        // flush below.
        GamePrefs.putInt(boosterKey, GamePrefs.getInt(boosterKey) + amount);
        GamePrefs.addCoin(-price);
        GamePrefs.spendCoin(price);
        GamePrefs.flushPrefs();
        // Updates the row's count label with the stored total, defaulting to 0.
        amountLabel.Q0("" + GamePrefs.getIntOr(boosterKey, 0));
        // A zero-price purchase still grants the booster, but it neither refreshes the coin
        // display nor logs an event.
        if (price > 0) {
            coinLabel.setCoins(GamePrefs.getCoin());
            ScreenManager.getInstance().getGame().logEvent("my_game", "buy_booster", boosterKey);
        }
        // Lets the level screen show the new booster counts straight away.
        gameScreen.refreshBoosters();
    }

    private void addShopItem(float rowX, float rowY, final int price, final int amount, final String boosterKey, String iconName, float sideImageOffset) {
        Group itemRow = new Group();
        itemRow.n0(rowX, rowY);
        content.G0(itemRow);

        Actor priceBar = new VerticalFramedBar(
                Assets.getDialogAtlas().j("win_blur_top"),
                Assets.getDialogAtlas().j("win_blur_center"),
                Assets.getDialogAtlas().j("win_blur_bottom2"),
                446.0F, 125.0F
        );
        priceBar.n0(-10.0F, -29.0F);
        priceBar.l0(12);
        itemRow.G0(priceBar);

        TextureActor itemIcon = new TextureActor(Assets.getDialogAtlas().j(iconName));
        itemIcon.n0(35.0F, -1.0F);
        itemIcon.l0(1);
        itemIcon.q0(0.9F);
        itemRow.G0(itemIcon);

        TextureActor coinBackground = new TextureActor(Assets.getDialogAtlas().j("bg_number_coin"));
        coinBackground.u0(Touchable.disabled);
        coinBackground.n0(itemIcon.K() + itemIcon.J() - coinBackground.J(), 2.0F);
        itemRow.G0(coinBackground);

        // Despite its name, this label shows how many of the booster the player owns, not the
        // price. buyBooster rewrites it after each purchase.
        final BitmapLabel priceLabel = new BitmapLabel("" + GamePrefs.getIntOr(boosterKey, 0), "button");
        priceLabel.s0(coinBackground.J(), coinBackground.y());
        priceLabel.N0(0.52F);
        priceLabel.L0(1);
        priceLabel.n0(coinBackground.K(), coinBackground.M() + 6.0F);
        itemRow.G0(priceLabel);

        BitmapLabel quantityLabel = new BitmapLabel("x" + amount, "dialog_text");
        quantityLabel.n0(145.0F, 12.0F);
        quantityLabel.N0(0.9F);
        itemRow.G0(quantityLabel);

        final SpinButton buyButton = UiFactory.createFreeCoinButton(price);
        buyButton.n0(260.0F, -3.0F);
        buyButton.l0(4);
        buyButton.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // A balance exactly equal to price is enough and leaves zero coins.
                if (GamePrefs.getCoin() < price) {
                    onItemSelected(buyButton, 1);
                } else {
                    BitmapLabel costLabel = new BitmapLabel("-" + price + " " + LanguageManager.getInstance().getString("coins"), "dialog_text");
                    costLabel.U0(0.8F);
                    Actor priceButton = buyButton;
                    Group contentGroup = content;
                    Vector2 pos = new Vector2(0.0F, 0.0F);
                    priceButton.S(contentGroup, pos);
                    costLabel.n0(pos.x, pos.y);
                    UiFactory.animateButtonIn(costLabel, 0.7F, 100.0F);
                    content.G0(costLabel);
                    // The floating "-price coins" label is added before the purchase runs, so it
                    // appears even though buyBooster refreshes labels afterwards.
                    buyBooster(amount, price, boosterKey, priceLabel);
                }
            }
        }));
        itemRow.G0(buyButton);
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();

        ScreenManager.getInstance().getGame().logScreen("ShopDlg");

        // Every build of the layout adds one to the stored shop-open count and saves it at once.
        // The field keeps the new value.
        shopOpenCount = GamePrefs.getInt("Shop_Launch");
        GamePrefs.putInt("Shop_Launch", ++shopOpenCount);
        GamePrefs.flushPrefs();

        Level level = gameScreen.getLevelData();
        Actor backPanel = UiFactory.createDialogPanel(688.0F, 4, 1.26F, 16.0F);
        backPanel.n0((640.0F - backPanel.J()) / 2.0F, 100.0F);
        content.G0(backPanel);

        Actor titlePanel = new RegionActor(Assets.getDialogAtlas().j("bg_title"));
        titlePanel.n0(backPanel.K() + (backPanel.J() - titlePanel.J()) / 2.0F,
                backPanel.M() + backPanel.y() - 85.0F);
        content.G0(titlePanel);

        BitmapLabel shopTitle = new BitmapLabel(LanguageManager.getInstance().getString("dlg_title_shop"), "fntTitle");
        shopTitle.x0(titlePanel.J() - 10.0F);
        shopTitle.N0(LanguageManager.getInstance().getScale("title_ask_challenge"));
        shopTitle.n0(titlePanel.K() + 5.0F, titlePanel.M() + 30.0F);
        shopTitle.L0(1);
        content.G0(shopTitle);

        Actor characterActor = new RegionActor(Assets.getMainIconAtlas().j("char"), 250.0F, 178.0F);
        characterActor.n0(titlePanel.K() + 50.0F, titlePanel.M() + titlePanel.y() - 70.0F);
        content.J0(titlePanel, characterActor);

        DogActor dogActor = new DogActor();
        dogActor.n0(titlePanel.K() + 10.0F, titlePanel.M() + titlePanel.y() - 60.0F);
        dogActor.q0(0.8F);
        content.J0(titlePanel, dogActor);

        SpineActor geckoActor = new SpineActor("gecko", Assets.loadAtlas("spine/geckoType3.atlas"), 0.052F);
        geckoActor.n0(titlePanel.K() + titlePanel.J() - 70.0F - geckoActor.J() / 2.0F,
                titlePanel.M() + titlePanel.y() - 65.0F);
        geckoActor.updateAnimation(GameConfig.fadeDuration);
        content.J0(titlePanel, geckoActor);

        SpinButton closeButton = new SpinButton(Assets.getDialogAtlas().j("btn_close"));
        closeButton.n0(titlePanel.K() + titlePanel.J() - closeButton.J() / 2.0F,
                titlePanel.M() + 30.0F);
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

        // Rows go upward from 210 above the panel's base in steps of 130: 210, 340, 470.
        float rowStartX = backPanel.K() + 60.0F;
        float rowStartY = backPanel.M() + 210.0F;

        // Hammer gives 2 for 150 coins; Thunder and Boom give 1 each for the same price.
        addShopItem(rowStartX, rowStartY, 150, 2, "Hammer", "collect_fruit", 285.0F);
        rowStartY += 130.0F;

        addShopItem(rowStartX, rowStartY, 150, 1, "Thunder", "thunder", 285.0F);
        rowStartY += 130.0F;

        addShopItem(rowStartX, rowStartY, 150, 1, "Boom", "bomb", 340.0F);

        final FreeCoinLarge freeCoinSection = new FreeCoinLarge();
        freeCoinSection.n0((640.0F - freeCoinSection.J()) / 2.0F, backPanel.M() + 27.0F);
        freeCoinSection.setAvailable(false);
        freeCoinSection.setClaimListener(new GameListener.Callback() {
            @Override
            public void call() {
                // The reward is 100 coins. spawnCoinBurst adds them after its animation, not at
                // this point.
                ScreenManager.getInstance().getGame().logEvent("my_ads", "video_reward", "win_dlg_100_coin");
                ScreenManager.getInstance().getGame().showRewardedVideo(new GameListener.StateListener() {
                    @Override
                    public void onRewarded() {
                        SoundManager.getInstance().play(SoundManager.SoundEffect.GetCoin);
                        // coinLabel is assigned further down in this method. The reward callback
                        // only runs later, so it is set by then.
                        Actor coinTarget = coinLabel;
                        Vector2 pos = new Vector2(0.0F, 0.0F);
                        coinTarget.V(pos);
                        spawnCoinBurst(pos.x, pos.y, 100);
                        freeCoinSection.onRewardClaimed();
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
            }
        });
        content.G0(freeCoinSection);

        coinLabel = new CoinPurchaseButton();
        coinLabel.n0(640.0F - coinLabel.J() + 4.0F + content.K(), titlePanel.M() + titlePanel.y());
        content.G0(coinLabel);

        // The level's mode is logged by id each time the shop layout is built.
        ScreenManager.getInstance().getGame().logGameMode(Level.GameMode.toId(level.mode));
    }

    private void onItemSelected(SpinButton clickedButton, int count) {
    }

    @Override
    protected void onDismissed() {
        // Closing the shop restarts the level on the owning screen. The null check covers a dialog
        // built with no screen.
        if (gameScreen != null) {
            gameScreen.retryLevel();
        }
    }

    @Override
    protected void resetGameState() {
        ScreenManager.getInstance().getGame().resetState();
    }
}
