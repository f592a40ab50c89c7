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

/**
 * Settings for language, sound and music. The language choice is only remembered in
 * selectedLanguage until OK applies it. Cancel discards it.
 */
public class SettingDialog extends BaseDialog {
    private boolean hasSystemLanguage ;
    private String selectedLanguage ;
    private TextureActor englishTick , systemLanguageTick ;

    /**
     * Does nothing when the selection equals the stored language. An unsupported selection falls
     * back to "en" before anything is saved.
     */
    private void applyLanguage()
    {
        if(!selectedLanguage.equals(GamePrefs.getString("CurrentLanguage"))) {
            // The previous language is read before it is overwritten, because it names the pack to
            // unload.
            final String old  = GamePrefs.getString("CurrentLanguage");
            if(!LanguageManager.getInstance().hasLanguage(selectedLanguage)) {
                selectedLanguage = "en" ;
            }
            GamePrefs.putString("CurrentLanguage" , selectedLanguage);
            GamePrefs.flushPrefs();
            LanguageManager.getInstance().setLanguage(selectedLanguage);
            final AssetManager scene = ((FruitGame) Gdx.app.getApplicationListener()).getScene();
            final TextureAtlasLoader.TextureAtlasParameter parameters = new TextureAtlasLoader.TextureAtlasParameter();
            final String languagePackage = "language_" + LanguageManager.getInstance().getLanguage() + ".pak";
            // Swap the loaded language atlas for the new language's one
            if(UiFactory.assetExists((languagePackage)) && !old.equals(LanguageManager.getInstance().getLanguage()))
            {
                final String old_language = "language_" + old + ".pak";
                // The old pack is unloaded only if it is currently loaded.
                if(scene.W(old_language)) {
                    scene.e0(old_language);
                }
                scene.Y(languagePackage , TextureAtlas.class, parameters);
            }
            // This runs even when no pack was swapped, so the language atlas is always reloaded
            // after a change.
            scene.o();
            Assets.loadLanguageAtlas();


        }
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();

        ScreenManager.getInstance().getGame().logDialog("SettingDlg");
        final Actor board = UiFactory.createDialogPanel(500, 2 , 1.26f , 16);
        board.n0((640 - board.J()) / 2 , 100);
        content.G0(board);

        // Header
        final Actor header = new RegionActor(Assets.getDialogAtlas().j("bg_title"));
        header.n0(board.K() + (board.J() - header.J())/2 , board.M() + board.y() - 85);
        content.G0(header);

        // Title label
        final BitmapLabel title = new BitmapLabel(LanguageManager.getInstance().getText("setting_dlg_title"), "fntTitle");
        title.x0(header.J() - 10);
        title.N0(LanguageManager.getInstance().getFontScale("title_ask_exit"));
        title.n0(header.K() + 5, header.M() + 30);
        title.L0(Align.center);
        content.G0(title);

        final BitmapLabel line1 = new BitmapLabel(LanguageManager.getInstance().getText("choose_language")   , "dialog_text");
        line1.L0(Align.left);
        line1.n0(board.K() + 80, board.M() + 365);
        line1.N0(0.75f);
        content.G0(line1);

        // The device-language option appears only when that language is not English and a
        // translation exists. Otherwise only English is offered.
        hasSystemLanguage = false ;
        selectedLanguage = GamePrefs.getString("CurrentLanguage");
        final String systemLanguage = ScreenManager.getInstance().getGame().getLanguage() ;
        if(!systemLanguage.equals("en")) {
            if(LanguageManager.getInstance().hasLanguage(systemLanguage)) {
                hasSystemLanguage = true ;
            }
        }

        // panelWidth is the x position of the English option. It moves to the right half when a
        // device-language option occupies the left half.
        float panelWidth = board.K() + 20;
        float panelHeight = line1.M() - 50;

        if(hasSystemLanguage) {
            final Group systemLanguageGroup = new Group ();
            final Actor systemLanguageIcon = new SpinButton(Assets.getDialogAtlas().j("icon_coin_bg"), 38, 38);
            systemLanguageIcon.n0(0, 5);
            systemLanguageGroup.u0(Touchable.enabled);
            systemLanguageGroup.l(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Tapping the option that is already selected changes nothing.
                    if (!selectedLanguage.equals(ScreenManager.getInstance().getGame().getLanguage())) {

                        selectedLanguage = ScreenManager.getInstance().getGame().getLanguage();
                        englishTick.k(Actions.D(Actions.c(0, 0.3f)));
                        // Only the local selection changes here. Nothing is stored until OK runs
                        // applyLanguage.
                        systemLanguageTick.k(Actions.c(1, 0.2f));
                    }
                }
            });
            systemLanguageGroup.G0(systemLanguageIcon);
            systemLanguageTick = new TextureActor(Assets.getDialogAtlas().j("tick_done") , 50 ,50);
            systemLanguageTick.n0(systemLanguageIcon.K()   , systemLanguageIcon.M());
            systemLanguageTick.u0(Touchable.disabled);
            systemLanguageGroup.G0(systemLanguageTick);
            // The initial tick state follows the stored language, not the device language.
            if (!selectedLanguage.equals(ScreenManager.getInstance().getGame().getLanguage())) {
                systemLanguageTick.h0(1, 1, 1, 0);
            }
            final BitmapLabel systemLabel = new BitmapLabel(ScreenManager.getInstance().getGame().localize(ScreenManager.getInstance().getGame().getLanguage()) , "dialog_text");
            systemLabel.L0(Align.left);
            systemLabel.n0(systemLanguageIcon.K() + systemLanguageIcon.J() + 5, 0);
            systemLabel.N0(0.65f);
            systemLanguageGroup.G0(systemLabel);


            systemLanguageGroup.x0(systemLabel.K() + systemLabel.f());
            systemLanguageGroup.j0(systemLanguageTick.y());

            // Centred within a 240 px column at the left of the board.
            systemLanguageGroup.n0(board.K() + (240 - systemLanguageGroup.J()) / 2, panelHeight);
            content.G0(systemLanguageGroup);

            panelWidth = board.K() + board.J()/2 ;
        }

        final Group englishAxge = new Group ();
        final Actor englishIcon = new SpinButton(Assets.getDialogAtlas().j("icon_coin_bg"), 38, 38);
        englishIcon.n0(0, 5);
        englishAxge.u0(Touchable.enabled);
        englishAxge.l(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!selectedLanguage.equals("en")) {

                    selectedLanguage = "en";
                    // systemLanguageTick stays null when no device-language option was built.
                    if (systemLanguageTick != null) {
                        systemLanguageTick.k(Actions.D(Actions.c(0, 0.3f)));
                    }
                    englishTick.k(Actions.c(1, 0.2f));
                }
            }
        });
        englishAxge.G0(englishIcon);
        englishTick = new TextureActor(Assets.getDialogAtlas().j("tick_done") , 50 ,50);
        englishTick.n0(englishIcon.K()   , englishIcon.M());
        englishTick.u0(Touchable.disabled);
        englishAxge.G0(englishTick);
        if (!selectedLanguage.equals("en")) {
            englishTick.h0(1, 1, 1, 0);
        }
        final BitmapLabel englishLabel = new BitmapLabel(ScreenManager.getInstance().getGame().localize("en") , "dialog_text");
        englishLabel.L0(Align.left);
        englishLabel.n0(englishIcon.K() + englishIcon.J() + 5, 0);
        englishLabel.N0(0.65f);
        englishAxge.G0(englishLabel);

        englishAxge.j0(englishTick.y());
        englishAxge.x0(englishLabel.K() + englishLabel.f());
        // Centred within a 240 px column starting at panelWidth.
        englishAxge.n0(panelWidth + (240 - englishAxge.J()) / 2, panelHeight);
        content.G0(englishAxge);

        // sound
        final BitmapLabel line2 = new BitmapLabel(LanguageManager.getInstance().getText("sound_setting")   , "dialog_text");
        line2.L0(Align.left);
        line2.n0(line1.K(), panelHeight - 65);
        line2.N0(0.75f);
        content.G0(line2);

        final SoundToggleButton soundButton = new SoundToggleButton(Assets.getDialogAtlas().j("btn_sound"), Assets.getDialogAtlas().j("btn_sound_off"));
        soundButton.n0(board.K() + 100, line2.M() - 85);
        content.G0(soundButton);

        final ToggleScreen musicButton = new ToggleScreen(Assets.getDialogAtlas().j("btn_music"), Assets.getDialogAtlas().j("btn_music_off"));
        // 43.5 + 242 + 10 places the music toggle 295.5 px from the board's left edge, on the
        // sound toggle's row.
        musicButton.n0(board.K() + 43.5f + 242f + 10f, soundButton.M());
        content.G0(musicButton);

        final SpinButton cancelBtn = UiFactory.createLevelButtonScaled(LanguageManager.getInstance().getText("cancel") , LanguageManager.getInstance().getFontScale("short_button"));
        cancelBtn.n0(board.K() + 60, board.M() + 60);
        content.G0(cancelBtn);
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

        final SpinButton okBtn = UiFactory.createLevelButtonScaled(LanguageManager.getInstance().getText("ok") , LanguageManager.getInstance().getFontScale("short_button"));
        okBtn.n0(board.K() +  board.J() - okBtn.J() - 60, cancelBtn.M());
        content.G0(okBtn);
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
