/*
 * Plays a small Spine bomb animation over one cell. Partway through, it calls the cell callback
 * for each in-view cell of the 3x3 square around that cell, then removes itself. Touch is disabled
 * on the group.
 */
package game.effect;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import game.board.Board;
import game.board.Cell;
import game.board.CellList;
import game.board.GameListener;
import app.spine.SpineActor;
import app.ui.Assets;

public class SmallBombEffect extends Group {
	private GameListener.CellCallback listener;
	private CellList cells;
	private Board board;
	private Cell center;
	
	/**
	 * Cells are reported at delay/2 (0.35 s) and the group is removed at 0.7 s.
	 */
	private static float delay = .7f;
	
	public SmallBombEffect(Cell center, Board board, GameListener.CellCallback listener) {
		super();
		this.listener = listener;
		this.board = board;
		this.center = center;
		collectCells();
		
		// cells are 70 units wide, 35 is half a cell
		SpineActor actor = new SpineActor("bomb", Assets.loadAtlas("spine/bomb.atlas"), 0.38f, "animation", false);
		// Row is flipped for upward stage y: with 9 rows, row 8 is centred at y 35, the bottom
		// cell.
		actor.setPosition(center.col * 70f + 35f - actor.getWidth() / 2f, (board.rows - 1 - center.row) * 70f + 35f + -actor.getHeight()/2);
		actor.updateAnimation(1.3f);

    	addActor(actor);
    	
    	// Declared as ParallelAction but built as a SequenceAction, so the steps run in order.
    	ParallelAction seq = new SequenceAction();
    	seq.addAction(Actions.delay(delay/2));
    	seq.addAction(Actions.run(new Runnable() {
			
			@Override
			public void run() {
				for(Cell c : SmallBombEffect.this.cells) {
					SmallBombEffect.this.listener.onCell(c.col, c.row);
				}
			}
		}));
    
    	seq.addAction(Actions.delay(delay/2));
    	seq.addAction(Actions.run(new Runnable() {
			
			@Override
			public void run() {
				SmallBombEffect.this.remove();
			}
		}));
    	addAction(seq);
    	setTouchable(Touchable.disabled);
	}

	
	
	private void collectCells() {
		cells = new CellList();
		// Out-of-view cells are skipped, so a cell at an edge of the view yields fewer than 9.
		for (int col = center.col - 1; col <= center.col + 1; col++) {
			for (int row = center.row - 1; row <= center.row + 1; row++) {
				if (board.inView(col, row))
					cells.add(new Cell(col, row));
			}
		}
	}
}
