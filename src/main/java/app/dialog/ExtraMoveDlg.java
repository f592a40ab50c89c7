/*
 * Shows the out-of-moves offer, where the player can give up, pay 200 coins or watch a rewarded
 * video for five more moves, with a coin shop underneath. buildLayout first does the failure
 * bookkeeping in GamePrefs, keyed by mode id and level id, and then builds the panel, three
 * buttons, a coin bar and a CoinShopDialog. Each outcome goes to the MoveListener given to the
 * constructor: onGiveUp for refusing or dismissing, and onAddMoves with a stage position for
 * either paid path. A shop callback calls spawnCoins, which flies coins to the coin bar and
 * refreshes its total when the last one lands. coinBar is assigned only in buildLayout, so
 * spawnCoins and the coin handler depend on buildLayout having run.
 */
package app.dialog;

import app.board.BitmapLabel;
import app.board.CoinPurchaseButton;
import app.board.CoinShopDialog;
import app.board.RegionActor;
import app.board.SpinButton;
import app.board.TextureActor;
import game.board.GameListener;
import game.board.GamePrefs;
import game.board.Level;
import app.text.LanguageManager;
import app.text.ScreenManager;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.UiFactory;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.ArrayList;

public class ExtraMoveDlg extends BaseDialog {
    /**
     * Level whose id and mode build every GamePrefs key written by this dialog.
     */
    private Level levelInfo;
    /**
     * Receives the result of the dialog; onDismissed also calls it when it is not null.
     */
    private GameListener.MoveListener listener;
    /**
     * Coin total at the top of the dialog, refreshed after spending and after shop coins land;
     * null until buildLayout creates it.
     */
    private CoinPurchaseButton coinBar;

    /**
     * Only the level and the listener are kept; the layout is built later in buildLayout.
     */
    public ExtraMoveDlg(Level level, ArrayList<String> goals, ArrayList<Integer> goalCounts, Level.MissionType missionType, GameListener.MoveListener l) {
        this.levelInfo = level;
        this.listener = l;
    }

    // Flies a burst of coins from the screen centre to the given stage position
    private void spawnCoins(float x, float y) {
        // A fresh group holds the blur and the coins, so the whole burst can be removed with one
        // call.
        final Group group = new Group();
        addActor(group);
        Actor blur = new TextureActor(Assets.getDialogAtlas().findRegion("blur"));
        // The blur covers the full stage and dims everything behind the flying coins.
        blur.setSize(getStage().getWidth(), getStage().getHeight());
        group.addActor(blur);
        float cx = getStage().getWidth() / 2;
        float cy = getStage().getHeight() / 2;
        // Ten coins start scattered on a 50-unit grid around the centre, because random(-3, 3)
        // returns an integer; offsets of -2 and 3 place a coin at (cx - 100, cy + 150).
        for (int i = 0; i < 10; i++) {
            final TextureActor coin = new TextureActor(Assets.getDialogAtlas().findRegion("coin"));

            // Origin 1 is the centre alignment, so each coin grows from its middle.
            coin.setOrigin(1);
            coin.setScale(0.1f);
            coin.setPosition(cx + MathUtils.random(-3, 3) * 50, cy + MathUtils.random(-3, 3) * 50);

            group.addActor(coin);

            // Each coin grows from 0.1 to 1.2 scale over 0.5 s, waits 0.5 s and then flies to (x,
            // y) in 0.4 s, so all of them arrive about 1.4 s after the call.
            coin.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.exp5Out), Actions.delay(0.5f), Actions.moveTo(x, y, 0.4f), Actions.run(new Runnable() {
                public void run() {
                    coin.remove();
                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetCoin);
                    // Once every coin has removed itself, the blur is the last child left, so a
                    // size of 1 marks the final arrival; only then is the group removed and the
                    // bar read back from GamePrefs.
                    if (group.getChildren().size == 1) {
                        group.remove();
                        coinBar.setCoins(GamePrefs.getCoin());
                    }
                }
            })));
        }
    }



    @Override
    protected void buildLayout() {
        super.buildLayout();
        ScreenManager.getInstance().getGame().logScreen("ExtraMoveDlg");
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.OutOfMoveBuyMore);

        // A stored count of 0 means the offer has not yet been shown for this level.
        int touch_extra_move = GamePrefs.getInt("extra_move_" + levelInfo.levelId);

        int gameMode = Level.GameMode.toId(levelInfo.mode);
        // Only the first showing per level counts as a failure, so repeated offers on the same
        // level add no further fails.
        if (touch_extra_move == 0) {
            // The key joins mode id and level id; mode 3 and level 12 give "3_Fail12". A missing
            // entry reads as 0, so the first failure stores 1.
            int fail_count = GamePrefs.getIntOr(gameMode + "_Fail" + levelInfo.levelId, 0) + 1;
            GamePrefs.putInt(gameMode + "_Fail" + levelInfo.levelId, fail_count);
            if (GamePrefs.isChallengeMode()) {
                GamePrefs.recordChallengeFail(levelInfo.levelId);
            }
        }

        // Raised on every showing, so later showings skip the fail bookkeeping above.
        GamePrefs.putInt("extra_move_" + levelInfo.levelId, touch_extra_move + 1);

        // Flushed at once so the counters persist even if the dialog is never closed normally.
        GamePrefs.flushPrefs();

        float w = 410;

        Actor panel = UiFactory.createDialogPanel(w, 1, 1.26f, 16);
        // The panel is centred in the 640-unit layout with its bottom at y 426, which leaves room
        // for the shop below it.
        panel.setPosition((640 - panel.getWidth()) / 2, 426);
        content.addActor(panel);

        Actor it = new RegionActor(Assets.getDialogAtlas().findRegion("bg_title"));

        // The title banner is centred on the panel and drops 85 units below its top edge.
        it.setPosition(panel.getX() + (panel.getWidth() - it.getWidth()) / 2, panel.getY() + panel.getHeight() - 85);
        content.addActor(it);

        BitmapLabel title = new BitmapLabel(LanguageManager.getInstance().getString("dlg_out_of_move"), "fntTitle");

        title.setWidth(it.getWidth() - 10f);
        title.setFontScale(LanguageManager.getInstance().getScale("title_ask_challenge"));

        // The label is inset 5 units on each side of the banner (width minus 10) and centred by
        // alignment 1.
        title.setPosition(it.getX() + 5, it.getY() + 30);

        title.setAlignment(1);

        content.addActor(title);

        BitmapLabel desQues = new BitmapLabel(String.format(LanguageManager.getInstance().getString("ask_extra_move"), "Fruit Funny Blocks"), "dialog_text");
        desQues.setSize(panel.getWidth() - 100, 110);

        desQues.setPosition(panel.getX() + 50, panel.getY() + 225);
        desQues.setAlignment(1);
        desQues.setWrap(true);
        desQues.setFontScale(LanguageManager.getInstance().getScale("game_over_content"));

        content.addActor(desQues);

        // The five-move reward image is centred under the prompt text.
        Actor additionMove = new TextureActor(Assets.getDialogAtlas().findRegion("text_5_move"));

        additionMove.setPosition(desQues.getX() + (desQues.getWidth() - additionMove.getWidth()) / 2, panel.getY() + 140);
        content.addActor(additionMove);

        SpinButton noButton = UiFactory.createLevelButton(LanguageManager.getInstance().getString("no"));
        noButton.setPosition(panel.getX() + 50, panel.getY() + 60);

        // Refusing logs the choice, then reports onGiveUp to the listener before closing.
        noButton.addSpinListener(Actions.run(new Runnable() {
            public void run() {
                ScreenManager.getInstance().getGame().logEvent("my_game", "extra_move", "no");
                runAction(Actions.run(new Runnable() {
                    public void run() {
                        listener.onGiveUp();
                        close();
                    }
                }));
            }
        }));

        content.addActor(noButton);

        // The price of 200 matches the balance check and the deduction in the handler.
        final SpinButton useCoinButton = UiFactory.createFreeCoinButton(200);
        useCoinButton.setPosition(noButton.getX() + noButton.getWidth() + 13, noButton.getY());
        content.addActor(useCoinButton);
        useCoinButton.addSpinListener(Actions.run(new Runnable() {
            public void run() {
                // With fewer than 200 coins the handler only shows a toast; nothing is spent and
                // the dialog stays open.
                if (GamePrefs.getCoin() >= 200) {
                    ScreenManager.getInstance().getGame().logEvent("my_game", "extra_move", "coin");
                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetCoin);

                    GamePrefs.addCoin(-200);
                    GamePrefs.spendCoin(200);
                    // Flushed before the animation starts so the spend is stored even if the
                    // dialog never finishes.
                    GamePrefs.flushPrefs();

                    coinBar.setCoins(GamePrefs.getCoin());

                    final BitmapLabel coinLabel = new BitmapLabel("-200 " + LanguageManager.getInstance().getString("coins"), "dialog_text");
                    coinLabel.setFontScale(0.9f);
                    coinLabel.setPosition(useCoinButton.getX(), useCoinButton.getY());
                    content.addActor(coinLabel);
                    // The label starts transparent, fades in over 0.1 s while rising 100 units
                    // over 0.4 s, then fades out over 0.1 s, so the moves arrive about 0.5 s after
                    // the tap.
                    coinLabel.setColor(1, 1, 1, 0);
                    coinLabel.addAction(Actions.sequence(Actions.parallel(Actions.alpha(1, 0.1f), Actions.moveBy(0, 100, 0.4f)), Actions.alpha(0, 0.1f), Actions.run(new Runnable() {
                        public void run() {
                            coinLabel.remove();

                            // The point (half width, 0) is the bottom centre of the button;
                            // converting it to stage coordinates gives the listener a screen
                            // position for the granted moves.
                            Vector2 tmpPos = new Vector2(useCoinButton.getWidth() / 2, 0);
                            useCoinButton.localToStageCoordinates(tmpPos);

                            listener.onAddMoves(5, tmpPos.x, tmpPos.y);

                            runAction(Actions.run(new Runnable() {
                                public void run() {
                                    close();
                                }
                            }));
                        }
                    })));
                } else {
                    ScreenManager.getInstance().getGame().showToast(LanguageManager.getInstance().getString("not_enough_coin"));
                }
            }
        }));

        // Right-aligned 50 units inside the panel, on the same row as No.
        final SpinButton videoButton = UiFactory.createFreeVideoButton();
        videoButton.setPosition(panel.getX() + panel.getWidth() - videoButton.getWidth() - 50, noButton.getY());
        videoButton.addSpinListener(Actions.run(new Runnable() {
            public void run() {
                ScreenManager.getInstance().getGame().logEvent("my_game", "extra_move", "video");

                ScreenManager.getInstance().getGame().logEvent("my_ads", "video_reward", "extra_move");

                ScreenManager.getInstance().getGame().showRewardedVideo(new GameListener.StateListener() {
                    // A failed video changes nothing; the button stays usable and the dialog stays
                    // open.
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onSuccess() {
                        // Hiding the button stops it taking further taps, so one dialog grants the
                        // video reward only once.
                        videoButton.setVisible(false);

                        Vector2 tmpPos = new Vector2(videoButton.getWidth() / 2, 0);
                        videoButton.localToStageCoordinates(tmpPos);

                        listener.onAddMoves(5, tmpPos.x, tmpPos.y);
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.MakeSpecialLong);

                        runAction(Actions.run(new Runnable() {
                            public void run() {
                                // Lowers the stored video_reward_count by one for each reward
                                // granted here, and flushes before closing.
                                GamePrefs.putInt("video_reward_count", GamePrefs.getInt("video_reward_count") - 1);
                                GamePrefs.flushPrefs();
                                close();
                            }
                        }));
                    }
                });
            }
        }));

        content.addActor(videoButton);

        coinBar = new CoinPurchaseButton();
        // Right-aligned to the 640-unit layout plus the x offset of content, and 25 units below
        // the top of the banner.
        coinBar.setPosition(640 - coinBar.getWidth() + 4 + content.getX(), it.getY() + it.getHeight() - 25);
        int atlasBlurBorder = 12;
        content.addActor(coinBar);
        CoinShopDialog shop = new CoinShopDialog(false);
        // The shop is centred with an extra 12-unit shift and sits 46 units below the panel.
        shop.setPosition(atlasBlurBorder + (640 - shop.getWidth()) / 2, panel.getY() - shop.getHeight() - 46);
        // The shop callback flies coins to the lower-left corner of the coin bar in stage
        // coordinates; spawnCoins then refreshes the bar.
        shop.setCallback(new GameListener.Callback() {
            @Override
            public void run() {
                Vector2 tmpPos = new Vector2(0, 0);
                coinBar.localToStageCoordinates(tmpPos);

                spawnCoins(tmpPos.x, tmpPos.y);
            }
        });
        content.addActor(shop);

        UiFactory.addLongChains2(shop);

        Actor chain = new TextureActor(Assets.getDialogAtlas().findRegion("title_iap"));

        // The title banner overlaps the top of the shop by 65 units, and its label sits 15 units
        // above the banner's bottom edge.
        chain.setPosition((640 - chain.getWidth()) / 2, shop.getY() + shop.getHeight() - 65);

        content.addActor(chain);

        BitmapLabel shopTitle = new BitmapLabel(LanguageManager.getInstance().getString("buy_coin"), "fntCoin");
        shopTitle.setFontScale(LanguageManager.getInstance().getScale("title_buy_coin"));
        shopTitle.setWidth(chain.getWidth());
        shopTitle.setAlignment(1);
        shopTitle.setPosition(chain.getX(), chain.getY() + 15);

        content.addActor(shopTitle);
    }

    /**
     * Any other dismissal counts as giving up; the null check covers a dialog built without a
     * listener.
     */
    @Override
    protected void onDismissed() {
        if (this.listener != null) {
            this.listener.onGiveUp();
        }
    }
}
