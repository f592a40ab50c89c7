/*
 * Builds a 70 by 70 group holding the power2 goat skeleton, centred horizontally on the bottom
 * edge, that asks the sound manager for the goat effect when clicked.
 */
package app.board;

import sound.SoundManager;
import sound.SoundManager.SoundEffect;
import spine.SpineActor;
import ui.Event;
import ui.Group;
import ui.buttons.Assets;
import ui.buttons.Layout;
import input.ClickListener;

public class GoatActor extends Group
{
	SpineActor goatSpine = null;

	public GoatActor()
	{
		goatSpine = new SpineActor("power2",
				Assets.loadSpineData("spine/power2.atlas"), 0.084f);
		// Centres by horizontal offset (70 - width) / 2, with no vertical raise, unlike the bee.
		goatSpine.setPosition((70 - goatSpine.getWidth()) / 2f, 0);
		goatSpine.setSkeletonScale(Layout.SCALE);

		addActor(goatSpine);
		setSize(70, 70);

		goatSpine.addListener(new ClickListener(){
			@Override public void clicked(Event e, float x, float y) {
				SoundManager.getInstance().getEffect(SoundEffect.GoatSaying);
			}
		});
	}
}
