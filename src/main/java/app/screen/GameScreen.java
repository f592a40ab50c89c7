/*
 * Starts with a LuckyStage; once hide() nulls it, show() uses createStage().
 */
package app.screen;

import app.levelhard.LuckyStage;

public class GameScreen extends BaseScreen {

    public GameScreen(){
        stage = new LuckyStage();
    }
}
