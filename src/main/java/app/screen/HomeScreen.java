/*
 * Makes show() build a LevelHardScreen whenever the screen has no stage.
 */
package app.screen;

import app.levelhard.BaseLevelScreen;
import app.levelhard.LevelHardScreen;

public class HomeScreen extends BaseScreen {

    @Override
    protected BaseLevelScreen createStage()
    {
        return new LevelHardScreen();
    }
}
