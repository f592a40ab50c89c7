package app.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import app.text.LanguageManager;
import app.text.ScreenManager;
import app.ui.Assets;
import app.ui.UiFactory;
import game.board.GameListener;
import game.board.GamePrefs;

/**
 * The in-app-purchase list: one row per coin pack, each with a store button. A pack the store
 * reports as bought is added to the coin count first; the callback then only has to animate and
 * refresh the owner's coin display. With adsRow, a "remove ads" row is added on top while ads are
 * still shown; PurchaseCoinDialog makes its panel one row taller in that case.
 */
public class CoinShopDialog extends Group {
    // Coins in each pack, its store product id and the price written on its button.
    private static final int[] PACK_COINS = {500, 1200, 3000};
    private static final String[] PACK_IDS = {"coin_pack_500", "coin_pack_1200", "coin_pack_3000"};
    private static final String[] PACK_PRICES = {"$0.99", "$1.99", "$4.99"};
    private static final String REMOVE_ADS_ID = "remove_ads";
    private static final String REMOVE_ADS_PRICE = "$2.99";

    private GameListener.Callback callback;

    public CoinShopDialog(boolean adsRow) {
        boolean showAdsRow = adsRow && GamePrefs.isDisplayAdv();
        int rows = PACK_COINS.length + (showAdsRow ? 1 : 0);

        // The same frame as the entry list of UiFactory.createDialogPanel: 93 px plus 94 px per
        // row, 358 wide and stretched around its centre. The callers' chains take the stretch as
        // their offset (25).
        Actor frame = new VerticalTiledBar(
                Assets.getDialogAtlas().findRegion("dialog_bg_top"),
                Assets.getDialogAtlas().findRegion("dialog_bg_center"),
                Assets.getDialogAtlas().findRegion("dialog_bg_bottom"),
                358, rows * 94 + 93, 1);
        frame.setOrigin(Align.center);
        frame.setScale(1.25f, 1f);
        addActor(frame);
        setSize(frame.getWidth(), frame.getHeight());

        // Rows go upward from the bottom, the biggest pack first, as in BuyBoosterDialog.
        float y = 46;
        for (int i = PACK_COINS.length - 1; i >= 0; i--) {
            addPackRow(y, PACK_COINS[i], PACK_IDS[i], PACK_PRICES[i]);
            y += 94;
        }
        if (showAdsRow) {
            addRemoveAdsRow(y);
        }
    }

    private void addPackRow(float y, final int coins, final String productId, String price) {
        Actor icon = new TextureActor(Assets.getDialogAtlas().findRegion("free_coin_icon"), 54, 45);
        icon.setTouchable(Touchable.disabled);
        icon.setPosition(0, y + 10);
        addActor(icon);

        BitmapLabel amount = new BitmapLabel("" + coins, "fntCoin");
        amount.setFontScale(0.6f);
        amount.setTouchable(Touchable.disabled);
        amount.setPosition(icon.getX() + icon.getWidth() + 12, y + 14);
        addActor(amount);

        final SpinButton buyButton = UiFactory.createLevelButtonScaled(price, 0.8f);
        buyButton.setPosition(getWidth() - buyButton.getWidth() + 20, y - 10);
        buyButton.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Only a purchase the store confirms credits the coins; a cancelled or failed one
                // leaves everything as it was.
                ScreenManager.getInstance().getGame().purchase(productId, new GameListener.Callback() {
                    @Override
                    public void run() {
                        GamePrefs.addCoin(coins);
                        GamePrefs.flushPrefs();
                        if (callback != null) {
                            callback.run();
                        }
                    }
                });
            }
        }));
        addActor(buyButton);
    }

    private void addRemoveAdsRow(float y) {
        Actor icon = new TextureActor(Assets.getDialogAtlas().findRegion("video"));
        icon.setTouchable(Touchable.disabled);
        icon.setPosition(0, y + 16);
        addActor(icon);

        BitmapLabel text = new BitmapLabel(LanguageManager.getInstance().getString("remove_ads"), "dialog_text");
        text.setFontScale(0.8f);
        text.setTouchable(Touchable.disabled);
        text.setPosition(icon.getX() + icon.getWidth() + 12, y + 14);
        addActor(text);

        final SpinButton buyButton = UiFactory.createLevelButtonScaled(REMOVE_ADS_PRICE, 0.8f);
        buyButton.setPosition(getWidth() - buyButton.getWidth() + 20, y - 10);
        buyButton.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                ScreenManager.getInstance().getGame().purchase(REMOVE_ADS_ID, new GameListener.Callback() {
                    @Override
                    public void run() {
                        // The flag is the one GamePrefs.isDisplayAdv reads; the row cannot be
                        // bought twice.
                        GamePrefs.setDisplayAdv(false);
                        GamePrefs.flushPrefs();
                        buyButton.setTouchable(Touchable.disabled);
                        buyButton.setVisible(false);
                    }
                });
            }
        }));
        addActor(buyButton);
    }

    /**
     * Runs after a pack has been bought and its coins added.
     */
    public void setCallback(GameListener.Callback callback) {
        this.callback = callback;
    }
}
