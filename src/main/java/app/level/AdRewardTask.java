/*
 * Offers a rewarded video for a free booster on the play screen. run logs the event and asks the
 * platform to show the video. Skipping does nothing. A reward slides the free-booster button away,
 * grants the booster at the stored index, and closes the pause dialog after 0.05 seconds if that
 * dialog is on screen.
 */
package app.level;

import actions.Actions;

import app.game.GameListener;

import sound.Game;

class AdRewardTask implements Runnable {
    final PlayScreen screen;
    final int boosterIndex;
    AdRewardTask(PlayScreen screen, int boosterIndex) { this.screen = screen; this.boosterIndex = boosterIndex; }
    @Override public void run() {
        Game.getInstance().getPlatform().logEvent("my_ads", "video_reward", "play_screen_free_booster");
        Game.getInstance().getPlatform().showRewardedVideo(new GameListener.CompletionListener() {
            @Override public void onSkipped() { }
            @Override public void onRewarded() {
                screen.freeBoosterButton.remove();
                // The button slides left by its own width over 0.5 seconds. The last step removes
                // it and clears the screen's field, and it checks for null first in case the field
                // was already cleared.
                screen.freeBoosterButton.addAction(Actions.sequence(
                        Actions.moveBy(-screen.freeBoosterButton.getWidth(), 0f, 0.5f),
                        Actions.run(new Runnable() { @Override public void run() { if (screen.freeBoosterButton != null) { screen.freeBoosterButton.remove(); screen.freeBoosterButton = null; } } })));
                screen.giveFreeBooster(boosterIndex);
                if (screen.pauseDlg != null && screen.pauseDlg.hasParent()) {
                    screen.pauseDlg.addAction(Actions.sequence(Actions.delay(0.05f), Actions.run(new Runnable() { @Override public void run() { screen.pauseDlg.dismiss(); } })));
                }
            }
        });
    }
}
