package app.screen;

import app.levelhard.BaseLevelScreen;
import app.levelhard.HomeStage;

/**
 * show() builds this stage, a HomeStage, when none exists yet.
 */
public class LevelScreen extends BaseScreen {

    @Override
    protected BaseLevelScreen createStage()
    {
        return new HomeStage();
    }
}
