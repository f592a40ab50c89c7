/*
 * Shows a special-piece blast at one cell and fires a lightning effect toward each given
 * neighbour. The constructor stacks a background image and a glow group holding a rotating image,
 * the image named by specialType.toString() and a cross. It then schedules one Runnable per
 * neighbour, each adding a bolt, a cell background and a burst as LoopingEffect children. A
 * separate chain calls onDone after a 1.3 value and then Z. That timing does not depend on how
 * many neighbours are processed.
 */
package app.game.effect;

import app.game.Board;
import app.game.Cell;
import app.game.GameListener;
import app.game.GridPosition;
import app.game.GridPositionList;
import c3.i_2;
import d3.o_2;
import app.board.t_2;
import ui.buttons.Assets;

public class SpecialBlast extends c3.e_2 {

	public SpecialBlast(GridPosition gridPosition, final Cell.CellType specialType, final GridPositionList neighbours, final Board board, final GameListener.ActionListener onDone) {

		// Uses the cell-to-coordinate mapping of the other effects: row times 70 for x, the
		// reversed column for y, and +0.5 for the cell centre.
		final float centerX = (gridPosition.row + 0.5f) * 70f;
		final float centerY = (board.cols - 1 - gridPosition.col + 0.5f) * 70f;
		final float startX = centerX;
		final float startY = centerY;
		
		// Lightning bg
		final t_2 bg = new t_2(Assets.effectsAtlas().h("special_bg"));
		bg.m0(centerX - bg.I()/2f, centerY - bg.x()/2f);
		bg.k0(1);
		bg.p0(2.7f);
		bg.j(d3.a_2.C());
		bg.j(d3.a_2.g(d3.a_2.E(d3.a_2.A(2.7f, 2.7f, 0.3f), d3.a_2.A(1.6f, 1.6f, 0.1f))));
		F0(bg);
		j(d3.a_2.E(d3.a_2.e(1.3f), d3.a_2.w(new Runnable() {
			@Override
			public void run() {
				if (onDone !=null) onDone.onAction();
				Z();
			}
		})));
		
		c3.e_2 glow = new c3.e_2();
		final t_2 glowImage = new t_2(Assets.gameAtlas().h("special_bg"));
		glow.r0(glowImage.I(), glowImage.x());
		glow.m0(centerX - glowImage.I()/2f, centerY - glowImage.x()/2f); 
		glow.F0(glowImage);
		glowImage.j(d3.a_2.g(d3.a_2.r(360, 0.7f)));
		
		final c3.b_2 typeImage = new t_2(Assets.gameAtlas().h(specialType.toString()));
		typeImage.m0((glow.I() - typeImage.I()) / 2f, (glow.x() - typeImage.x())/2f);
		typeImage.k0(1);
		typeImage.p0(0.97f);
		glow.F0(typeImage);
		
		final t_2 cross = new t_2(Assets.effectsAtlas().h("special_bg_top"));
		cross.m0((glow.I() - cross.I()) / 2f, (glow.x() - cross.x())/2f);
		glow.F0(cross);
		cross.j(d3.a_2.g(d3.a_2.E(d3.a_2.A(1.5f, 1.5f, 0.3f), d3.a_2.A(0.3f, 0.3f, 0.1f))));
		
		glow.k0(1);
		glow.p0(0.6f);
		F0(glow);
		
		glow.j(d3.a_2.A(0.9f, 0.9f, 0.4f));
		final d3.g_2 seq = new o_2();

		float interval = 0.01f;
		final int size = neighbours.size();
		
		// Larger neighbour lists get a shorter gap between bolts, for example 30 neighbours use
		// 0.001 and 10 use 0.01.
		if (size > 25)
			interval = 0.001f; else
				interval = 0.01f;
		
		for (int i = 0; i < size; i++)
		{
			final GridPosition pos = neighbours.get(i);
			seq.h(d3.a_2.w(new Runnable() {
				@Override
				public void run() {
					GridPosition gridPosition = pos;
					float targetX = (gridPosition.row+0.5f) * 70f;
					float targetY = (board.cols - 1 - gridPosition.col+0.5f) * 70f;
	
					// Takes the straight-line distance from the centre to the target. For example,
					// the neighbour one row and one column away sits 70 units off on each axis,
					// giving about 98.99.
					float lineSize = (float)Math.sqrt((targetX-startX)*(targetX-startX) + (targetY-startY)*(targetY-startY));
					// Subtracts 90 degrees from atan2 and wraps negatives into 0..360. A target 70
					// units along +x gives 270, one along +y gives 0, and (70,-70) gives 225.
					float angle = (float)Math.toDegrees(Math.atan2(targetY-startY, targetX-startX) - Math.PI/2);
					if (angle < 0) angle += 360;
	
					final LoopingEffect light = new LoopingEffect(Assets.effectsAtlas().g("thunder_special"), 0.05f);
					// The bolt's height is the distance plus a fixed 23.333334. With (I()/2, 0)
					// passed to j0 and the bolt placed at centerY, it is rotated by the angle
					// computed above.
					light.r0(light.I(), lineSize+23.333334f);
					light.j0(light.I()/2f, 0f);
					light.m0(centerX - light.I()/2f, centerY);
					light.o0(angle);
					H0(0, light);
					
					final c3.b_2 cellBg = new LoopingEffect(Assets.effectsAtlas().g("special_bg_cell"), 0.08f);
					cellBg.m0(targetX - cellBg.I()/2f, targetY - cellBg.x()/2f);
					F0(cellBg);
					
					final c3.b_2 boom = new LoopingEffect(Assets.effectsAtlas().g("special_cell"), 0.08f);
					boom.m0(targetX - boom.I()/2f, targetY - boom.x()/2f);
					F0(boom);
				}
			}));
			// The gap step is added only below 45 neighbours. From 45 up, all the Runnables follow
			// one another with no value between them.
			if (size < 45)
				seq.h(d3.a_2.e(interval));
		}
		j(seq);
		t0(i_2.disabled);
	}
}
