/*
 * Runnable that, when run, sets the game singleton's screen to the HOME value.
 */
package app.board;

import sound.Game;

class GoHomeTask implements Runnable {
    final AdRewardListener listener;

    GoHomeTask(AdRewardListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Game.get().setScreen(Game.AudioChannel.HOME);
    }
}
