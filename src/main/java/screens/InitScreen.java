/*
 * Builds its LuckyPage scene in the constructor, so show skips createScene.
 */
package screens;

import app.level.LuckyPage;

public class InitScreen extends BaseScreen {
    public InitScreen() {scene = new LuckyPage();}
}
