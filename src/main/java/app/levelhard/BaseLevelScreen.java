/*
 * Base stage for level screens, on an extend viewport of 640x1066 that may grow to 800x1344.
 * Subclasses override the empty hooks. onEnter clears the atlas cache, hides the banner, sets the
 * Loading state and then calls enterScene. onShow adds a new content group and buildUi detaches
 * it. Two back key codes close dialogs from the shared registry list and fall back to
 * onBackPressed.
 */
package app.levelhard;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import app.dialog.BaseDialog;


import com.cyrira.fruitblock.FruitGame;



import app.text.ScreenManager;


import app.ui.Assets;


public class BaseLevelScreen extends Stage {

    enum ScreenState {
        None, Loading, Wait, Finish, Pause, GameOver, Mission, Shop, Hide,
        AskExtraMove, WinDlg, BuyBooster, SaleDialog
    }

    protected ScreenState state;

    protected Vector3	timer = new Vector3();

    protected boolean	released = false;

    protected Group stage;

    /**
     * The state is set to Hide before the onHide hook runs, so overrides already see it.
     */
    public void release(){
        state = ScreenState.Hide;
        onHide();
    }

    protected void onHide(){

    }



    public BaseLevelScreen() {
        super(new ExtendViewport(640, 1066, 800, 1344));
    }

    @Override
    public boolean keyDown(int code) {

        // These two key codes close a dialog or call onBackPressed, then return false. Every other
        // key goes to the normal stage handling.
        if (code == 4 || code == 111){
            runNextAction();
            return false;
        }
        else
            return super.keyDown(code);
    }

    public void onAssetsLoaded() {

    }

    protected AssetManager getAssetManager() {
        // Casts the running application listener to FruitGame, so this only works while that class
        // is the listener.
        return (((FruitGame) Gdx.app.getApplicationListener()).getScene());
    }

    public void buildUi() {
        released = true;
        if (stage != null)
        {
            stage.remove();
            stage = null;
        }
    }

    public void onShow() {
        released = false;
        // A fresh group is added on every call. Without buildUi() first, the previous group
        // stays attached.
        stage = new Group();
        addActor(stage);
    }

    /**
     * Drops the cached atlases and hides the banner before enterScene(), so subclasses start from
     * an empty atlas cache.
     */
    public void onEnter() {
        Assets.clearAtlases();

        state = ScreenState.Loading;

        ScreenManager.getInstance().getGame().hideBanner();
        ScreenManager.getInstance().getGame().setBannerVisible(false);

        enterScene();
    }

    protected void enterScene(){

    }

    public void queueAssets(){

    }

    // dismisses the most recent dialog; with none left, onBackPressed() runs
    public void runNextAction(){
        boolean runned = false;
        BaseDialog dlg = null;
        // Entries are popped from the end, and null entries are dropped, until one dialog is
        // dismissed. An empty list, or one holding only nulls, leads to onBackPressed.
        while(ActorRegistry.actors.size() > 0){
            dlg = ActorRegistry.actors.get(ActorRegistry.actors.size() - 1);
            ActorRegistry.actors.remove(ActorRegistry.actors.size() - 1);
            if (dlg != null){
                dlg.dismiss();
                runned = true;
                break;
            }
        }
        if (!runned){
            onBackPressed();
        }

    }

    protected void onBackPressed(){

    }

    public void onPause(){

    }

    public void onResume(){

    }
}
