/*
 * Shows a coin shop dialog with a shop panel, a rewarded-video offer and a coin balance holder.
 * Both reward paths end in spawnCoinRewards, which flies ten coin sprites from the middle of the
 * stage to the holder. When the last sprite lands, it adds the amount to GamePrefs, flushes,
 * refreshes the holder and then fires the optional completion listener. The holder field is
 * assigned near the end of buildLayout, while the callbacks that use it are created earlier. This
 * works because they read the field only when a reward actually fires.
 */
package app.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import app.board.BitmapLabel;
import app.board.CoinPurchaseButton;
import app.board.CoinShopDialog;
import app.board.DogActor;
import app.board.RegionActor;
import app.board.SpinButton;
import app.board.TextureActor;
import game.board.GameListener;
import game.board.GamePrefs;
import app.spine.SpineActor;
import app.text.LanguageManager;
import app.text.ScreenManager;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;
import app.ui.UiFactory;

public class PurchaseCoinDialog extends BaseDialog
{
    /**
     * Fired once after a reward flight has credited its coins; may be null, so it is checked
     * before the call.
     */
    private GameListener.Callback onCompleteListener ;
    /**
     * Balance display that coins fly toward; its stage position becomes the flight's end point and
     * its value is reloaded from GamePrefs after each credit.
     */
    private CoinPurchaseButton coinTarget ;
    /**
     * Plays the flight animation toward stage point (x, y) and credits count coins only when the
     * last sprite arrives. With no stage, there is nothing to animate, so it credits at once
     * instead.
     */
    private void spawnCoinRewards(float x , float y , final int count)
    {
        // Off-stage path: nonzero counts are added and flushed right away; a count of 0 does
        // nothing.
        if(getStage() == null ) {
            if(count != 0 ) {
                GamePrefs.addCoin(count);
                GamePrefs.flushPrefs();
            }
            return ;
        }
        final Group receiver = new Group ();
        addActor(receiver);
        // The blur backdrop covers the whole stage and stays as the group's only non-coin child,
        // which the completion check below relies on.
        Actor board = new TextureActor(Assets.getDialogAtlas().findRegion("blur"));
        board.setSize(getStage().getWidth() , getStage().getHeight());
        receiver.addActor(board);

        final float centerX = getStage().getWidth() / 2;
        final float centerY = getStage().getHeight() / 2;
        for (int i = 0; i < 10; ++i) {
            final TextureActor coin = new TextureActor(Assets.getDialogAtlas().findRegion("coin"));
            coin.setOrigin(Align.center);
            coin.setScale(0.1f);
            // MathUtils.random(-3, 3) returns an int in -3..3, so each offset is one of seven
            // steps of 50 around the centre, e.g. 2 gives +100 and -3 gives -150; coins may
            // overlap.
            coin.setPosition(centerX + MathUtils.random(-3 ,3) * 50  , centerY + MathUtils.random(-3 ,3) * 50 );
            receiver.addActor(coin);
            // All ten sequences start together: 0.5 s grow from 0.1 to 1.2 scale, 0.5 s hold, then
            // 0.4 s move, so every coin lands about 1.4 s after the call.
            coin.addAction(Actions.sequence(
                    Actions.scaleTo(1.2f , 1.2f , 0.5f , Interpolation.exp5Out),
                    Actions.delay(0.5f),
                    Actions.moveTo(x,y, 0.4f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            coin.remove();
                            SoundManager.getInstance().getEffect(SoundManager. SoundEffect.GetCoin);

                            // The last coin left (only the blur remains) finishes the reward
                            if (receiver.getChildren().size == 1) {
                                receiver.remove();
                                GamePrefs.addCoin(count);
                                GamePrefs.flushPrefs();
                                // The holder shows the balance read back from prefs after the add,
                                // not a locally summed value.
                                coinTarget.setCoins(GamePrefs.getCoin());
                                if(onCompleteListener != null ) onCompleteListener.run();
                            }
                        }
                    })
            ));
        }
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();

        ScreenManager.getInstance().getGame().logScreen("PurchaseCoinDlg");
        // The panel is 680 wide when ads are displayed and 580 otherwise.
        float dialogWidth = GamePrefs.isDisplayAdv() ? 680f : 580f;
        final Actor board = UiFactory.createDialogPanel(dialogWidth, 0, 1.26f, 0f);
        // Centres the panel in a 640-wide layout: 580 gives x = 30, 680 gives x = -20.
        board.setPosition((640 - board.getWidth()) / 2, 100);
        content.addActor(board);

        // Header
        final Actor header = new RegionActor(Assets.getDialogAtlas().findRegion("bg_title"));
        header.setPosition(board.getX() + (board.getWidth() - header.getWidth()) / 2, board.getY() + board.getHeight() - 85);
        content.addActor(header);

        // Title label
        BitmapLabel title = new BitmapLabel(LanguageManager.getInstance().getString("buy_coin_title_dlg"), "fntTitle");
        title.setWidth(header.getWidth() - 10);
        title.setFontScale(LanguageManager.getInstance().getScale("title_ask_exit"));
        title.setPosition(header.getX() + 5, header.getY() + 30);
        title.setAlignment(Align.center);
        content.addActor(title);

        // Center panel
        board.setPosition((640 - board.getWidth()) / 2, 100);
        content.addActor(board);

        final Actor character = new RegionActor(Assets.getMainIconAtlas().findRegion("char"), 250, 178);
        character.setPosition(header.getX() + 50, header.getY() + header.getHeight() - 70);
        // addActorAfter inserts directly after the header, so these actors draw above it; each
        // later insert lands closer to the header than the earlier ones.
        content.addActorAfter(header, character);

        final Actor wine = new DogActor();
        wine.setPosition(header.getX() + 10, header.getY() + header.getHeight() - 60);
        wine.setScale(0.8f);
        content.addActorAfter(header, wine);

        final SpineActor gecko = new SpineActor("gecko", Assets.loadAtlas("spine/geckoType3.atlas"), 0.052f);
        gecko.setPosition(header.getX() + header.getWidth() - 70 - gecko.getWidth() / 2 , header.getY() + header.getHeight() -65);
        gecko.updateAnimation(GameConfig.fadeDuration);
        content.addActorAfter(header, gecko);

        final CoinShopDialog choices = new CoinShopDialog(true);
        choices.setPosition(board.getX() + 85, board.getY() + 150);
        choices.setCallback(new GameListener.Callback() {
            @Override
            public void run() {
                final Vector2 stageCoordinate = new Vector2(0, 0);
                coinTarget.localToStageCoordinates(stageCoordinate);
                // The shop passes a count of 0, so its flight is only visual plus a holder refresh
                // from GamePrefs.getCoin().
                spawnCoinRewards(stageCoordinate.x, stageCoordinate.y, 0);
            }
        });
        content.addActorAfter(header, choices);
        UiFactory.addFourChains(choices , 25);

        final FreeCoinLarge freeCoin = new FreeCoinLarge();
        freeCoin.setPosition((640 - freeCoin.getWidth()) / 2, board.getY() + 27);
        freeCoin.setBgVisible(false);

        freeCoin.setCloseListener(new GameListener.Callback() {
            @Override
            public void run() {
                ScreenManager.getInstance().getGame().logEvent("my_ads", "video_reward", "win_dlg_100_coin");

                // onFailure does nothing, so closing the video without a reward grants no coins.
                ScreenManager.getInstance().getGame().showRewardedVideo(new GameListener.StateListener() {
                    @Override
                    public void onSuccess() {
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetCoin);
                        final Vector2 stageCoordinate = new Vector2(0, 0);
                        // Converts the holder's local origin to stage coordinates, which gives the
                        // target point for the coin flight.
                        coinTarget.localToStageCoordinates(stageCoordinate);
                        // The video reward credits 100 coins through the flight; the sound here
                        // plays once at the start, and each landing coin plays it again.
                        spawnCoinRewards(stageCoordinate.x, stageCoordinate.y, 100);
                        // The free-coin offer is dismissed only on success; a failed video leaves
                        // it in place.
                        freeCoin.dismiss();
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        });
        content.addActor(freeCoin);

        // Current coin holder
        coinTarget = new CoinPurchaseButton();
        // The holder is placed at the right edge of the 640 layout, offset by content's x, and
        // sits on top of the header.
        coinTarget.setPosition(640 - coinTarget.getWidth() + 4 + content.getX(), header.getY() + header.getHeight());
        coinTarget.disable();
        content.addActor(coinTarget);

        // Close button
        final SpinButton close = new SpinButton(Assets.getDialogAtlas().findRegion("btn_close"));
        close.setPosition(header.getX() + header.getWidth() - close.getWidth() / 2, header.getY() + 30);
        content.addActor(close);
        // The close call is wrapped in runAction, so the dialog's exit transition runs before
        // close().
        close.addSpinListener(Actions.run(new Runnable() {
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

    }

    /**
     * Sets the callback that the next completed reward flight will run; it replaces any earlier
     * one.
     */
    public void setOnCompleteListener(GameListener.Callback callback) {
        this.onCompleteListener = callback;
    }
}
