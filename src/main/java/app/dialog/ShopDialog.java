/*
 * Builds the coin shop opened from a level screen: three booster rows bought with coins, a
 * rewarded-video section worth 100 coins, and a balance display. A purchase checks the saved
 * balance and writes the change through GamePrefs. It then refreshes the row's owned count and the
 * balance, and asks the level screen to reload its boosters. The video path ends in
 * spawnCoinBurst, which credits the coins only when its animation ends. Dismissing the shop makes
 * the level screen retry its level.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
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
    /**
     * This balance display is read by purchases, the coin burst and the video reward. It is
     * assigned only near the end of buildLayout, so those callbacks depend on running after that.
     */
    CoinPurchaseButton coinLabel;

    public ShopDialog(LevelScreen screen) {
        gameScreen = screen;
        ScreenManager.getInstance().getGame().logEvent("visit_shop", "shop", "ShopDlg");
    }

    /**
     * Plays a full-screen coin animation toward a stage point. It adds coinValue to the saved
     * balance once, when the last of the ten coins arrives, not once per coin.
     */
    private void spawnCoinBurst(float targetX, float targetY, final int coinValue) {
        final Group burstGroup = new Group();
        addActor(burstGroup);

        TextureActor blurActor = new TextureActor(Assets.getDialogAtlas().findRegion("blur"));
        blurActor.setSize(gameScreen.getWidth(), gameScreen.getHeight());
        burstGroup.addActor(blurActor);

        float centerX = gameScreen.getWidth() / 2.0F;
        float centerY = gameScreen.getHeight() / 2.0F;

        for (int index = 0; index < 10; index++) {
            final TextureActor coinSprite = new TextureActor(Assets.getDialogAtlas().findRegion("coin"));
            coinSprite.setOrigin(1);
            coinSprite.setScale(0.1F);
            // random(-3, 3) gives an integer from -3 to 3, so each coin starts on a 50-pixel grid
            // up to 150 pixels from the centre. For example, rolls of -2 and 1 give centre minus
            // 100 across and plus 50 up.
            coinSprite.setPosition(centerX + MathUtils.random(-3, 3) * 50,
                    centerY + MathUtils.random(-3, 3) * 50);
            burstGroup.addActor(coinSprite);
            // Each coin grows from 0.1 to 1.2 over 0.5 s, waits 0.5 s, then flies to the target in
            // 0.4 s. All ten share these timings, so they land together about 1.4 s after the
            // burst starts.
            coinSprite.addAction(
                    Actions.sequence(
                            Actions.scaleTo(1.2F, 1.2F, 0.5F, Interpolation.exp5Out),
                            Actions.delay(0.5F),
                            Actions.moveTo(targetX, targetY, 0.4F),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    coinSprite.remove();
                                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetCoin);
                                    // Only the blur backdrop is left once the last coin has landed
                                    if (burstGroup.getChildren().size == 1) {
                                        burstGroup.remove();
                                        // The payout depends on the group's remaining child count,
                                        // so it happens once, whichever coin's runnable runs last.
                                        GamePrefs.addCoin(coinValue);
                                        GamePrefs.flushPrefs();
                                        coinLabel.setCoins(GamePrefs.getCoin());
                                    }
                                }
                            })
                    )
            );
        }
    }

    /**
     * Adds amount to the saved counter under boosterKey and takes price from the balance through
     * addCoin with a negative value. It also passes price to spendCoin, then saves before the
     * label reads the counter back.
     */
    private void buyBooster(int amount, int price, String boosterKey, BitmapLabel amountLabel) {
        GamePrefs.putInt(boosterKey, GamePrefs.getInt(boosterKey) + amount);
        GamePrefs.addCoin(-price);
        GamePrefs.spendCoin(price);
        GamePrefs.flushPrefs();
        amountLabel.setText("" + GamePrefs.getIntOr(boosterKey, 0));
        // With a price of zero, the balance display and the purchase log are skipped, but the
        // counter and the screen's boosters still update.
        if (price > 0) {
            coinLabel.setCoins(GamePrefs.getCoin());
            ScreenManager.getInstance().getGame().logEvent("my_game", "buy_booster", boosterKey);
        }
        gameScreen.refreshBoosters();
    }

    /**
     * Builds one booster row in a group at (rowX, rowY) and wires its buy button; the row's own
     * coordinates below are relative to that group.
     */
    private void addShopItem(float rowX, float rowY, final int price, final int amount, final String boosterKey, String iconName, float sideImageOffset) {
        Group itemRow = new Group();
        itemRow.setPosition(rowX, rowY);
        content.addActor(itemRow);

        Actor priceBar = new VerticalFramedBar(
                Assets.getDialogAtlas().findRegion("win_blur_top"),
                Assets.getDialogAtlas().findRegion("win_blur_center"),
                Assets.getDialogAtlas().findRegion("win_blur_bottom2"),
                446.0F, 125.0F
        );
        priceBar.setPosition(-10.0F, -29.0F);
        priceBar.setOrigin(12);
        itemRow.addActor(priceBar);

        TextureActor itemIcon = new TextureActor(Assets.getDialogAtlas().findRegion(iconName));
        itemIcon.setPosition(35.0F, -1.0F);
        itemIcon.setOrigin(1);
        itemIcon.setScale(0.9F);
        itemRow.addActor(itemIcon);

        TextureActor coinBackground = new TextureActor(Assets.getDialogAtlas().findRegion("bg_number_coin"));
        coinBackground.setTouchable(Touchable.disabled);
        // Right-aligns the badge with the icon's right edge: x = 35 + icon width - badge width.
        coinBackground.setPosition(itemIcon.getX() + itemIcon.getWidth() - coinBackground.getWidth(), 2.0F);
        itemRow.addActor(coinBackground);

        // This label shows how many of this booster the player owns, not the price, and buyBooster
        // rewrites it after each purchase.
        final BitmapLabel priceLabel = new BitmapLabel("" + GamePrefs.getIntOr(boosterKey, 0), "button");
        priceLabel.setSize(coinBackground.getWidth(), coinBackground.getHeight());
        priceLabel.setFontScale(0.52F);
        priceLabel.setAlignment(1);
        priceLabel.setPosition(coinBackground.getX(), coinBackground.getY() + 6.0F);
        itemRow.addActor(priceLabel);

        BitmapLabel quantityLabel = new BitmapLabel("x" + amount, "dialog_text");
        quantityLabel.setPosition(145.0F, 12.0F);
        quantityLabel.setFontScale(0.9F);
        itemRow.addActor(quantityLabel);

        final SpinButton buyButton = UiFactory.createFreeCoinButton(price);
        buyButton.setPosition(260.0F, -3.0F);
        buyButton.setOrigin(4);
        buyButton.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // With 100 coins and a price of 150, the player only gets the not-enough-coins
                // toast; with 150 or more, the purchase goes ahead.
                if (GamePrefs.getCoin() < price) {
                    onItemSelected(buyButton, 1);
                } else {
                    BitmapLabel costLabel = new BitmapLabel("-" + price + " " + LanguageManager.getInstance().getString("coins"), "dialog_text");
                    costLabel.setFontScale(0.8F);
                    Actor priceButton = buyButton;
                    Group contentGroup = content;
                    Vector2 pos = new Vector2(0.0F, 0.0F);
                    // Converts the button's origin into content coordinates, so the floating cost
                    // text, such as "-150 coins", starts at the button.
                    priceButton.localToAscendantCoordinates(contentGroup, pos);
                    costLabel.setPosition(pos.x, pos.y);
                    UiFactory.animateButtonIn(costLabel, 0.7F, 100.0F);
                    content.addActor(costLabel);
                    buyBooster(amount, price, boosterKey, priceLabel);
                }
            }
        }));
        itemRow.addActor(buyButton);
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();

        ScreenManager.getInstance().getGame().logScreen("ShopDlg");

        // Each layout build counts as one shop opening: a stored 3 becomes 4 and is saved at once.
        shopOpenCount = GamePrefs.getInt("Shop_Launch");
        GamePrefs.putInt("Shop_Launch", ++shopOpenCount);
        GamePrefs.flushPrefs();

        Level level = gameScreen.getLevelData();
        Actor backPanel = UiFactory.createDialogPanel(688.0F, 4, 1.26F, 16.0F);
        // Centres the panel in a 640-wide layout; a 500-wide panel, for example, would sit at x
        // 70.
        backPanel.setPosition((640.0F - backPanel.getWidth()) / 2.0F, 100.0F);
        content.addActor(backPanel);

        Actor titlePanel = new RegionActor(Assets.getDialogAtlas().findRegion("bg_title"));
        // The title plate is centred on the panel, with its bottom 85 pixels below the panel's top
        // edge.
        titlePanel.setPosition(backPanel.getX() + (backPanel.getWidth() - titlePanel.getWidth()) / 2.0F,
                backPanel.getY() + backPanel.getHeight() - 85.0F);
        content.addActor(titlePanel);

        BitmapLabel shopTitle = new BitmapLabel(LanguageManager.getInstance().getString("dlg_title_shop"), "fntTitle");
        shopTitle.setWidth(titlePanel.getWidth() - 10.0F);
        shopTitle.setFontScale(LanguageManager.getInstance().getScale("title_ask_challenge"));
        shopTitle.setPosition(titlePanel.getX() + 5.0F, titlePanel.getY() + 30.0F);
        shopTitle.setAlignment(1);
        content.addActor(shopTitle);

        Actor characterActor = new RegionActor(Assets.getMainIconAtlas().findRegion("char"), 250.0F, 178.0F);
        characterActor.setPosition(titlePanel.getX() + 50.0F, titlePanel.getY() + titlePanel.getHeight() - 70.0F);
        // addActorAfter inserts each decoration directly after titlePanel. After all three calls,
        // the child order is titlePanel, gecko, dog, character, shopTitle, so they draw over the
        // plate but under the title text.
        content.addActorAfter(titlePanel, characterActor);

        DogActor dogActor = new DogActor();
        dogActor.setPosition(titlePanel.getX() + 10.0F, titlePanel.getY() + titlePanel.getHeight() - 60.0F);
        dogActor.setScale(0.8F);
        content.addActorAfter(titlePanel, dogActor);

        SpineActor geckoActor = new SpineActor("gecko", Assets.loadAtlas("spine/geckoType3.atlas"), 0.052F);
        geckoActor.setPosition(titlePanel.getX() + titlePanel.getWidth() - 70.0F - geckoActor.getWidth() / 2.0F,
                titlePanel.getY() + titlePanel.getHeight() - 65.0F);
        geckoActor.updateAnimation(GameConfig.fadeDuration);
        content.addActorAfter(titlePanel, geckoActor);

        SpinButton closeButton = new SpinButton(Assets.getDialogAtlas().findRegion("btn_close"));
        closeButton.setPosition(titlePanel.getX() + titlePanel.getWidth() - closeButton.getWidth() / 2.0F,
                titlePanel.getY() + 30.0F);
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

        float rowStartX = backPanel.getX() + 60.0F;
        // Rows are 130 pixels apart, starting 210 above the panel bottom: Hammer at +210, Thunder
        // at +340, Boom at +470.
        float rowStartY = backPanel.getY() + 210.0F;

        // Every row costs 150 coins; the Hammer row gives two boosters, the others one.
        addShopItem(rowStartX, rowStartY, 150, 2, "Hammer", "collect_fruit", 285.0F);
        rowStartY += 130.0F;

        addShopItem(rowStartX, rowStartY, 150, 1, "Thunder", "thunder", 285.0F);
        rowStartY += 130.0F;

        addShopItem(rowStartX, rowStartY, 150, 1, "Boom", "bomb", 340.0F);

        final FreeCoinLarge freeCoinSection = new FreeCoinLarge();
        freeCoinSection.setPosition((640.0F - freeCoinSection.getWidth()) / 2.0F, backPanel.getY() + 27.0F);
        freeCoinSection.setBgVisible(false);
        freeCoinSection.setCloseListener(new GameListener.Callback() {
            @Override
            public void run() {
                // The section's close callback starts a rewarded video rather than closing
                // anything, and coins are granted only from onSuccess.
                ScreenManager.getInstance().getGame().logEvent("my_ads", "video_reward", "win_dlg_100_coin");
                ScreenManager.getInstance().getGame().showRewardedVideo(new GameListener.StateListener() {
                    @Override
                    public void onSuccess() {
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetCoin);
                        Actor coinTarget = coinLabel;
                        Vector2 pos = new Vector2(0.0F, 0.0F);
                        // Every burst coin flies to the stage position of the balance display's
                        // origin. coinLabel is assigned later in buildLayout, which ends before
                        // this callback can run.
                        coinTarget.localToStageCoordinates(pos);
                        spawnCoinBurst(pos.x, pos.y, 100);
                        freeCoinSection.dismiss();
                    }

                    // A failed video grants nothing and leaves the free-coin section in place.
                    @Override
                    public void onFailure() {
                    }
                });
            }
        });
        content.addActor(freeCoinSection);

        coinLabel = new CoinPurchaseButton();
        // Places the balance at the right edge of the 640 layout, shifted by the content group's x
        // plus 4, level with the top of the title plate.
        coinLabel.setPosition(640.0F - coinLabel.getWidth() + 4.0F + content.getX(), titlePanel.getY() + titlePanel.getHeight());
        content.addActor(coinLabel);

        ScreenManager.getInstance().getGame().logGameMode(Level.GameMode.toId(level.mode));
    }

    /**
     * Both arguments are ignored; the only effect is the not-enough-coins toast.
     */
    private void onItemSelected(SpinButton clickedButton, int count) {
        ScreenManager.getInstance().getGame().showToast(LanguageManager.getInstance().getString("not_enough_coin"));
    }

    @Override
    protected void onDismissed() {
        if (gameScreen != null) {
            // Dismissing the shop restarts the current level on the screen that opened it.
            gameScreen.retryLevel();
        }
    }

    @Override
    protected void resetGameState() {
        ScreenManager.getInstance().getGame().resetState();
    }
}
