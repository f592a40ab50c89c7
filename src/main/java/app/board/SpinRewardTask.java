/*
 * Runnable that marks the daily reward screen as busy with an ad, logs a spin reward event, and
 * requests a rewarded video.
 */
package app.board;

import sound.Game;

class SpinRewardTask implements Runnable {
    final DailyRewardScreen screen;
    final String prefKey;
    final int multiplier;

    SpinRewardTask(DailyRewardScreen screen, String prefKey, int multiplier) {
        this.screen = screen;
        this.prefKey = prefKey;
        this.multiplier = multiplier;
    }

    @Override
    public void run() {
        // Set before the video is requested, so the screen is already flagged while the ad is
        // running.
        screen.adInProgress = true;
        Game.get().getAds().logEvent("my_ads", "video_reward", "spin");
        Game.get().getAds().showRewardedVideo(new AdRewardListener(this));
    }
}
