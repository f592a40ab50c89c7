/*
 * Runs from the daily bonus button: marks the ad as watched, logs the event and shows a rewarded
 * video whose listener credits the multiplied prize.
 */
package app.board;

import app.text.ScreenManager;

class SpinAdRunnable implements Runnable {
    final DailyRewardScreen screen;
    final String rewardType;
    final int multiplier;

    SpinAdRunnable(DailyRewardScreen _screen, String _type, int _multiplier) {
        screen = _screen;
        rewardType = _type;
        multiplier = _multiplier;

    }

    @Override
    public void run() {
        screen.adWatched = true;
        ScreenManager.getInstance().getGame().logEvent("my_ads", "video_reward", "spin");
        ScreenManager.getInstance().getGame().showRewardedVideo(new AdRewardListener(this));
    }
}
