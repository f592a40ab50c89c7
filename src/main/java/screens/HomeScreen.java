/*
 * Screen whose scene is a OneMissionPage, built by the base class on first show.
 */
package screens;

import app.level.OneMissionPage;

public class HomeScreen extends BaseScreen {
    public HomeScreen() {}

    @Override
    protected app.level.BaseScreen createScene() {
        app.level.BaseScreen scene = new OneMissionPage();
        return scene;
    }
}
