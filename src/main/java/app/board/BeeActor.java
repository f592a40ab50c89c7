/*
 * Builds a 70 by 70 group holding the bee skeleton animation, centred horizontally and raised 2
 * units. Clicking it asks the sound manager for the bee effect. A static helper separately builds
 * the key blocker image from the board atlas.
 */
package app.board;

import sound.SoundManager;
import sound.SoundManager.SoundEffect;
import spine.SpineActor;
import ui.Actor;
import ui.Event;
import ui.Group;
import ui.buttons.Assets;
import ui.buttons.Layout;
import input.ClickListener;

public class BeeActor extends Group
{
	SpineActor beeSpine = null;

	public BeeActor()
	{
		beeSpine = new SpineActor("toong",
				Assets.loadSpineData("spine/toong.atlas"), 0.059f);
		// Centres the skeleton in the 70-wide group, for example a width of 50 gives x = (70 - 50)
		// / 2 = 10.
		beeSpine.setPosition((70 - beeSpine.getWidth()) / 2f, 2);
		beeSpine.setSkeletonScale(Layout.SCALE);

		addActor(beeSpine);
		setSize(70, 70);

		beeSpine.addListener(new ClickListener(){
			@Override public void clicked(Event e, float x, float y) {
				SoundManager.getInstance().getEffect(SoundEffect.BeeSaying);
			}
		});
	}

	/**
	 * Unrelated to the bee skeleton; it returns a plain image of the atlas region named
	 * blocker_key.
	 */
	public static Actor createKeyBlocker(){
		ImageActor keyBlocker = new ImageActor(Assets.getBoardAtlas().findRegion("blocker_key"));

		return keyBlocker;
	}
}
