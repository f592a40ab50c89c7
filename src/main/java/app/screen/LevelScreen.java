package app.screen;

import app.levelhard.BaseLevelScreen;
import app.levelhard.HomeScreen;

/**
 * show() builds this stage, a HomeScreen (the home stage), when none exists yet.
 */
public class LevelScreen extends BaseScreen {

    @Override
    protected BaseLevelScreen createStage()
    {
        return new HomeScreen();
    }
}
