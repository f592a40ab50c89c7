/*
 * The class setup opens the coin shop once from the level map's coin badge, so both tests share
 * that one open dialog. Each test reads its own starting balance through GamePrefs.getCoin on the
 * GL thread rather than assuming a fixed value. A coin pack tap must only reach the platform log,
 * while the video card must raise the balance by 100 and refresh both coin labels.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cyrira.fruitblock.GameHarness;

import app.board.CoinBadge;
import app.board.CoinPurchaseButton;
import app.board.CoinShopDialog;
import app.board.BitmapLabel;
import app.board.SpinButton;
import app.levelhard.Maps;
import game.board.GamePrefs;

/** Buy coins: the coin badge on the level map opens the coin shop. */
public class PurchaseCoinDialogTest {

    @BeforeClass
    public static void openTheShopFromTheMap() throws Exception {
        Maps.playFromHome();
        // The 1.5 seconds of frames after the tap let the shop dialog appear before it is looked
        // up.
        Maps.tap(Maps.gl(() -> GameHarness.find(CoinBadge.class)), 1.5f);
        assertNotNull(Maps.gl(() -> GameHarness.find(PurchaseCoinDialog.class)));
    }

    private static int coins() throws Exception {
        return Maps.gl(GamePrefs::getCoin);
    }

    @Test
    public void anUnpaidCoinPackAddsNothing() throws Exception {
        int before = coins();
        StringBuilder log = Maps.platformLog();
        // Two seconds of frames pass after the tap, so a purchase that did credit coins would show
        // up in the balance check.
        Maps.tap(Maps.gl(() -> GameHarness.find(GameHarness.find(CoinShopDialog.class), SpinButton.class)), 2);
        assertTrue(log.toString().contains("purchase coin_pack_"));
        assertEquals(before, coins());
    }

    @Test
    public void theVideoCardAddsHundredCoins() throws Exception {
        int before = coins();
        Maps.tap(Maps.gl(() -> GameHarness.find(GameHarness.find(FreeCoinLarge.class), SpinButton.class)), 0);
        GameHarness.waitFor(() -> GamePrefs.getCoin() == before + 100, 10000);
        // The extra frames let both labels redraw the new balance before their text is read.
        GameHarness.frames(0.2f);
        assertEquals("" + (before + 100), Maps.gl(() -> GameHarness.find(GameHarness.find(CoinPurchaseButton.class), BitmapLabel.class).getText().toString()));
        assertEquals("" + (before + 100), Maps.gl(() -> GameHarness.find(GameHarness.find(CoinBadge.class), BitmapLabel.class).getText().toString()));
    }
}
