/*
 * Click action for the free-booster offer in BuyBoosterDialog: logs the ad event, then shows a
 * rewarded video whose result FreeBoosterRewardListener applies to this same dialog and booster
 * id.
 */
package app.dialog;

import sound.Game;

class FreeBoosterVideoAction implements Runnable {

  final BuyBoosterDialog dialog;

  final String boosterId;

  FreeBoosterVideoAction(BuyBoosterDialog dialog, String boosterId) {
    
    this.dialog = dialog;
    this.boosterId = boosterId;
  }

  @Override
  public void run() {
    Game.getInstance().getPlatform().logEvent("my_ads",
        "video_reward",
        "buy_one_free_booster");

    Game.getInstance().getPlatform().showRewardedVideo(new FreeBoosterRewardListener(this));
  }
}
