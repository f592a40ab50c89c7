package game.effect;

import e.b.a.v.a.b;
import e.b.a.v.a.e_2;
import e.b.a.v.a.i;
import e.b.a.v.a.j.a;
import e.b.a.v.a.j.g;
import e.b.a.v.a.j.o;
import app.board.TextureActor;
import game.board.Board;
import game.board.Cell;
import game.board.CellList;
import game.board.GameListener;
import game.board.Tile;
import app.ui.Assets;

public class ThunderSpecialEffect extends e_2 {

	/**
	 * Draws lines from the source cell to every cell in cells, one step per cell, and calls onDone
	 * from its own separate sequence.
	 */
	public ThunderSpecialEffect(Cell cell, Tile.CellType type, final CellList cells, final Board board, final GameListener.Callback onDone) {
		// cells are 70 units wide
		final float centerX = (cell.col + 0.5f) * 70f;
		final float centerY = (board.rows - 1 - cell.row + 0.5f) * 70f;

		b af = new TextureActor(Assets.getEffectAtlas().j("special_bg"));
		af.n0(centerX - af.J() / 2, centerY - af.y() / 2);
		af.l0(1);
		af.q0(2.7f);

		af.k(a.C());
		af.k(a.g(a.E(
				a.A(2.7f, 2.7f, .3f),
				a.A(1.6f, 1.6f, .1f)
					)));
		G0(af);
		
		// onDone is tied to this sequence, not to the per-cell sequence below, so its timing
		// ignores the cell count.
		k(a.E(
				a.e(1.3f),
				a.w(new Runnable() {
					
					@Override
					public void run() {
						if (onDone != null)
							onDone.call();
						a0();
					}
				})
				));
		
		e_2 special = new e_2();
		b rotGr = new TextureActor(Assets.getMainIconAtlas().j("special_bg"));
		special.s0(rotGr.J(), rotGr.y());
		special.n0(centerX - rotGr.J() / 2, centerY - rotGr.y() / 2);
		special.G0(rotGr);
		rotGr.k(a.g(a.r(360, .7f)));
		
		b gr = new TextureActor(Assets.getMainIconAtlas().j(type.toString()));
		gr.n0((special.J() - gr.J()) / 2, (special.y() - gr.y()) / 2);
		gr.l0(1);
		gr.q0(.97f);
		special.G0(gr);
		
		b glow = new TextureActor(Assets.getEffectAtlas().j("special_bg_top"));
		glow.n0((special.J() - glow.J()) / 2, (special.y() - glow.y()) / 2);
		special.G0(glow);
		glow.k(a.g(a.E(
				a.A(1.5f, 1.5f, .3f),
				a.A(.3f, .3f, .1f)
				)));
		
		
		
		special.l0(1);
		special.q0(.6f);
		G0(special);
		special.k(a.A(.9f, .9f, .4f));
		
		
		float delay = .01f;
		if (cells.size() > 25)
			delay = .001f;
		g seq = new o();
		int size = cells.size();
		for (int i = 0; i < size; i++) {
			// A fresh final per iteration, so each runnable reads its own cell.
			final Cell cell1 = cells.get(i);
			seq.i(a.w(new Runnable() {
				
				@Override
				public void run() {
					float x = (cell1.col + 0.5f) * 70f;
					float y = (board.rows - 1 - cell1.row + 0.5f) * 70f;
					float dx = x - centerX;
					float dy = y - centerY;
					float length = (float) Math.sqrt(dx * dx + dy * dy);
					// Measured from +y instead of +x; a cell directly to the right gives 0 − 90 =
					// −90, stored as 270.
					float angle = (float) Math.toDegrees(Math.atan2(dy, dx) - Math.PI / 2);
					if (angle < 0)
						angle += 360;
					
					FrameAnimationActor line = new FrameAnimationActor(Assets.getEffectAtlas().i("thunder_special"), .05f);
					// A third of a cell, about 23.3 units, is added to the distance.
					line.s0(line.J(), length + 70f / 3);
					line.k0(line.J() / 2, 0);
					line.n0(centerX - line.J()/2, centerY);
					line.p0(angle);
					ThunderSpecialEffect.this.I0(0, line);

					FrameAnimationActor cellFrames = new FrameAnimationActor(Assets.getEffectAtlas().i("special_bg_cell"), .08f);
					cellFrames.n0(x - cellFrames.J() / 2, y - cellFrames.y() / 2);
					G0(cellFrames);
					cellFrames = new FrameAnimationActor(Assets.getEffectAtlas().i("special_cell"), .08f);
					cellFrames.n0(x - cellFrames.J() / 2, y - cellFrames.y() / 2);
					G0(cellFrames);
				}
			}));
			if (size < 45) {
				seq.i(a.e(delay));
			}
		}
		k(seq);
		u0(i.disabled);
	}
	
}
