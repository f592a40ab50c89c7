package app.dialog;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.badlogic.gdx.Input;
import com.cyrira.fruitblock.GameHarness;

/** The exit dialog that Back opens on the home: No closes it, Yes ends the game. */
public class ExitDialogTest {

    private static AskExitDialog openWithBack() throws Exception {
        GameHarness.onGl(() -> GameHarness.stage().keyDown(Input.Keys.BACK));
        return Dialogs.shown(AskExitDialog.class);
    }

    @Test
    public void noClosesTheDialogAndYesEndsTheGame() throws Exception {
        GameHarness.startAtHome();
        GameHarness.frames(0.5f);

        Dialogs.tap(openWithBack(), "no");
        GameHarness.waitFor(() -> GameHarness.find(AskExitDialog.class) == null, 5000);

        Dialogs.tap(openWithBack(), "yes");
        Thread gdx = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("gdx")).findFirst().get();
        gdx.join(10000);
        assertFalse(gdx.isAlive());
    }
}
