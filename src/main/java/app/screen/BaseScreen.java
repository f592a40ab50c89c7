/*
 * Hosts one BaseLevelScreen stage per showing, built by the overridable createStage() when show()
 * finds none. show() queues the stage's assets and arms an intro. render() polls the AssetManager
 * from FruitGame and, once loading finishes, runs the stage's load, UI and enter hooks with a
 * fade-in. hide() releases and nulls the stage, so the next show() builds a fresh one.
 */
package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.levelhard.ActorRegistry;
import app.levelhard.BaseLevelScreen;
import com.cyrira.fruitblock.FruitGame;


public abstract class BaseScreen implements Screen{

    protected BaseLevelScreen stage              = null;

    /**
     * False only between show() and the intro run in render(); while it is true the intro is
     * blocked.
     */
    private boolean           pendingIntro = true;
    private AssetManager       assetManager;

    public BaseScreen() {
        stage                   = null;
        pendingIntro    = true;

        assetManager = ((FruitGame) Gdx.app.getApplicationListener()).getScene();
    }

    @Override
    public void render(float deltaTime)
    {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1);
        Gdx.gl.glClear(16384);

        if (stage == null )
            return;

        // run the stage intro once, as soon as the asset manager has finished loading
        if (!pendingIntro && assetManager.update()) {
            // Flipped back before the hooks run, so a later frame cannot repeat them.
            pendingIntro = true;

            stage.onAssetsLoaded();

            stage.buildUi();

            // The root starts at 0.3 alpha, and the action below raises it to 1 over 0.3 seconds.
            stage.getRoot().getColor().a = 0.3f;
            stage.onEnter();
            stage.getRoot().addAction(Actions.alpha(1f, 0.3f));
        }

        stage.act(deltaTime);

        if(stage != null) {
            stage.draw();
        }
    }

    @Override
    public void resize(int width, int height)
    {
        if(stage != null) {
            stage.getViewport().update(width, height, true);
        }
    }

    @Override
    public void hide()
    {
        // The global actor registry is cleared on every hide, even when no stage exists.
        ActorRegistry.actors.clear();

        if(stage != null) {
            stage.clear();
            stage.release();

            // With the stage nulled, the next show() calls createStage() for a new one.
            stage = null;
        }

        Gdx.input.setInputProcessor(null);
        Gdx.input.setCatchKey(4, false);
    }

    /**
     * hide() already releases the stage; nothing else is held.
     */
    @Override
    public void dispose()
    {
        hide();
    }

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
        if(stage == null) {
            stage = createStage();
        }
        stage.onShow();

        stage.queueAssets();

        // Arms the intro; render() runs it once the queued assets finish loading.
        pendingIntro = false;
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchKey(4, true);
    }
}
