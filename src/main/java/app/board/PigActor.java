/*
 * Builds a 70 by 70 group holding the power1 pig skeleton at scale 0.1, centred horizontally on
 * the bottom edge, that requests the pig effect when clicked.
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

public class PigActor extends Group
{
	SpineActor pigSpine = null;

	public PigActor()
	{
		pigSpine = new SpineActor("power1",
				Assets.loadSpineData("spine/power1.atlas"), 0.1f);
		// Horizontal offset (70 - width) / 2 keeps the skeleton centred in the fixed 70-wide
		// group.
		pigSpine.setPosition((70 - pigSpine.getWidth()) / 2f, 0);
		pigSpine.setSkeletonScale(Layout.SCALE);

		addActor(pigSpine);
		setSize(70, 70);

		pigSpine.addListener(new ClickListener(){
			@Override public void clicked(Event e, float x, float y) {
				SoundManager.getInstance().getEffect(SoundEffect.PigSaying);
			}
		});
	}
}
