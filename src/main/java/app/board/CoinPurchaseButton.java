/*
 * Coin purchase button built from a title plate, a pair of chain sprites, a scaled coin icon, the
 * coin count and a plus icon. Its children are untouchable, so a touch hits the group, opens a
 * PurchaseCoinDialog on the stage and rereads the count from GamePrefs when the dialog completes.
 * setCoins updates the shown count directly.
 */
package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import app.dialog.PurchaseCoinDialog;
import app.ui.Assets;
import game.board.GameListener;
import game.board.GamePrefs;

/**
 * The purchase coin button.
 * Has a dialog attached to it.
 */
public class CoinPurchaseButton extends Group {
    private TextureActor plusIcon;
    private BitmapLabel coinLabel;
    
    private int coins = 0;

    public CoinPurchaseButton() {
        buildUi();
    }

    @SuppressWarnings("unused")
    public void buildUi() {
    	TextureRegion bgRegion = Assets.getDialogAtlas().findRegion("title_iap");
    	
    	Actor titleActor = new TextureActor(bgRegion, 209, 80);
    	titleActor.setOrigin(1);
    	titleActor.setPosition(3, 1);
    	titleActor.setTouchable(Touchable.disabled);
    	addActor(titleActor);
    	
    	// The holder gets two chains 24 apart on its x axis and is then rotated -90 about its
    	// origin at (0,0), which maps (-12,0) to (0,12) and (12,0) to (0,-12), so the chains hang
    	// one above the other.
    	Group chains = new Group();
    	// The holder sits 24 units in from the plate's right edge and 3 units above its vertical
    	// middle.
    	chains.setPosition(titleActor.getWidth()-24, (titleActor.getHeight()/2+3));
    	addActor(chains);
    	
    	Actor chain = new TextureActor(Assets.getDialogAtlas().findRegion("chain"));
    	chain.setPosition(-12,0);
    	
    	chains.addActor(chain);
    	
    	chain = new TextureActor(Assets.getDialogAtlas().findRegion("chain"));

    	chain.setPosition(12,0);
    	
    	chains.addActor(chain);


    	// Rotate the chains
    	chains.setRotation(-90);

    	
    	setSize(titleActor.getWidth(), titleActor.getHeight());
    	
        Actor coinIcon = new TextureActor(Assets.getDialogAtlas().findRegion("free_coin_icon"));
        coinIcon.setOrigin(1);
        coinIcon.setScale(0.46f);
        coinIcon.setTouchable(Touchable.disabled);
        coinIcon.setPosition(-18, -7);
        addActor(coinIcon);

        coins = GamePrefs.getCoin();
        coinLabel = new BitmapLabel("" + coins, "fntCoin");
        coinLabel.setFontScale(0.64f);
        coinLabel.setTouchable(Touchable.disabled);
        coinLabel.setPosition(63, 2);
        addActor(coinLabel);

        plusIcon = new TextureActor(Assets.getDialogAtlas().findRegion("coin_plus"));
        plusIcon.setOrigin(1);
        plusIcon.setTouchable(Touchable.disabled);
        plusIcon.setScale(0.74f);
        // This depends on the setSize call above: the plus icon is right-aligned 14 units inside
        // the plate's width, using its unscaled width.
        plusIcon.setPosition(getWidth() - plusIcon.getWidth() - 14, 3);
        addActor(plusIcon);

        // Click listener
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            	PurchaseCoinDialog dialog = new PurchaseCoinDialog();
            	CoinPurchaseButton.this.getStage().addActor(dialog);

                dialog.setOnCompleteListener(new GameListener.Callback() {
                	@Override
					public void run() {
                		coinLabel.setText(GamePrefs.getCoin());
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
        this.coins = coins;
        coinLabel.setText("" + coins);
    }

    public void disable() {
        // Disabling the group stops hits on it and on every child, so the purchase dialog can no
        // longer open.
        setTouchable(Touchable.disabled);
        if (plusIcon != null)
            plusIcon.setVisible(false);
    }
}
