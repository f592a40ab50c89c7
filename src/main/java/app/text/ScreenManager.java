/*
 * Creates each kind of screen on its first request, keeps it, and hands it to the running game
 * through setScreen. Each ScreenType constant builds one BaseScreen subclass, and showScreen
 * stores the built screens under the constant's ordinal.
 */
package app.text;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.IntMap;

import com.cyrira.fruitblock.FruitGame;

import app.screen.BaseScreen;
import app.screen.HomeScreen;
import app.screen.LevelScreen;
import app.screen.OptionsScreen;
import app.screen.ShopScreen;
import app.screen.SplashScreen;
import app.screen.GameScreen;

/**
 * Manager for creating and maintaining created screen objects
 */
public final class ScreenManager {

    /**
     * Every constant must override createScreen; e.g. HOME has ordinal 4, builds a LevelScreen and
     * is stored under key 4.
     */
    public enum ScreenType {

        LOADING {
            @Override
            public BaseScreen createScreen() {
                return new SplashScreen();
            }
        },
        LUCKY {

            @Override
            public BaseScreen createScreen() {
                return new GameScreen();
            }
        },
        LEVEL {

            @Override
            public BaseScreen createScreen() {
                return new ShopScreen();
            }

        },
        ONE_MISSION {

            @Override
            public BaseScreen createScreen() {
                return new OptionsScreen();
            }

        },
        HOME {

            @Override
            public BaseScreen createScreen() {
                return new LevelScreen();
            }

        },
        LEVEL_HARD {

            @Override
            public BaseScreen createScreen() {
                return new HomeScreen();
            }

        };

       public abstract BaseScreen createScreen();

    }

    private static ScreenManager instance;
    private IntMap<BaseScreen> screens = new IntMap<BaseScreen>();

    private ScreenManager() {

    }

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }

        return instance;
    }

    /**
     * Drops the shared instance without clearing its map, so the next getInstance starts empty and
     * showScreen builds new screens.
     */
    public void reset() {
        instance = null;
    }

    /**
     * Casts the application listener, so a listener of another type throws ClassCastException
     * here.
     */
    public FruitGame getGame() {
        return (FruitGame) Gdx.app.getApplicationListener();
    }

    public void showScreen(ScreenType screenType) {
        // createScreen runs at most once per constant for a given manager, and later calls show
        // the same object.
        if (!screens.containsKey(screenType.ordinal())) {
            BaseScreen newScreen = screenType.createScreen();
            screens.put(screenType.ordinal(), newScreen);
        }

        getGame().setScreen(screens.get(screenType.ordinal()));
    }
}
