/*
 * Waits 0.8 seconds on the play screen's item actor at the given index. It then moves the given
 * actor toward that item, and on arrival has the screen apply its collect effect with the stored
 * index, count and label.
 */
package app.level;

import actions.Actions;

import ui.Actor;

import ui.buttons.ButtonFactory;

class ReplaceSlotTask implements Runnable {
    final PlayScreen screen;
    final int index; final Actor actor; final int count; final String label;
    ReplaceSlotTask(PlayScreen s, int i, Actor a, int c, String l) { this.screen=s; this.index=i; this.actor=a; this.count=c; this.label=l; }
    @Override public void run() {
        final Actor item = screen.itemActors.get(index);
        item.addAction(Actions.sequence(Actions.delay(0.8f, Actions.run(new Runnable() {
            @Override public void run() {
                ButtonFactory.moveTowardActor(actor, item, Actions.run(new Runnable() {
                    @Override public void run() {
                        screen.applyCollectEffect(actor, index, count, label);
                    }
                }));
            }
        }))));
    }
}
