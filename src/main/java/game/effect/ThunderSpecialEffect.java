/*
 * Plays a special-piece discharge. A pulsing glow and a rotating, growing icon of the given cell
 * type sit at the source cell. Lightning beams are spawned one at a time from that centre to each
 * cell in the list. Each beam is a looping frame animation, joined by two looping animations on
 * its target cell, all children of this group. After 1.3 seconds onDone runs if set, and the group
 * removes itself together with everything it spawned.
 */
package game.effect;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import app.board.TextureActor;
import game.board.Board;
import game.board.Cell;
import game.board.CellList;
import game.board.GameListener;
import game.board.Cell2;
import app.ui.Assets;

public class ThunderSpecialEffect extends Group {

	public ThunderSpecialEffect(Cell cell, Cell2.CellType type, final CellList cells, final Board board, final GameListener.Callback onDone) {
		// cells are 70 units wide
		final float centerX = (cell.col + 0.5f) * 70f;
		// Row is flipped because stage y grows upward; centerX and centerY mark the middle of the
		// source cell.
		final float centerY = (board.rows - 1 - cell.row + 0.5f) * 70f;

		Actor af = new TextureActor(Assets.getEffectAtlas().findRegion("special_bg"));
		af.setPosition(centerX - af.getWidth() / 2, centerY - af.getHeight() / 2);
		af.setOrigin(1);
		af.setScale(2.7f);

		af.addAction(Actions.sequence());
		af.addAction(Actions.forever(Actions.sequence(
				Actions.scaleTo(2.7f, 2.7f, .3f),
				Actions.scaleTo(1.6f, 1.6f, .1f)
					)));
		addActor(af);
		
		addAction(Actions.sequence(
				Actions.delay(1.3f),
				Actions.run(new Runnable() {
					
					@Override
					public void run() {
						if (onDone != null)
							onDone.run();
						remove();
					}
				})
				));
		
		Group special = new Group();
		Actor rotGr = new TextureActor(Assets.getMainIconAtlas().findRegion("special_bg"));
		special.setSize(rotGr.getWidth(), rotGr.getHeight());
		special.setPosition(centerX - rotGr.getWidth() / 2, centerY - rotGr.getHeight() / 2);
		special.addActor(rotGr);
		rotGr.addAction(Actions.forever(Actions.rotateBy(360, .7f)));
		
		// The icon region is looked up by the string name of the cell type.
		Actor gr = new TextureActor(Assets.getMainIconAtlas().findRegion(type.toString()));
		gr.setPosition((special.getWidth() - gr.getWidth()) / 2, (special.getHeight() - gr.getHeight()) / 2);
		gr.setOrigin(1);
		gr.setScale(.97f);
		special.addActor(gr);
		
		Actor glow = new TextureActor(Assets.getEffectAtlas().findRegion("special_bg_top"));
		glow.setPosition((special.getWidth() - glow.getWidth()) / 2, (special.getHeight() - glow.getHeight()) / 2);
		special.addActor(glow);
		glow.addAction(Actions.forever(Actions.sequence(
				Actions.scaleTo(1.5f, 1.5f, .3f),
				Actions.scaleTo(.3f, .3f, .1f)
				)));
		
		
		
		special.setOrigin(1);
		special.setScale(.6f);
		addActor(special);
		special.addAction(Actions.scaleTo(.9f, .9f, .4f));
		
		
		// Gap between beam spawns is 0.01 s, or 0.001 s above 25 cells, so 10 cells take 0.1 s and
		// 30 cells take 0.03 s.
		float delay = .01f;
		if (cells.size() > 25)
			delay = .001f;
		ParallelAction seq = new SequenceAction();
		int size = cells.size();
		for (int i = 0; i < size; i++) {
			final Cell cell1 = cells.get(i);
			seq.addAction(Actions.run(new Runnable() {
				
				@Override
				public void run() {
					float x = (cell1.col + 0.5f) * 70f;
					float y = (board.rows - 1 - cell1.row + 0.5f) * 70f;
					float dx = x - centerX;
					float dy = y - centerY;
					float length = (float) Math.sqrt(dx * dx + dy * dy);
					// Beams stretch along their local y axis, so 90 degrees is subtracted from the
					// direction. For a target straight to the right, atan2 gives 0, which becomes
					// -90 and is normalised to 270.
					float angle = (float) Math.toDegrees(Math.atan2(dy, dx) - Math.PI / 2);
					if (angle < 0)
						angle += 360;
					
					FrameAnimationActor line = new FrameAnimationActor(Assets.getEffectAtlas().createSprites("thunder_special"), .05f);
					// An extra third of a cell makes the beam reach into the target cell.
					line.setSize(line.getWidth(), length + 70f / 3);
					// The origin sits at the bottom centre, and that point is placed on the source
					// centre, so rotation swings the beam around the source.
					line.setOrigin(line.getWidth() / 2, 0);
					line.setPosition(centerX - line.getWidth()/2, centerY);
					line.setRotation(angle);
					// Index 0 draws the beam beneath the glow and the icon.
					ThunderSpecialEffect.this.addActorAt(0, line);

					FrameAnimationActor cellFrames = new FrameAnimationActor(Assets.getEffectAtlas().createSprites("special_bg_cell"), .08f);
					cellFrames.setPosition(x - cellFrames.getWidth() / 2, y - cellFrames.getHeight() / 2);
					addActor(cellFrames);
					cellFrames = new FrameAnimationActor(Assets.getEffectAtlas().createSprites("special_cell"), .08f);
					cellFrames.setPosition(x - cellFrames.getWidth() / 2, y - cellFrames.getHeight() / 2);
					addActor(cellFrames);
				}
			}));
			// From 45 cells upward no delay is added, so the spawns follow one another back to
			// back.
			if (size < 45) {
				seq.addAction(Actions.delay(delay));
			}
		}
		addAction(seq);
		setTouchable(Touchable.disabled);
	}
	
}
