package app.board;

import app.dialog.PurchaseCoinDialog;
import app.ui.Assets;
import game.board.GameListener;
import game.board.GamePrefs;

public class CoinBadge extends e.b.a.v.a.e_2 {
    private TextureActor plusIcon;
    private BitmapLabel coinLabel;
    
    private int coins = 0;

    public CoinBadge() {
        buildUi();
    }

    @SuppressWarnings("unused")
    public void buildUi() {
    	e.b.a.v.a.b bgCoin = new TextureActor(Assets.getLevelAtlas().j("coin_bg"));
    	bgCoin.l0(1);
    	bgCoin.n0(3, 1);
    	bgCoin.u0(e.b.a.v.a.i.disabled);
    	G0(bgCoin);
    	
    	// Size comes from bgCoin alone. Later children use fixed offsets that are not derived from
    	// it.
    	s0(bgCoin.J(), bgCoin.y());
    	
    	e.b.a.v.a.b center = new TextureActor(Assets.getDialogAtlas().j("free_coin_icon"), 49, 37);
        center.l0(1);
        center.u0(e.b.a.v.a.i.disabled);
        center.n0(47, 53);
        G0(center);

        // A numeric label keeps its first style, so later updates change only the text.
        coins = GamePrefs.getCoin();
        coinLabel = new BitmapLabel("" + coins, "button_level");
        coinLabel.x0(101);
        coinLabel.L0(1);
        coinLabel.u0(e.b.a.v.a.i.disabled);
        coinLabel.n0(81, 50);
        G0(coinLabel);

        plusIcon = new TextureActor(Assets.getDialogAtlas().j("coin_plus"));
        plusIcon.l0(1);
        plusIcon.u0(e.b.a.v.a.i.disabled);
        plusIcon.q0(0.8f);
        plusIcon.n0(165, 41);
        G0(plusIcon);
        
        

        // Click listener
        l(new e.b.a.v.a.g() {
            @Override
            public boolean i(e.b.a.v.a.f_2 event, float x, float y, int pointer, int button) {
            	// Each click builds a new dialog. Its callback refreshes the label from GamePrefs
            	// and leaves the coins field unchanged.
            	PurchaseCoinDialog dialog = new PurchaseCoinDialog();
                CoinBadge.this.G().R(dialog);
                
                dialog.setOnCompleteListener(new GameListener.Callback() {
                	@Override
					public void call() {
                		coinLabel.R0(GamePrefs.getCoin());
					}
                });

                return true;
            }
        });
    }

    /**
     * Sets the number of coins shown.
     *
     * @param coins number of coins
     */
    public void setCoins(int coins) {
        // Both the field and the label change here, unlike in the dialog callback.
        this.coins = coins;
        coinLabel.Q0("" + coins);
    }
}
