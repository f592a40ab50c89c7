/*
 * Screen whose scene is a LevelHardPage, built by the base class on first show.
 */
package screens;

import app.level.LevelHardPage;

public class GameScreen extends BaseScreen {
    public GameScreen() {}

    @Override
    protected app.level.BaseScreen createScene() {
        app.level.BaseScreen scene = new LevelHardPage();
        return scene;
    }
}
