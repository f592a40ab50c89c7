package app.levelhard;

import app.board.CoinCounter;

import game.board.GameListener;
import game.board.GamePrefs;

// runs after a purchase in the booster dialog: shows the new stored count on the booster button
class BoosterPurchaseListener implements GameListener.Callback {

    final LevelScreen screen;
    final CoinCounter counter;
    final String key;

    BoosterPurchaseListener(LevelScreen screen2, CoinCounter coinCounter, String preferenceKey) {
        this.screen = screen2;
        this.counter = coinCounter;
        this.key = preferenceKey;
    }

    @Override public void run() {
        // The count is read from preferences after BuyBoosterDialog has stored the purchase.
        counter.setCount(GamePrefs.getInt(key));
    }

}
