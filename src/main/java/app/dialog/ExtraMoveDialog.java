/*
 * Builds the out-of-moves dialog, which offers three choices: decline, pay 200 coins for 5 moves,
 * or watch a rewarded video for 5 moves. The constructor only stores references. buildLayout does
 * the work: it first updates per-level counters in PrefsStore, then adds the panel, texts, three
 * buttons, coin bar and move bar to contentGroup. Each button reports through outcomeListener and
 * runs playTransition before onClosed. The move bar's purchase callback starts spawnCoinBurst
 * toward the coin bar, which shows the stored coin total once the last coin is done.
 */
package app.dialog;

import java.util.ArrayList;

import app.game.GameListener;
import app.game.Level;
import app.game.PrefsStore;
import sound.Game;
import sound.SoundManager;
import sound.Strings;
import ui.buttons.Assets;
import ui.buttons.ButtonFactory;
import app.board.ClippedTexture;
import app.board.CoinBar;
import app.board.ImageActor;
import widget.MoveBar;
import app.board.NumberLabel;
import app.board.SpinButton;

/**
 * Shown when the player runs out of moves and has the chance to buy extra moves.
 */
public class ExtraMoveDialog extends BaseDialog {

  private boolean interactive;
  private boolean enabled;

  private Level.MissionType onChoice;
  /**
   * Notified of the result: onDeclined comes from the No button and from onDismissing, and
   * onMovesAdded comes with 5 moves and a screen point from the coin and video paths.
   */
  private GameListener.AnimationListener outcomeListener;
  private Level level;

  /**
   * Only assigned inside buildLayout, so spawnCoinBurst and the coin button action depend on
   * buildLayout having run first.
   */
  private CoinBar coinBar;

  /**
   * Nothing is laid out here; widgets and preference updates wait for buildLayout.
   */
  public ExtraMoveDialog(Level level, ArrayList<String> fruitTypes, ArrayList<Integer> remainIngredient,
      Level.MissionType onChoice, GameListener.AnimationListener outcomeListener) {

    super();

    this.level = level;
    this.onChoice = onChoice;
    this.outcomeListener = outcomeListener;

    enabled = true;
    interactive = true;
  }

  /**
   * Puts one blur image and ten coin images into a single group, with the target point taken from
   * the coin bar's position. Each coin's action sequence ends in a Runnable that takes the coin
   * out and plays the coin sound.
   */
  private void spawnCoinBurst(float targetX, float targetY) {

    final c3.e_2 g = new c3.e_2();
    F0(g);

    c3.b_2 blur = new ImageActor(Assets.main().h("blur"));
    blur.r0(F().h0(), F().e0());
    g.F0(blur);

    // Each coin starts at this midpoint, shifted on each axis by 50 times the value of
    // x2.g_2.n(-3, 3).
    final float offMidX = F().h0() / 2;
    final float offMidY = F().e0() / 2;

    for (int i = 0; i < 10; i++) {
      final ImageActor coin = new ImageActor(Assets.main().h("coin"));
      coin.k0(1);
      coin.p0(0.1f);
      coin.m0(offMidX + x2.g_2.n(-3, 3) * 50, offMidY + x2.g_2.n(-3, 3) * 50);
      g.F0(coin);
      coin.j(d3.a_2.G(d3.a_2.B(1.2f, 1.2f, 0.5f, x2.f_2.Q),
          d3.a_2.e(0.5f),
          d3.a_2.k(targetX, targetY, 0.4f),
          d3.a_2.w(new Runnable() {
            @Override
            public void run() {
              coin.Z();
              SoundManager.getInstance().play(SoundManager.SoundEffect.GetCoin);

              // Only the blur is left once the last coin has arrived.
              if (g.T0().b == 1) {
                g.Z();
                // Refreshed once, after the final coin, so the shown total changes only when the
                // whole burst is over.
                coinBar.setCoins(PrefsStore.getCoin());
              }
            }
          })));
    }

  }

  /**
   * Bookkeeping runs before any widget is built, so the counters change every time the dialog is
   * laid out, whatever the player then picks.
   */
  @Override
  protected void buildLayout() {
    super.buildLayout();

    Game.getInstance().getPlatform().logScreen("ExtraMoveDlg");

    SoundManager.getInstance().play(SoundManager.SoundEffect.OutOfMoveBuyMore);

    // For example, on level 12 in mode index 0, if extra_move_12 reads 0, then 0_Fail12 goes up by
    // one and extra_move_12 is stored as 1. A later opening that reads 1 skips the fail counter
    // and stores 2.
    int numBuy = PrefsStore.getInt("extra_move_" + level.levelNumber);
    int levelMode = Level.GameMode.toIndex(level.mode);

    // A fail is counted only while extra_move for this level is 0, so a player who buys moves and
    // runs out again adds no second fail.
    if (numBuy == 0) {
      int currentFail = PrefsStore.readInt(levelMode + "_Fail" + level.levelNumber, 0);
      currentFail++;
      PrefsStore.putInt(levelMode + "_Fail" + level.levelNumber, currentFail);

      // In challenge mode the same first-time fail is also recorded through recordChallengeFail.
      if (PrefsStore.isChallengeMode()) {
        PrefsStore.recordChallengeFail(level.levelNumber);
      }
    }

    numBuy++;
    PrefsStore.putInt("extra_move_" + level.levelNumber, numBuy);
    // Flushing right away keeps the updated counts stored even if the dialog never closes
    // normally.
    PrefsStore.flushPrefs();

    c3.b_2 bg = ButtonFactory.createPanel(410, 2 / 2, 1.26f, 16);
    bg.m0((640 - bg.I()) / 2, 426);
    contentGroup.F0(bg);

    c3.b_2 title = new ClippedTexture(Assets.main().h("bg_title"));
    title.m0(bg.J() + (bg.I() - title.I()) / 2, bg.L() + bg.x() - 85);
    contentGroup.F0(title);

    NumberLabel text_dialog_title = new NumberLabel(Strings.getInstance().get("dlg_out_of_move"), "fntTitle");
    text_dialog_title.w0(title.I() - 10);
    text_dialog_title.M0(Strings.getInstance().getScale("title_ask_challenge"));
    text_dialog_title.m0(title.J() + 5, title.L() + 30);
    text_dialog_title.K0(1);
    contentGroup.F0(text_dialog_title);

    String content = "";
    content = String.format(Strings.getInstance().get("ask_extra_move"), "Fruit Funny Blocks");
    NumberLabel text = new NumberLabel(content, "dialog_text");
    text.r0(bg.I() - 100, 110);
    text.m0(bg.J() + 50, bg.L() + 225);
    text.K0(1);
    text.R0(true);
    text.M0(Strings.getInstance().getScale("game_over_content"));
    contentGroup.F0(text);

    c3.b_2 text5Move = new ImageActor(Assets.main().h("text_5_move"));
    text5Move.m0(text.J() + (text.I() - text5Move.I()) / 2, bg.L() + 140);
    contentGroup.F0(text5Move);

    final SpinButton btnNo = ButtonFactory.createTextButton(Strings.getInstance().get("no"));
    btnNo.m0(bg.J() + 50, bg.L() + 60);
    btnNo.setClickAction(d3.a_2.w(new Runnable() {
      @Override
      public void run() {

        Game.getInstance().getPlatform().logEvent("my_game", "extra_move",
            "no");

        // The decline is reported only when the transition's Runnable runs, just before onClosed.
        playTransition(d3.a_2.w(new Runnable() {
          @Override
          public void run() {
            outcomeListener.onDeclined();
            onClosed();
          }
        }));

      }
    }));
    contentGroup.F0(btnNo);

    // The 200 here must stay equal to the balance check and the deductions in the click action
    // below.
    final SpinButton btnSpecial = ButtonFactory.createCoinButton(200);
    btnSpecial.m0(btnNo.J() + btnNo.I() + 13, btnNo.L());
    contentGroup.F0(btnSpecial);
    btnSpecial.setClickAction(d3.a_2.w(new Runnable() {
      @Override
      public void run() {
        // With fewer than 200 coins only a toast is shown; nothing is spent and the dialog stays
        // open for another choice.
        if (PrefsStore.getCoin() >= 200) {
          Game.getInstance().getPlatform().logEvent("my_game", "extra_move",
              "coin");

          SoundManager.getInstance().play(SoundManager.SoundEffect.GetCoin);

          PrefsStore.addCoins(-200);
          PrefsStore.useCoins(200);
          PrefsStore.flushPrefs();

          // The coin bar reads the stored total again right after the deduction, so it shows the
          // new balance at once.
          coinBar.setCoins(PrefsStore.getCoin());

          // A "-200 coins" label is placed at the button's position; the moves are granted only
          // when its action sequence reaches the Runnable below.
          final NumberLabel tip = new NumberLabel("-200 " + Strings.getInstance().get("coins"), "dialog_text");
          tip.M0(0.9f);
          tip.m0(btnSpecial.J(), btnSpecial.L());
          contentGroup.F0(tip);

          tip.g0(1, 1, 1, 0);
          tip.j(d3.a_2.F(
              d3.a_2.n(d3.a_2.c(1, 0.1f), d3.a_2.h(0, 100, 0.4f)),
              d3.a_2.c(0, 0.1f),
              d3.a_2.w(new Runnable() {
                @Override
                public void run() {

                  tip.Z();
                  // The point handed to onMovesAdded is the button's local point (btnSpecial.I() /
                  // 2, 0) converted through btnSpecial.U.
                  x2.m_2 picTarget = btnSpecial.U(new x2.m_2(btnSpecial.I() / 2, 0));

                  outcomeListener.onMovesAdded(5, picTarget.a, picTarget.b);

                  playTransition(d3.a_2.w(new Runnable() {
                    @Override
                    public void run() {
                      onClosed();
                    }
                  }));

                }
              })));

        } else {
          Game.getInstance().getPlatform().showToast(Strings.getInstance().get("not_enough_coin"));
        }
      }
    }));

    final SpinButton btnYes = ButtonFactory.createVideoButton();
    btnYes.m0(bg.J() + bg.I() - btnYes.I() - 50, btnNo.L());

    btnYes.setClickAction(d3.a_2.w(new Runnable() {
      @Override
      public void run() {

        Game.getInstance().getPlatform().logEvent("my_game", "extra_move",
            "video");

        Game.getInstance().getPlatform().logEvent("my_ads", "video_reward", "extra_move");

        // Moves are granted only in onCompleted. onCancelled does nothing, so the dialog stays
        // open and the other choices still work.
        GameListener.CompletionListener onRewardComplete = new GameListener.CompletionListener() {
          @Override
          public void onCancelled() {
          }

          @Override
          public void onCompleted() {
            btnYes.v0(false);
            // Like the coin path, the move source point is the button's local point (btnYes.I() /
            // 2, 0) converted through U.
            x2.m_2 sourcePoint = btnYes.U(new x2.m_2(btnYes.I() / 2, 0));
            outcomeListener.onMovesAdded(5, sourcePoint.a, sourcePoint.b);

            SoundManager.getInstance().play(SoundManager.SoundEffect.MakeSpecialLong);

            playTransition(d3.a_2.w(new Runnable() {
              @Override
              public void run() {
                // video_reward_count goes down by one after the transition, just before closing; a
                // stored 3 becomes 2.
                int vc = PrefsStore.getInt("video_reward_count");
                vc--;
                PrefsStore.putInt("video_reward_count", vc);
                PrefsStore.flushPrefs();
                onClosed();
              }
            }));

          }
        };

        Game.getInstance().getPlatform().showRewardedVideo(onRewardComplete);

      }
    }));
    contentGroup.F0(btnYes);

    // This is assigned after the button actions that use it are defined; that works because those
    // actions run only on later clicks.
    coinBar = new CoinBar();

    coinBar.m0(640 - coinBar.I() + 4 + contentGroup.J(),
        title.L() + title.x() - 25);
    contentGroup.F0(coinBar);

    MoveBar moveBar = new MoveBar(false);
    moveBar.m0((640 - moveBar.I()) / 2 + 12, bg.L() - moveBar.x() - 46);
    GameListener.ActionListener onPurchase = new GameListener.ActionListener() {
      @Override
      public void onAction() {
        // The coin bar's local origin (0, 0), converted through U, becomes the target point for
        // the coin burst.
        x2.m_2 cv = coinBar.U(new x2.m_2(0, 0));
        spawnCoinBurst(cv.a, cv.b);
      }
    };

    moveBar.setOnPurchase(onPurchase);
    contentGroup.F0(moveBar);
    ButtonFactory.animateIn(moveBar);

    c3.b_2 iapTitle = new ImageActor(Assets.main().h("title_iap"));
    iapTitle.m0((640 - iapTitle.I()) / 2, moveBar.L() + moveBar.x() - 65);
    contentGroup.F0(iapTitle);

    NumberLabel text_buy_coin = new NumberLabel(Strings.getInstance().get("buy_coin"), "fntCoin");
    text_buy_coin.M0(Strings.getInstance().getScale("title_buy_coin"));
    text_buy_coin.w0(iapTitle.I());
    text_buy_coin.K0(1);
    text_buy_coin.m0(iapTitle.J(), iapTitle.L() + 15);
    contentGroup.F0(text_buy_coin);
  }

  /**
   * Reports a decline when the dialog is dismissed, and skips the call when no listener was given.
   */
  @Override
  protected void onDismissing() {
    if (outcomeListener != null) {
      outcomeListener.onDeclined();
    }
  }
}
