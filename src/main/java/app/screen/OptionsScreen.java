/*
 * Makes show() build a OneMissionStage whenever the screen has no stage yet.
 */
package app.screen;

import app.levelhard.BaseLevelScreen;
import app.levelhard.OneMissionStage;

public class OptionsScreen extends BaseScreen {

    @Override
    protected BaseLevelScreen createStage()
    {
        return new OneMissionStage();
    }
}
