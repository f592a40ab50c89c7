/*
 * Last step of RewardAdListener: it dismisses the screen's hint label 0.05 s after the reward is
 * granted.
 */
package app.levelhard;

class ShowMenuAction
  implements Runnable
{
  final RewardAdListener listener;
  
  ShowMenuAction(RewardAdListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    this.listener.action.screen.hintLabel.dismiss();
  }
}
