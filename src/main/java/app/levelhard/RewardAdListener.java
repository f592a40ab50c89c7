/*
 * Handles the rewarded-video result that RewardAdAction asked for.
 */
package app.levelhard;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.board.GameListener;

class RewardAdListener
  implements GameListener.StateListener
{
  final RewardAdAction action;
  
  RewardAdListener(RewardAdAction action)
  {
    this.action = action;
  }
  
  @Override
  public void onSuccess()
  {
    // The booster hint slides left by its own width over 0.5 s, and then RemoveBannerAction
    // removes it. boosterHint is used without a null check, so it must exist when the reward
    // arrives.
    this.action.screen.boosterHint.addAction(Actions.sequence(Actions.moveBy(-this.action.screen.boosterHint.getWidth(), 0.0F, 0.5F), Actions.run(new RemoveBannerAction(this))));
    // The booster intro starts at once, while the hint is still sliding out.
    this.action.screen.showBoostIntro(this.action.index);
    // hintLabel may be null; ShowMenuAction is queued only when it exists and hasParent() returns
    // true.
    if ((this.action.screen.hintLabel != null) && (this.action.screen.hintLabel.hasParent())) {
      this.action.screen.hintLabel.addAction(Actions.sequence(Actions.delay(0.05F), Actions.run(new ShowMenuAction(this))));
    }
  }
  
  @Override
  public void onFailure() {}
}
