/*
 * Shows the home screen when run; AdRewardListener schedules it after a reward.
 */
package app.board;

import app.text.ScreenManager;

class GoHomeRunnable implements Runnable {
    GoHomeRunnable(AdRewardListener spin) {

    }

    @Override
    public void run() {
        ScreenManager.getInstance().showScreen(ScreenManager.ScreenType.HOME);
    }
}
