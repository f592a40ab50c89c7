package app.screen;

import app.levelhard.ActorRegistry;
import app.levelhard.BaseLevelScreen;
import com.cyrira.fruitblock.FruitGame;

import e.b.a.o;

/**
 * Each screen builds its stage in show() and runs a one-time intro once the shared asset manager
 * reports loading finished.
 */
public abstract class BaseScreen implements o{

    protected BaseLevelScreen stage              = null;

    /**
     * Starts true so frames drawn before show() skip the intro; show() sets it false to arm the
     * intro exactly once.
     */
    private boolean           pendingIntro = true;
    private e.b.a.p.e_2       assetManager;

    public BaseScreen() {
        stage                   = null;
        pendingIntro    = true;

        assetManager = ((FruitGame) e.b.a.g.a.t()).getScene();
    }

    @Override
    public void a(float deltaTime)
    {
        e.b.a.g.f.c(0f, 0f, 0f, 1);
        e.b.a.g.f.I(16384);

        if (stage == null )
            return;

        // run the stage intro once, as soon as the asset manager has finished loading
        if (!pendingIntro && assetManager.f0()) {
            pendingIntro = true;

            stage.onAssetsLoaded();

            stage.buildUi();

            stage.f0().w().d = 0.3f;
            stage.onEnter();
            stage.f0().k(e.b.a.v.a.j.a.c(1f, 0.3f));
        }

        stage.P(deltaTime);

        if(stage != null) {
            stage.Z();
        }
    }

    @Override
    public void b(int width, int height)
    {
        if(stage != null) {
            stage.g0().n(width, height, true);
        }
    }

    @Override
    public void c()
    {
        // Cleared even when there is no stage, and before the stage is released.
        ActorRegistry.actors.clear();

        if(stage != null) {
            stage.X();
            stage.release();

            stage = null;
        }

        e.b.a.g.d.a(null);
        e.b.a.g.d.d(4, false);
    }

    /**
     * Called only from show(), and only when no stage is set yet.
     */
    protected BaseLevelScreen createStage()
    {
        return new BaseLevelScreen();
    }

    @Override
    public void pause()
    {
        if(stage != null) {
            stage.onPause();
        }
    }

    @Override
    public void resume()
    {
        if(stage != null) {
            stage.onResume();
        }
    }

    @Override
    public void show(){
        // A stage assigned earlier, such as in a subclass constructor, is kept and createStage()
        // is not called.
        if(stage == null) {
            stage = createStage();
        }
        stage.onShow();

        stage.queueAssets();

        pendingIntro = false;
        e.b.a.g.d.a(stage);
        e.b.a.g.d.d(4, true);
    }
}
