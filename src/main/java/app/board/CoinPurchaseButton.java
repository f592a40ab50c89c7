package app.board;

import app.dialog.PurchaseCoinDialog;
import app.ui.Assets;
import game.board.GameListener;
import game.board.GamePrefs;

/**
 * The purchase coin button.
 * Has a dialog attached to it.
 */
public class CoinPurchaseButton extends e.b.a.v.a.e_2 {
    private TextureActor plusIcon;
    private BitmapLabel coinLabel;
    
    private int coins = 0;

    public CoinPurchaseButton() {
        buildUi();
    }

    @SuppressWarnings("unused")
    public void buildUi() {
    	com.badlogic.gdx.graphics.g2d.o bgRegion = Assets.getDialogAtlas().j("title_iap");
    	
    	e.b.a.v.a.b titleActor = new TextureActor(bgRegion, 209, 80);
    	titleActor.l0(1);
    	titleActor.n0(3, 1);
    	titleActor.u0(e.b.a.v.a.i.disabled);
    	G0(titleActor);
    	
    	e.b.a.v.a.e_2 chains = new e.b.a.v.a.e_2();
    	// The position comes from the title size. At the 209 by 80 passed above, this gives 185,
    	// 43.
    	chains.n0(titleActor.J()-24, (titleActor.y()/2+3));
    	G0(chains);
    	
    	e.b.a.v.a.b chain = new TextureActor(Assets.getDialogAtlas().j("chain"));
    	// The chains sit at -12 and 12, symmetric about the group origin.
    	chain.n0(-12,0);
    	
    	chains.G0(chain);
    	
    	chain = new TextureActor(Assets.getDialogAtlas().j("chain"));

    	chain.n0(12,0);
    	
    	chains.G0(chain);


    	// Rotate the chains
    	chains.p0(-90);

    	
    	s0(titleActor.J(), titleActor.y());
    	
        e.b.a.v.a.b coinIcon = new TextureActor(Assets.getDialogAtlas().j("free_coin_icon"));
        coinIcon.l0(1);
        coinIcon.q0(0.46f);
        coinIcon.u0(e.b.a.v.a.i.disabled);
        coinIcon.n0(-18, -7);
        G0(coinIcon);

        // Coin text is always a number, so BitmapLabel keeps its first style and only the text
        // changes later.
        coins = GamePrefs.getCoin();
        coinLabel = new BitmapLabel("" + coins, "fntCoin");
        coinLabel.N0(0.64f);
        coinLabel.u0(e.b.a.v.a.i.disabled);
        coinLabel.n0(63, 2);
        G0(coinLabel);

        plusIcon = new TextureActor(Assets.getDialogAtlas().j("coin_plus"));
        plusIcon.l0(1);
        plusIcon.u0(e.b.a.v.a.i.disabled);
        plusIcon.q0(0.74f);
        plusIcon.n0(J() - plusIcon.J() - 14, 3);
        G0(plusIcon);

        // Click listener
        l(new e.b.a.v.a.g() {
            @Override
            public boolean i(e.b.a.v.a.f_2 event, float x, float y, int pointer, int button) {
            	// Each click builds a new dialog. Its callback reads GamePrefs and leaves the
            	// coins field unchanged.
            	PurchaseCoinDialog dialog = new PurchaseCoinDialog();
            	CoinPurchaseButton.this.G().R(dialog);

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

    public void disable() {
        // Only this button and plusIcon change; the click listener stays attached.
        u0(e.b.a.v.a.i.disabled);
        if (plusIcon != null)
            plusIcon.w0(false);
    }
}
