/*
 * A 70 by 70 group showing a gecko Spine animation for a cell type, while the gecko for the
 * following type waits above it, preloaded, transparent and hidden. changeGecko crossfades the two
 * over 0.6 seconds. It then promotes the new gecko to current and preloads the one after it if
 * Cell2 reports another type.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.spine.SpineActor;
import app.text.SoundManager;
import app.text.SoundManager.SoundEffect;
import app.ui.Assets;
import app.ui.GameConfig;
import game.board.Cell2;
import game.board.Cell2.CellType;

public class GeckoActor extends Group {
    SpineActor currentGecko;
    /**
     * Holds the preloaded gecko for the next type, or null once no further type exists.
     */
    SpineActor nextGecko;

    public GeckoActor(Cell2 cell) {
    	currentGecko = new SpineActor("gecko", Assets.loadAtlas("spine/gecko" + cell.type + ".atlas"), 0.055f);
        currentGecko.setPosition((70 - currentGecko.getWidth()) / 2, -2);
        currentGecko.updateAnimation(GameConfig.fadeDuration);
        addActor(currentGecko);
        setSize(70, 70);

        currentGecko.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundEffect.GeckoSaying);
            }
        });
        
        loadGecko(Cell2.nextType(cell.type));
    	
    }

    private void loadGecko(CellType gecko) {
    	// An earlier preload is dropped so that only one hidden gecko stays in the group.
    	if (nextGecko != null) {
    		nextGecko.remove();
    	}
    	
    	nextGecko = new SpineActor("gecko", Assets.loadAtlas("spine/gecko" + gecko + ".atlas"), 0.055f);
        nextGecko.setPosition((70 - nextGecko.getWidth()) / 2, -2);
        nextGecko.updateAnimation(GameConfig.fadeDuration);
        nextGecko.setColor(1f, 1f, 1f, 0);
        nextGecko.setVisible(false);
        
        // Inserted right after the current gecko in child order, so it draws over that gecko as it
        // fades in.
        addActorAfter(currentGecko, nextGecko);
    }
    
    public void changeGecko(Cell2 cell) {
    	// Falls back to the cell's own type when nothing is preloaded; otherwise the preloaded
    	// gecko is shown whatever cell.type is.
    	if (nextGecko == null) {
    		loadGecko(cell.type);
    	}
    	SoundManager.getInstance().getEffect(SoundEffect.GeckoChange);
        nextGecko.setVisible(true);
        // The constructor's click listener sits on the original gecko only, so each incoming gecko
        // needs its own listener.
        nextGecko.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundEffect.GeckoSaying);
            }
        });
        nextGecko.addAction(Actions.sequence(
                Actions.alpha(1, 0.6f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        currentGecko.remove();
                        currentGecko = nextGecko;
                        nextGecko = null;
                        if (Cell2.hasNextType(cell.type))
                            loadGecko(Cell2.nextType(cell.type));
                    }
                })
        ));
        currentGecko.addAction(Actions.alpha(0, 0.6f));
    }
}
