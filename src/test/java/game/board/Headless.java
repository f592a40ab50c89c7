package game.board;

import java.nio.file.Files;
import java.nio.file.Paths;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;

/** Starts libGDX without a window, so Gdx.files (assets/) and Preferences work; prefs in a temp folder. */
final class Headless {
    private Headless() {
    }

    static void start() throws Exception {
        if (Gdx.app != null) {
            return;
        }
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // The headless backend puts preferences under the home folder: point it at a fresh temp folder.
        config.preferencesDirectory = Paths.get(System.getProperty("user.home"))
                .relativize(Files.createTempDirectory("prefs")).toString();
        new HeadlessApplication(new ApplicationAdapter() {
        }, config);
    }
}
