/*
 * Handles the result of the free-booster rewarded video that FreeBoosterVideoAction starts.
 * Finishing the video passes a booster icon to the dialog's onBought callback when one is set,
 * marks one_booster_free and applies one unit of the booster; cancelling changes nothing.
 */
package app.dialog;

import app.game.GameListener;
import app.game.PrefsStore;

class FreeBoosterRewardListener implements GameListener.CompletionListener {

  final FreeBoosterVideoAction videoAction;

  FreeBoosterRewardListener(FreeBoosterVideoAction videoAction) {
    
    this.videoAction = videoAction;
  }

  @Override
  public void onCancelled() {
  }

  @Override
  public void onCompleted() {

    if (videoAction.dialog.onBought != null) {
      c3.b_2 icon = videoAction.dialog.buildBoosterIcon(videoAction.dialog.freeButton);
      videoAction.dialog.onBought.onClick(icon);
    }

    videoAction.dialog.freeButton.Z();

    PrefsStore.putBoolean("one_booster_free", true);
    videoAction.dialog.applyPurchase(1, 0, videoAction.boosterId);

  }
}
