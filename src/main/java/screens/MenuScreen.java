/*
 * Screen whose scene is a LevelPage, built on first show.
 */
package screens;

import app.level.LevelPage;

public class MenuScreen extends BaseScreen {
    public MenuScreen() {}

    @Override
    protected app.level.BaseScreen createScene() {
        app.level.BaseScreen scene = new LevelPage();
        return scene;
    }
}
