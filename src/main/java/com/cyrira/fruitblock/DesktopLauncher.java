package com.cyrira.fruitblock;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/** Starts the game in a desktop window; run it with assets/ as the working directory. */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("FruitGame");
        config.setWindowedMode(384, 640);
        new Lwjgl3Application(new FruitGame(new DesktopPlatform()), config);
    }
}
