package app.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import com.badlogic.gdx.Input;
import com.cyrira.fruitblock.GameHarness;

import app.board.BitmapLabel;
import app.board.SpinButton;
import app.levelhard.Maps;
import app.text.LanguageManager;

/** The exit dialog that Back opens on the home: it asks, More games and No close it, Yes ends the game. */
public class ExitDialogTest {

    private static AskExitDialog openWithBack() throws Exception {
        GameHarness.onGl(() -> GameHarness.stage().keyDown(Input.Keys.BACK));
        return Dialogs.shown(AskExitDialog.class);
    }

    @Test
    public void noClosesTheDialogAndYesEndsTheGame() throws Exception {
        GameHarness.startAtHome();
        GameHarness.frames(0.5f);

        AskExitDialog dialog = openWithBack();
        String question = GameHarness.onGl(() -> String.format(LanguageManager.getInstance().getString("ask_exit_game"), "Fruit Funny Blocks"));
        assertNotNull("the dialog shows its question", GameHarness.onGl(() -> Dialogs.labelled(dialog, question)));
        // More games is the one button without a label; the dialog closes behind it.
        Maps.tap(GameHarness.onGl(() -> dialog.content.getChildren().select(a -> a instanceof SpinButton
                && GameHarness.find((SpinButton) a, BitmapLabel.class) == null).iterator().next()), 0);
        GameHarness.waitFor(() -> GameHarness.find(AskExitDialog.class) == null, 5000);

        Dialogs.tap(openWithBack(), "no");
        GameHarness.waitFor(() -> GameHarness.find(AskExitDialog.class) == null, 5000);

        Dialogs.tap(openWithBack(), "yes");
        Thread gdx = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("gdx")).findFirst().get();
        gdx.join(10000);
        assertFalse(gdx.isAlive());
    }
}
