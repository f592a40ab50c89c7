/*
 * Handles the rewarded-video result for the daily spin: on success it tops up the stored reward,
 * refreshes the coin counter and returns home after two seconds.
 */
package app.board;

import game.board.GameListener;
import game.board.GamePrefs;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class AdRewardListener implements GameListener.StateListener {

    final SpinAdRunnable spin;

    AdRewardListener(SpinAdRunnable _spinRunnable) {
        spin = _spinRunnable;
    }

    @Override
    public void onSuccess() {
        spin.screen.canClaim = false;
        spin.screen.rewardEffect.remove();
        int beforeReward = GamePrefs.getInt(spin.rewardType);
        // showReward already credited the base amount, so adding amount*(multiplier-1) makes the
        // total amount*multiplier; e.g. 30 coins at x3 adds 60.
        GamePrefs.putInt( spin.rewardType, beforeReward + spin.screen.rewardAmount * (spin.multiplier-1));
        GamePrefs.flushPrefs();

        spin.screen.coinCounter.setCoins(GamePrefs.getCoin());
        spin.screen.addAction(Actions.sequence(Actions.delay(2f), Actions.run(new GoHomeRunnable(this))));
    }

    @Override
    public void onFailure() {
    }
}
