/*
 * Delayed second step of ExitTransition: it shows the hand hint for the stored coin counter and
 * cell, but only while the screen's blurImage is non-null.
 */
package app.levelhard;

class ExitTransitionCallback
  implements Runnable
{
  final ExitTransition transition;
  
  ExitTransitionCallback(ExitTransition transition)
  {
    this.transition = transition;
  }
  
  @Override
  public void run()
  {
    if (transition.screen.blurImage != null) {
      this.transition.screen.showHand(this.transition.coinCounter, this.transition.cell);
    }
  }
}
