/*
 * Screen using app.level.HomeScreen as its scene, built on first show.
 */
package screens;

import app.level.HomeScreen;

public class SplashScreen extends BaseScreen {
    public SplashScreen() {}

    @Override
    protected app.level.BaseScreen createScene() {
        app.level.BaseScreen scene = new HomeScreen();
        return scene;
    }
}
