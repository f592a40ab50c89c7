/*
 * Last step of the item chain: it asks the screen to clear the cell, using the actor, index, row
 * and label stored in ScaleInItem.
 */
package app.levelhard;

class ItemAnimationEnd
  implements Runnable
{
  final ItemAnimation animation;
  
  ItemAnimationEnd(ItemAnimation animation)
  {
    this.animation = animation;
  }
  
  @Override
  public void run()
  {
    this.animation.item.screen.clearCell(this.animation.item.actor, this.animation.item.index, this.animation.item.row, this.animation.item.label);
  }
}
