/*
 * Plays a large bomb blast centred on one board cell. A translucent bubble swells and fades while
 * a Spine bomb animation plays. Halfway through the group's timeline, the callback is invoked for
 * every in-view cell of the 5x5 square around the centre. The group ignores touch and removes
 * itself once its action sequence ends.
 */
package game.effect;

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
import app.spine.SpineActor;
import app.ui.Assets;

public class BigBombEffect extends Group {
	private GameListener.CellCallback listener;
	private CellList cells;
	private Board board;
	private Cell center;
	
	/**
	 * Whole timeline in seconds: cells are reported after delay/2 (0.25 s) and the group removes
	 * itself after the full delay (0.5 s).
	 */
	private static float delay = .5f;
	
	public BigBombEffect(Cell center, Board board, GameListener.CellCallback listener) {
		super();
		this.listener = listener;
		this.board = board;
		this.center = center;
		collectCells();
		// cells are 70 units wide, 35 is half a cell
		final TextureActor bubble = new TextureActor(Assets.getEffectAtlas().findRegion("bubble_dis"));
		// Alignment 1 is the centre, so the scale from 0.5 to 8 grows the bubble around its
		// middle.
		bubble.setOrigin(1);
		// Rows are flipped because stage y grows upward: with 9 rows, row 0 is centred at y
		// 8*70+35 = 595, the top cell.
		bubble.setPosition(center.col * 70f + 35f - bubble.getWidth() / 2f, (board.rows - 1 - center.row) * 70f + 35f - bubble.getHeight()/2);
		bubble.setColor(1 ,1, 1, .9f);
		bubble.setScale(.5f);
		bubble.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(8, 8, .5f), Actions.alpha(.4f, .5f)),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						bubble.remove();
					}}))
				);
		
		SpineActor actor = new SpineActor("bomb", Assets.loadAtlas("spine/bomb.atlas"), .7f, "animation", false);
		actor.setPosition(center.col * 70f + 35f - actor.getWidth() / 2f, (board.rows - 1 - center.row) * 70f + 35f + -actor.getHeight()/2);
		actor.updateAnimation(1.1f);

    	addActor(bubble);
    	addActor(actor);
    	
    	// SequenceAction extends ParallelAction, so these steps run one after another despite the
    	// declared type.
    	ParallelAction seq = new SequenceAction();
    	seq.addAction(Actions.delay(delay/2));
    	seq.addAction(Actions.run(new Runnable() {
			
			@Override
			public void run() {
				for(Cell c : BigBombEffect.this.cells) {
					BigBombEffect.this.listener.onCell(c.col, c.row);
				}
			}
		}));
    
    	seq.addAction(Actions.delay(delay/2));
    	seq.addAction(Actions.run(new Runnable() {
			
			@Override
			public void run() {
				BigBombEffect.this.remove();
			}
		}));
    	addAction(seq);
    	setTouchable(Touchable.disabled);
	}

	
	
	private void collectCells() {
		cells = new CellList();
		// Out-of-view cells are dropped, so the list holds up to 25 cells and fewer near an edge
		// of the view.
		for (int col = center.col - 2; col <= center.col + 2; col++) {
			for (int row = center.row - 2; row <= center.row + 2; row++) {
				if (board.inView(col, row))
					cells.add(new Cell(col, row));
			}
		}
	}
}
