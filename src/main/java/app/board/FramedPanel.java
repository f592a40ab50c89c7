/*
 * Stacks three regions vertically into a panel that is length wide and thickness tall. The end
 * region sits at the bottom, a stretched pillar fills the middle, and the cap sits at the top.
 */
package app.board;

import graphics.TextureRegion;
import ui.Actor;
import ui.Group;

public class FramedPanel extends Group
{
	public FramedPanel(TextureRegion cap, TextureRegion pillar, TextureRegion end, float length,
			 float thickness) {
		
		// For example, thickness 100 with a cap 10 tall and an end 15 tall gives a pillar 75 tall
		// at y 15, with the cap at y 90.
		Actor pillarInstance = new ImageActor(pillar, length,
				thickness - cap.getRegionHeight() - end.getRegionHeight());
		pillarInstance.setPosition(0, end.getRegionHeight());
		addActor(pillarInstance);
		
		addActor(new ClippedTexture(end));
		Actor capInstance = new ClippedTexture(cap);
		capInstance.setPosition(0, thickness - cap.getRegionHeight());
		addActor(capInstance);

		setSize(length, thickness);
	}
}
