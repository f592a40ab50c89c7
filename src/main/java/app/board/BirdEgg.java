/*
 * Builds a 70 by 70 egg whose skeleton sits inside an inner holder group, and clicking it requests
 * the first bird song effect. hatch scales the holder and switches the skeleton animation, while
 * the outer group keeps its size for layout. A static helper builds a separate 60 by 60 icon with
 * its own skeleton, not linked to any egg.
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

public class BirdEgg extends Group
{
	SpineActor eggSpine = null;
	/**
	 * Inner group that hatch scales, so the outer 70 by 70 bounds used for layout do not change.
	 */
	Group eggHolder;

	public BirdEgg()
	{
		eggHolder = new Group();
		eggHolder.setSize(70, 70);

		eggSpine = new SpineActor("bird_egg",
				Assets.loadSpineData("spine/bird_egg.atlas"), 0.082f, "egg", true);
		eggSpine.setPosition((70 - eggSpine.getWidth()) / 2f, -3);
		eggSpine.setSkeletonScale(Layout.SCALE);

		eggHolder.addActor(eggSpine);
		addActor(eggHolder);

		setSize(70, 70);

		eggSpine.addListener(new ClickListener(){
			@Override public void clicked(Event e, float x, float y) {
				SoundManager.getInstance().getEffect(SoundEffect.BirdSingSec1);
			}
		});
	}

	public static Actor createEggIcon(){
		Actor result;
		Group eggHolder = new Group();
		eggHolder.setSize(60, 60);

		SpineActor eggSpine = new SpineActor("bird_egg",
				Assets.loadSpineData("spine/bird_egg.atlas"), 0.100f, "bird 1", true);
		// Centred in the 60-wide holder and lowered 8 units, slightly lower than the egg itself at
		// -3.
		eggSpine.setPosition((eggHolder.getWidth() - eggSpine.getWidth()) / 2f, -8);
		eggSpine.setSkeletonScale(Layout.SCALE);

		eggHolder.addActor(eggSpine);

		result = eggHolder;

		return result;
	}

	/**
	 * Enlarges the holder to 1.45 around the origin set by setOrigin(4), plays "bird 2" and
	 * replaces the Layout.SCALE skeleton scale with a fixed 1.2.
	 */
	public void hatch()
	{
		eggHolder.setOrigin(4);
		eggHolder.setScale(1.45f);

		eggSpine.playAnimation("bird 2");
		eggSpine.setSkeletonScale(1.2f);
	}
}
