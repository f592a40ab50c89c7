/*
 * Runs after the booster hint has slid off: it removes the hint and nulls the screen's reference.
 * The null check covers a hint that is already gone.
 */
package app.levelhard;

class RemoveBannerAction
  implements Runnable
{
  final RewardAdListener listener;
  
  RemoveBannerAction(RewardAdListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    if (this.listener.action.screen.boosterHint != null)
    {
      this.listener.action.screen.boosterHint.remove();
      this.listener.action.screen.boosterHint = null;
    }
  }
}
