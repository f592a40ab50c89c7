/*
 * When run, logs an analytics event and requests a rewarded video. The listener keeps this action,
 * so the screen and booster index reach the reward handler.
 */
package app.levelhard;

import app.text.ScreenManager;

class RewardAdAction
  implements Runnable
{
  final LevelScreen screen;
  
  final int index;
  
  RewardAdAction(LevelScreen screen, int index)
  {
    this.screen = screen;
    this.index = index;
  }
  
  @Override
  public void run()
  {
    ScreenManager.getInstance().getGame().logEvent("my_ads", "video_reward", "play_screen_free_booster");
    ScreenManager.getInstance().getGame().showRewardedVideo(new RewardAdListener(this));
  }
}
