/*
 * Flies the collected item's actor to its target icon with UiFactory.animateFlyToTarget. When the
 * flight ends, ItemAnimationEnd clears the board cell.
 */
package app.levelhard;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class ItemAnimation
  implements Runnable
{
  final ScaleInItem item;

  final Actor icon;
  
  ItemAnimation(ScaleInItem item, Actor icon)
  {
    this.item = item;
    this.icon = icon;
  }
  
  @Override
  public void run()
  {
    app.ui.UiFactory.animateFlyToTarget(this.item.actor, this.icon, Actions.run(new ItemAnimationEnd(this)));
  }
}
