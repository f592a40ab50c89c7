/*
 * Last step of FadeOutAction: it removes the animated actor from its parent once the
 * scale-and-fade has finished.
 */
package app.levelhard;

class FadeOutEnd
  implements Runnable
{
  final FadeOutAction action;
  
  FadeOutEnd(FadeOutAction action)
  {
    this.action = action;
  }
  
  @Override
  public void run()
  {
    this.action.actor.remove();
  }
}
