/*
 * Builds a fixed layout of ImageActors and a NumberLabel, and seeds the label and the coins field
 * from PrefsStore.getCoin(). A listener registered through k opens a new PurchaseCoinDialog on
 * each press. That dialog's callback refreshes the label from PrefsStore. setCoins sets the label
 * with P0 while the callback uses Q0, and the coins field is written only in build and setCoins.
 */
package app.board;

import app.dialog.PurchaseCoinDialog;
import app.game.GameListener;
import app.game.PrefsStore;
import ui.buttons.Assets;

public class CoinBar extends c3.e_2 {
    private NumberLabel coinsLabel;
    private ImageActor plusIcon;
    private int coins = 0;

    public CoinBar() {
        build();
    }

    public void build() {
        ImageActor chainBar = new ImageActor(Assets.getMainAtlas().h("title_iap"), 209, 80);
        chainBar.k0(1);
        chainBar.m0(3, 1);
        chainBar.t0(c3.i_2.disabled);
        F0(chainBar);

        // Draw pivot of the bar
        c3.e_2 pivots = new c3.e_2();
        pivots.m0(chainBar.I() - 24, chainBar.x() / 2 + 3);
        F0(pivots);

        c3.b_2 leftPivot = new ImageActor(Assets.getMainAtlas().h("chain"));
        leftPivot.m0(-12, 0);
        pivots.F0(leftPivot);

        c3.b_2 rightPivot = new ImageActor(Assets.getMainAtlas().h("chain"));
        rightPivot.m0(12, 0);
        pivots.F0(rightPivot);

        pivots.o0(-90);

        r0(chainBar.I(), chainBar.x());

        c3.b_2 coinIcon = new ImageActor(Assets.getMainAtlas().h("free_coin_icon"));
        coinIcon.k0(1);
        coinIcon.p0(.46f);
        coinIcon.t0(c3.i_2.disabled);
        coinIcon.m0(-18, -7);
        F0(coinIcon);

        // The stored count is read once here; later changes reach the label only through setCoins
        // or the dialog callback.
        coins = PrefsStore.getCoin();
        coinsLabel = new NumberLabel("" + coins, "fntCoin");
        coinsLabel.M0(.64f);
        coinsLabel.t0(c3.i_2.disabled);
        coinsLabel.m0(63, 2);
        F0(coinsLabel);

        this.plusIcon = new ImageActor(Assets.getMainAtlas(). h("coin_plus"));
        this.plusIcon.k0(1);
        plusIcon.t0(c3.i_2.disabled);
        plusIcon.p0(0.74f);
        plusIcon.m0(I() - plusIcon.I() - 14, 3);
        F0(plusIcon);

        k(new c3.g_2() {
            @Override
            public boolean i(c3.f_2 event, float x, float y, int pointer, int button) {
                // Each press builds its own dialog and callback, so two presses create two
                // separate PurchaseCoinDialog instances.
                PurchaseCoinDialog purchaseDialog = new PurchaseCoinDialog();
                CoinBar.this.F().Q(purchaseDialog);
                purchaseDialog.setCallback(new GameListener.ActionListener() {
                    @Override
                    public void onAction() {
                        // The label is refreshed from PrefsStore rather than from the coins field,
                        // which this callback leaves as it was.
                        coinsLabel.Q0(PrefsStore.getCoin());
                    }
                });
                return true;
            }
        });
    }

    public void setCoins(int numCoin) {
        coins = numCoin;
        // build created coinsLabel from the digits of an int, so NumberLabel marks it numeric.
        // This P0 call therefore keeps its number font.
        coinsLabel.P0("" + coins);
    }

    public void disable() {
        t0(c3.i_2.disabled);
        if (plusIcon != null) plusIcon.v0(false);
    }
}
