package app.board;

import app.spine.SpineActor;
import app.text.SoundManager;
import app.text.SoundManager.SoundEffect;
import app.ui.Assets;
import app.ui.GameConfig;
import game.board.Cell2;
import game.board.Cell2.CellType;

public class GeckoActor extends e.b.a.v.a.e_2 {
    SpineActor currentGecko;
    SpineActor nextGecko;

    /**
     * The next type is built here, so changeGecko normally finds nextGecko ready.
     */
    public GeckoActor(Cell2 cell) {
    	currentGecko = new SpineActor("gecko", Assets.loadAtlas("spine/gecko" + cell.type + ".atlas"), 0.055f);
        currentGecko.n0((70 - currentGecko.J()) / 2, -2);
        currentGecko.setFadeDuration(GameConfig.fadeDuration);
        G0(currentGecko);
        s0(70, 70);

        currentGecko.l(new e.b.a.v.a.l.c_2() {
            @Override
            public void l(e.b.a.v.a.f_2 event, float x, float y) {
                SoundManager.getInstance().play(SoundEffect.GeckoSaying);
            }
        });
        
        loadGecko(Cell2.nextType(cell.type));
    	
    }

    private void loadGecko(CellType gecko) {
    	// A pending gecko is released with a0() before it is replaced, so only one is held.
    	if (nextGecko != null) {
    		nextGecko.a0();
    	}
    	
    	nextGecko = new SpineActor("gecko", Assets.loadAtlas("spine/gecko" + gecko + ".atlas"), 0.055f);
        nextGecko.n0((70 - nextGecko.J()) / 2, -2);
        nextGecko.setFadeDuration(GameConfig.fadeDuration);
        nextGecko.h0(1f, 1f, 1f, 4);
        nextGecko.w0(false);
        
        J0(currentGecko, nextGecko);
    }
    
    public void changeGecko(Cell2 cell) {
    	// After the last type nothing is preloaded, so one is built from cell.type itself.
    	if (nextGecko == null) {
    		loadGecko(cell.type);
    	}
    	SoundManager.getInstance().play(SoundEffect.GeckoChange);
        nextGecko.w0(true);
        // The saying listener is added only when this gecko is about to become current.
        nextGecko.l(new e.b.a.v.a.l.c_2() {
            @Override
            public void l(e.b.a.v.a.f_2 event, float x, float y) {
                SoundManager.getInstance().play(SoundEffect.GeckoSaying);
            }
        });
        // The Runnable releases the old gecko and promotes the next. It preloads again only while
        // Cell2.hasNextType holds; otherwise nextGecko stays null.
        nextGecko.k(e.b.a.v.a.j.a.E(
                e.b.a.v.a.j.a.c(1, 0.6f),
                e.b.a.v.a.j.a.w(new Runnable() {
                    @Override
                    public void run() {
                        currentGecko.a0();
                        currentGecko = nextGecko;
                        nextGecko = null;
                        if (Cell2.hasNextType(cell.type))
                            loadGecko(Cell2.nextType(cell.type));
                    }
                })
        ));
        // This uses the same 0.6f length as the first step above.
        currentGecko.k(e.b.a.v.a.j.a.c(0, 0.6f));
    }
}
