/*
 * Makes show() build a LevelStage whenever the screen has no stage.
 */
package app.screen;

import app.levelhard.BaseLevelScreen;
import app.levelhard.LevelStage;

public class ShopScreen extends BaseScreen {

    @Override
    protected BaseLevelScreen createStage()
    {
        return new LevelStage();
    }
}
