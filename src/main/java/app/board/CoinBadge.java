/*
 * Coin counter badge made of a background, a coin icon, a count label and a plus icon, all
 * untouchable so touches land on the group itself. A touch opens a PurchaseCoinDialog on the
 * badge's stage, and when that dialog completes the label is reread from GamePrefs. setCoins lets
 * callers push a count directly.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import app.dialog.PurchaseCoinDialog;
import app.ui.Assets;
import game.board.GameListener;
import game.board.GamePrefs;

public class CoinBadge extends Group {
    private TextureActor plusIcon;
    private BitmapLabel coinLabel;
    
    private int coins = 0;

    public CoinBadge() {
        buildUi();
    }

    @SuppressWarnings("unused")
    public void buildUi() {
    	Actor bgCoin = new TextureActor(Assets.getLevelAtlas().findRegion("coin_bg"));
    	bgCoin.setOrigin(1);
    	bgCoin.setPosition(3, 1);
    	bgCoin.setTouchable(Touchable.disabled);
    	addActor(bgCoin);
    	
    	// The group takes the background's size, which sets the area where touches hit the badge.
    	setSize(bgCoin.getWidth(), bgCoin.getHeight());
    	
    	Actor center = new TextureActor(Assets.getDialogAtlas().findRegion("free_coin_icon"), 49, 37);
        center.setOrigin(1);
        center.setTouchable(Touchable.disabled);
        center.setPosition(47, 53);
        addActor(center);

        // The starting count comes from the stored preference, not from a constructor argument.
        coins = GamePrefs.getCoin();
        coinLabel = new BitmapLabel("" + coins, "button_level");
        coinLabel.setWidth(101);
        coinLabel.setAlignment(1);
        coinLabel.setTouchable(Touchable.disabled);
        coinLabel.setPosition(81, 50);
        addActor(coinLabel);

        plusIcon = new TextureActor(Assets.getDialogAtlas().findRegion("coin_plus"));
        plusIcon.setOrigin(1);
        plusIcon.setTouchable(Touchable.disabled);
        plusIcon.setScale(0.8f);
        plusIcon.setPosition(165, 41);
        addActor(plusIcon);
        
        

        // Click listener
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            	PurchaseCoinDialog dialog = new PurchaseCoinDialog();
                // getStage() is non-null only while the badge is on a stage, which holds whenever
                // it receives a touch.
                CoinBadge.this.getStage().addActor(dialog);
                
                dialog.setOnCompleteListener(new GameListener.Callback() {
                	@Override
					public void run() {
                		// The label refreshes from the stored preference, so the coins field is
                		// left unchanged here.
                		coinLabel.setText(GamePrefs.getCoin());
					}
                });

                // Returning true claims the touch for this listener.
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
}
