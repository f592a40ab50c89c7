/*
 * Screen base that builds its scene lazily through createScene on show, and registers it with the
 * screen manager with feature 4 on. dispose undoes this with feature 4 off. Each frame clears to
 * black, updates the scene and draws it. The loading flag, cleared in show, lets render run a
 * one-time reload sequence once the asset manager's update reports true.
 */
package screens;

import a2.DisplayHolder;
import a2.Screen;
import app.level.ActionQueue;
import b2.AssetManager;
import com.cyrira.fruitblock.FruitBlockGame;
import d3.Actions;

public abstract class BaseScreen implements Screen {
    protected app.level.BaseScreen scene = null;
    private AssetManager assets = ((FruitBlockGame) DisplayHolder.app.getApplicationListener()).getMainScreen();
    private boolean loading = true;
    private boolean initialized = false;

    public BaseScreen() {}

    @Override
    public void render(float delta) {
        DisplayHolder.gl.glClearColor(0, 0, 0, 1);
        // 16384 is the GL color buffer bit, so only color is cleared.
        DisplayHolder.gl.glClear(16384);
        if (scene == null) {
            return;
        }
        // Runs at most once per show: it pauses the scene, releases its stage, drops the root
        // alpha to 0.3 and starts loading. The root then fades back to 1 over 0.3 seconds, and
        // loading is set to true again.
        if (!loading && assets.update()) {
            loading = true;
            scene.onPause();
            scene.releaseStage();
            scene.getRoot().getColor().alpha = 0.3f;
            scene.startLoading();
            scene.getRoot().addAction(Actions.fadeTo(1, 0.3f));
            initialized = true;
        }

        scene.update(delta);
        if (scene != null) {
            scene.draw();
        }
    }

    @Override
    public void resize(int width, int height) {
        if (scene != null) {
            scene.getStage().setViewport(width, height, true);
        }
    }

    @Override
    public void dispose() {
        // Pending queued actions are cleared before the scene goes away.
        ActionQueue.actions.clear();
        if (scene != null) {
            scene.dispose();
            scene.hide();
            scene = null;
        }

        DisplayHolder.screenManager.setScreen(null);
        DisplayHolder.screenManager.setFeatureEnabled(4, false);
    }

    protected app.level.BaseScreen createScene() {
        return new app.level.BaseScreen();
    }

    @Override
    public void pause() {
        if (scene != null) {
            scene.onEnd();
        }
    }

    @Override
    public void resume() {
        if (scene != null) {
            scene.onEnter();
        }
    }

    @Override
    public void show() {
        if (scene == null) {
            scene = createScene();
        }
        // The stage is reset on every show, including when an existing scene is reused.
        scene.resetStage();
        scene.onShown();
        loading = false;
        DisplayHolder.screenManager.setScreen(scene);
        DisplayHolder.screenManager.setFeatureEnabled(4, true);
    }
}
