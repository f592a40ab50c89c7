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

/**
 * Dialog that sells coins through a shop list and a rewarded video. Granted coins fly from the
 * centre of the panel to coinTarget before they are credited.
 */
public class PurchaseCoinDialog extends BaseDialog
{
    private GameListener.Callback onCompleteListener ;
    private CoinPurchaseButton coinTarget ;
    /**
     * The balance changes once per call: immediately when there is no panel, otherwise only when
     * the last coin animation finishes. Ten coins are always animated, whatever count is.
     */
    private void spawnCoinRewards(float x , float y , final int count)
    {
        if(getPanel() == null ) {
            // A zero count with no panel saves nothing and fires no listener.
            if(count != 0 ) {
                GamePrefs.addCoin(count);
                GamePrefs.flushPrefs();
            }
            return ;
        }
        final Group receiver = new Group ();
        G0(receiver);
        Actor board = new TextureActor(Assets.getDialogAtlas().j("blur"));
        board.s0(getPanel().h0() , getPanel().e0());
        receiver.G0(board);

        final float centerX = getPanel().h0() / 2;
        final float centerY = getPanel().e0() / 2;
        for (int i = 0; i < 10; ++i) {
            final TextureActor coin = new TextureActor(Assets.getDialogAtlas().j("coin"));
            coin.l0(Align.center);
            coin.q0(0.1f);
            // Offsets are whole multiples of 50 within ±150 of the centre. For example, a random
            // value of 2 gives +100.
            coin.n0(centerX + MathUtils.random(-3 ,3) * 50  , centerY + MathUtils.random(-3 ,3) * 50 );
            receiver.G0(coin);
            coin.k(Actions.G(
                    Actions.B(1.2f , 1.2f , 0.5f , Interpolation.l),
                    Actions.e(0.5f),
                    Actions.k(x,y, 0.4f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            coin.a0();
                            SoundManager.getInstance().playEffect(SoundManager. SoundEffect.GetCoin);

                            // The last coin left (only the blur remains) finishes the reward
                            if (receiver.T0().e == 1) {
                                receiver.a0();
                                // With count 0 (the shop callback), nothing is added, but
                                // coinTarget is still refreshed from the stored balance and the
                                // listener still runs.
                                GamePrefs.addCoin(count);
                                GamePrefs.flushPrefs();
                                coinTarget.setCoin(GamePrefs.getCoin());
                                if(onCompleteListener != null ) onCompleteListener.invoke();
                            }
                        }
                    })
            ));
        }
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();

        ScreenManager.getInstance().getGame().logDialog("PurchaseCoinDlg");
        // The wider panel is used when isDisplayAdv is set.
        float dialogWidth = GamePrefs.isDisplayAdv() ? 680f : 580f;
        final Actor board = UiFactory.createDialogPanel(dialogWidth, 0, 1.26f, 0f);
        // Centres the panel horizontally in the 640-wide layout. A 580 panel gives x = 30.
        board.n0((640 - board.J()) / 2, 100);
        content.G0(board);

        // Header
        final Actor header = new RegionActor(Assets.getDialogAtlas().j("bg_title"));
        header.n0(board.K() + (board.J() - header.J()) / 2, board.M() + board.y() - 85);
        content.G0(header);

        // Title label
        BitmapLabel title = new BitmapLabel(LanguageManager.getInstance().getText("buy_coin_title_dlg"), "fntTitle");
        title.x0(header.J() - 10);
        title.N0(LanguageManager.getInstance().getFontScale("title_ask_exit"));
        title.n0(header.K() + 5, header.M() + 30);
        title.L0(Align.center);
        content.G0(title);

        // Center panel
        board.n0((640 - board.J()) / 2, 100);
        content.G0(board);

        final Actor character = new RegionActor(Assets.getMainIconAtlas().j("char"), 250, 178);
        character.n0(header.K() + 50, header.M() + header.y() - 70);
        content.J0(header, character);

        final Actor wine = new DogActor();
        wine.n0(header.K() + 10, header.M() + header.y() - 60);
        wine.q0(0.8f);
        content.J0(header, wine);

        final SpineActor gecko = new SpineActor("gecko", Assets.loadAtlas("spine/geckoType3.atlas"), 0.052f);
        gecko.n0(header.K() + header.J() - 70 - gecko.J() / 2 , header.M() + header.y() -65);
        gecko.updateAnimation(GameConfig.fadeDuration);
        content.J0(header, gecko);

        final CoinShopDialog choices = new CoinShopDialog(true);
        choices.n0(board.K() + 85, board.M() + 150);
        choices.setCallback(new GameListener.Callback() {
            @Override
            public void invoke() {
                final Vector2 stageCoordinate = new Vector2(0, 0);
                // coinTarget is assigned later in buildLayout. This callback runs only after
                // layout, so it is set by then.
                coinTarget.V(stageCoordinate);
                // The shop purchase is not credited here. A count of 0 only plays the animation
                // and refreshes the display.
                spawnCoinRewards(stageCoordinate.x, stageCoordinate.y, 0);
            }
        });
        content.J0(header, choices);
        UiFactory.addFourChains(choices , 25);

        final FreeCoinLarge freeCoin = new FreeCoinLarge();
        freeCoin.n0((640 - freeCoin.J()) / 2, board.M() + 27);
        // The free-coin offer starts disabled.
        freeCoin.setEnabled(false);

        freeCoin.setCloseListener(new GameListener.Callback() {
            @Override
            public void invoke() {
                ScreenManager.getInstance().getGame().logEventWithParam("my_ads", "video_reward", "win_dlg_100_coin");

                // onClosed does nothing, so closing the video without a reward grants no coins.
                ScreenManager.getInstance().getGame().showRewardedVideo(new GameListener.StateListener() {
                    @Override
                    public void onRewarded() {
                        SoundManager.getInstance().playEffect(SoundManager.SoundEffect.GetCoin);
                        final Vector2 stageCoordinate = new Vector2(0, 0);
                        coinTarget.V(stageCoordinate);
                        // 100 coins, which matches the "win_dlg_100_coin" event logged above.
                        spawnCoinRewards(stageCoordinate.x, stageCoordinate.y, 100);
                        freeCoin.dismiss();
                    }

                    @Override
                    public void onClosed() {
                    }
                });
            }
        });
        content.G0(freeCoin);

        // Current coin holder
        coinTarget = new CoinPurchaseButton();
        // Right-aligned against the 640 layout width, pushed 4 px further right. It sits at the
        // top of the header.
        coinTarget.n0(640 - coinTarget.J() + 4 + content.K(), header.M() + header.y());
        coinTarget.init();
        content.G0(coinTarget);

        // Close button
        final SpinButton close = new SpinButton(Assets.getDialogAtlas().j("btn_close"));
        close.n0(header.K() + header.J() - close.J() / 2, header.M() + 30);
        content.G0(close);
        close.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                // close() runs only after runAction has finished with the given action.
                runAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }));
            }
        }));

    }

    public void setOnCompleteListener(GameListener.Callback callback) {
        this.onCompleteListener = callback;
    }
}
