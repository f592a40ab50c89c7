/*
 * Lays out three regions side by side into a bar that is length wide and thickness tall. The cap
 * sits at the left, a stretched pillar fills the middle, and the end sits flush at the right.
 */
package app.board;

import graphics.TextureRegion;
import ui.Actor;
import ui.Group;

public class SegmentedBar extends Group
{
	public SegmentedBar(TextureRegion cap, TextureRegion pillar, TextureRegion end, float length,
			 float thickness) {
		layoutSegments(cap, pillar, end, length, thickness, 0);
	}

	private void layoutSegments(TextureRegion cap, TextureRegion pillar, TextureRegion end,
	        float length, float thickness, int overlapping)
    {
		// With overlapping 0, length 200, a cap 20 wide and an end 30 wide give a pillar 150 wide
		// at x 20, with the end at x 170. A positive overlapping widens the pillar and shifts it
		// left by half that amount, using integer division.
		Actor pillarInstance = new ClippedTexture(pillar,
				length - cap.getRegionWidth() - end.getRegionWidth() + overlapping,
				thickness);
		pillarInstance.setPosition(cap.getRegionWidth() - overlapping / 2, 0);
		addActor(pillarInstance);

		addActor(new ClippedTexture(cap));
		Actor endInstance = new ClippedTexture(end);
		endInstance.setPosition(length - end.getRegionWidth(), 0);
		addActor(endInstance);

		setSize(length, thickness);
    }
}
