/*
 * Shows a settings dialog where the player picks a language, English or the device language when
 * available, and toggles sound and music. A language click only changes selectedLanguage and fades
 * the tick marks. Nothing is stored until OK runs applyLanguage after the exit transition. Cancel
 * closes without applying, so the pending choice is dropped. applyLanguage persists the language,
 * switches LanguageManager, swaps the loaded language atlas package in the game's AssetManager,
 * and reloads the language atlas.
 */
package app.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.cyrira.fruitblock.FruitGame;
import app.board.BitmapLabel;
import app.board.RegionActor;
import app.board.SoundToggleButton;
import app.board.SpinButton;
import app.board.TextureActor;
import app.board.ToggleScreen;
import game.board.GamePrefs;
import app.text.LanguageManager;
import app.text.ScreenManager;
import app.ui.Assets;
import app.ui.UiFactory;

public class SettingDialog extends BaseDialog {
    /**
     * True only when the device language is not "en" and LanguageManager has it; this controls
     * whether a second option is shown.
     */
    private boolean hasSystemLanguage ;
    /**
     * Pending choice; starts as the stored CurrentLanguage and is changed only by the option
     * clicks or the "en" fallback.
     */
    private String selectedLanguage ;
    /**
     * Tick marks faded between alpha 0 and 1 to show the pending choice; systemLanguageTick stays
     * null when there is no device-language option.
     */
    private TextureActor englishTick , systemLanguageTick ;

    /**
     * Does nothing when the pending choice already equals the stored language. Otherwise it
     * persists and applies the choice, then reloads language assets synchronously.
     */
    private void applyLanguage()
    {
        if(!selectedLanguage.equals(GamePrefs.getString("CurrentLanguage"))) {
            final String old  = GamePrefs.getString("CurrentLanguage");
            // An unsupported choice falls back to "en". For example, choosing an unknown code
            // while "en" is stored ends with "en" stored again, and the package swap below is
            // skipped because old equals the new language.
            if(!LanguageManager.getInstance().hasLanguage(selectedLanguage)) {
                selectedLanguage = "en" ;
            }
            GamePrefs.putString("CurrentLanguage" , selectedLanguage);
            GamePrefs.flushPrefs();
            LanguageManager.getInstance().setLanguage(selectedLanguage);
            // Gets the game's AssetManager from the running application listener, which is cast to
            // FruitGame.
            final AssetManager scene = ((FruitGame) Gdx.app.getApplicationListener()).getScene();
            final TextureAtlasLoader.TextureAtlasParameter parameters = new TextureAtlasLoader.TextureAtlasParameter();
            final String languagePackage = "language_" + LanguageManager.getInstance().getLanguage() + ".pak";
            // Swap the loaded language atlas for the new language's one
            if(UiFactory.assetExists((languagePackage)) && !old.equals(LanguageManager.getInstance().getLanguage()))
            {
                final String old_language = "language_" + old + ".pak";
                if(scene.isLoaded(old_language)) {
                    scene.unload(old_language);
                }
                scene.load(languagePackage , TextureAtlas.class, parameters);
            }
            // finishLoading blocks until the queued package is loaded, so loadLanguageAtlas below
            // can read it at once.
            scene.finishLoading();
            Assets.loadLanguageAtlas();


        }
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();

        ScreenManager.getInstance().getGame().logScreen("SettingDlg");
        final Actor board = UiFactory.createDialogPanel(500, 2 , 1.26f , 16);
        board.setPosition((640 - board.getWidth()) / 2 , 100);
        content.addActor(board);

        // Header
        final Actor header = new RegionActor(Assets.getDialogAtlas().findRegion("bg_title"));
        header.setPosition(board.getX() + (board.getWidth() - header.getWidth())/2 , board.getY() + board.getHeight() - 85);
        content.addActor(header);

        // Title label
        final BitmapLabel title = new BitmapLabel(LanguageManager.getInstance().getString("setting_dlg_title"), "fntTitle");
        title.setWidth(header.getWidth() - 10);
        title.setFontScale(LanguageManager.getInstance().getScale("title_ask_exit"));
        title.setPosition(header.getX() + 5, header.getY() + 30);
        title.setAlignment(Align.center);
        content.addActor(title);

        final BitmapLabel line1 = new BitmapLabel(LanguageManager.getInstance().getString("choose_language")   , "dialog_text");
        line1.setAlignment(Align.left);
        line1.setPosition(board.getX() + 80, board.getY() + 365);
        line1.setFontScale(0.75f);
        content.addActor(line1);

        hasSystemLanguage = false ;
        // Reads the stored language before building the options, so the tick marks open in their
        // correct initial state.
        selectedLanguage = GamePrefs.getString("CurrentLanguage");
        final String systemLanguage = ScreenManager.getInstance().getGame().getLanguage() ;
        // An "en" device language gets no separate option, because it would duplicate the English
        // entry.
        if(!systemLanguage.equals("en")) {
            if(LanguageManager.getInstance().hasLanguage(systemLanguage)) {
                hasSystemLanguage = true ;
            }
        }

        // panelWidth is the left x of the English option's 240-wide slot: board x + 20 when
        // English is alone, or the board's centre once the device option takes the left slot.
        float panelWidth = board.getX() + 20;
        float panelHeight = line1.getY() - 50;

        if(hasSystemLanguage) {
            final Group systemLanguageGroup = new Group ();
            final Actor systemLanguageIcon = new SpinButton(Assets.getDialogAtlas().findRegion("icon_coin_bg"), 38, 38);
            systemLanguageIcon.setPosition(0, 5);
            systemLanguageGroup.setTouchable(Touchable.enabled);
            systemLanguageGroup.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Clicking the already-selected option does nothing, so the tick fades do not
                    // replay.
                    if (!selectedLanguage.equals(ScreenManager.getInstance().getGame().getLanguage())) {

                        selectedLanguage = ScreenManager.getInstance().getGame().getLanguage();
                        // englishTick is created after this listener, but it exists before any
                        // click can reach this code.
                        englishTick.addAction(Actions.sequence(Actions.alpha(0, 0.3f)));
                        systemLanguageTick.addAction(Actions.alpha(1, 0.2f));
                    }
                }
            });
            systemLanguageGroup.addActor(systemLanguageIcon);
            systemLanguageTick = new TextureActor(Assets.getDialogAtlas().findRegion("tick_done") , 50 ,50);
            systemLanguageTick.setPosition(systemLanguageIcon.getX()   , systemLanguageIcon.getY());
            systemLanguageTick.setTouchable(Touchable.disabled);
            systemLanguageGroup.addActor(systemLanguageTick);
            // The tick starts hidden at alpha 0 unless the device language is the pending choice.
            if (!selectedLanguage.equals(ScreenManager.getInstance().getGame().getLanguage())) {
                systemLanguageTick.setColor(1, 1, 1, 0);
            }
            final BitmapLabel systemLabel = new BitmapLabel(ScreenManager.getInstance().getGame().localize(ScreenManager.getInstance().getGame().getLanguage()) , "dialog_text");
            systemLabel.setAlignment(Align.left);
            systemLabel.setPosition(systemLanguageIcon.getX() + systemLanguageIcon.getWidth() + 5, 0);
            systemLabel.setFontScale(0.65f);
            systemLanguageGroup.addActor(systemLabel);


            // Group width runs from the icon to the end of the label, so the centring in the 240
            // slot accounts for the text length; the height is the 50-high tick.
            systemLanguageGroup.setWidth(systemLabel.getX() + systemLabel.getPrefWidth());
            systemLanguageGroup.setHeight(systemLanguageTick.getHeight());

            // Centres the group in a 240-wide slot at the board's left edge; for example, a
            // 140-wide group lands 50 in from that edge.
            systemLanguageGroup.setPosition(board.getX() + (240 - systemLanguageGroup.getWidth()) / 2, panelHeight);
            content.addActor(systemLanguageGroup);

            panelWidth = board.getX() + board.getWidth()/2 ;
        }

        final Group englishAxge = new Group ();
        final Actor englishIcon = new SpinButton(Assets.getDialogAtlas().findRegion("icon_coin_bg"), 38, 38);
        englishIcon.setPosition(0, 5);
        englishAxge.setTouchable(Touchable.enabled);
        englishAxge.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!selectedLanguage.equals("en")) {

                    selectedLanguage = "en";
                    // The null check covers layouts that have no device-language option.
                    if (systemLanguageTick != null) {
                        systemLanguageTick.addAction(Actions.sequence(Actions.alpha(0, 0.3f)));
                    }
                    englishTick.addAction(Actions.alpha(1, 0.2f));
                }
            }
        });
        englishAxge.addActor(englishIcon);
        englishTick = new TextureActor(Assets.getDialogAtlas().findRegion("tick_done") , 50 ,50);
        englishTick.setPosition(englishIcon.getX()   , englishIcon.getY());
        englishTick.setTouchable(Touchable.disabled);
        englishAxge.addActor(englishTick);
        if (!selectedLanguage.equals("en")) {
            englishTick.setColor(1, 1, 1, 0);
        }
        final BitmapLabel englishLabel = new BitmapLabel(ScreenManager.getInstance().getGame().localize("en") , "dialog_text");
        englishLabel.setAlignment(Align.left);
        englishLabel.setPosition(englishIcon.getX() + englishIcon.getWidth() + 5, 0);
        englishLabel.setFontScale(0.65f);
        englishAxge.addActor(englishLabel);

        englishAxge.setHeight(englishTick.getHeight());
        englishAxge.setWidth(englishLabel.getX() + englishLabel.getPrefWidth());
        // The same 240-slot centring is used, starting from panelWidth.
        englishAxge.setPosition(panelWidth + (240 - englishAxge.getWidth()) / 2, panelHeight);
        content.addActor(englishAxge);

        // sound
        final BitmapLabel line2 = new BitmapLabel(LanguageManager.getInstance().getString("sound_setting")   , "dialog_text");
        line2.setAlignment(Align.left);
        line2.setPosition(line1.getX(), panelHeight - 65);
        line2.setFontScale(0.75f);
        content.addActor(line2);

        final SoundToggleButton soundButton = new SoundToggleButton(Assets.getDialogAtlas().findRegion("btn_sound"), Assets.getDialogAtlas().findRegion("btn_sound_off"));
        soundButton.setPosition(board.getX() + 100, line2.getY() - 85);
        content.addActor(soundButton);

        final ToggleScreen musicButton = new ToggleScreen(Assets.getDialogAtlas().findRegion("btn_music"), Assets.getDialogAtlas().findRegion("btn_music_off"));
        // The music button sits at board x + 295.5, on the same row as the sound button at board x
        // + 100.
        musicButton.setPosition(board.getX() + 43.5f + 242f + 10f, soundButton.getY());
        content.addActor(musicButton);

        final SpinButton cancelBtn = UiFactory.createLevelButtonScaled(LanguageManager.getInstance().getString("cancel") , LanguageManager.getInstance().getScale("short_button"));
        cancelBtn.setPosition(board.getX() + 60, board.getY() + 60);
        content.addActor(cancelBtn);
        // Cancel never calls applyLanguage, so a pending language choice is discarded.
        cancelBtn.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                runAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }));
            }
        }));

        final SpinButton okBtn = UiFactory.createLevelButtonScaled(LanguageManager.getInstance().getString("ok") , LanguageManager.getInstance().getScale("short_button"));
        okBtn.setPosition(board.getX() +  board.getWidth() - okBtn.getWidth() - 60, cancelBtn.getY());
        content.addActor(okBtn);
        okBtn.addSpinListener(Actions.run(new Runnable() {
            @Override
            public void run() {
                runAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Apply new language
                        applyLanguage();
                        close();
                    }
                }));
            }
        }));
    }
}
