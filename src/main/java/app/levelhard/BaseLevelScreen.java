package app.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import app.dialog.BaseDialog;


import com.cyrira.fruitblock.FruitBlockGame;



import sound.Game;


import ui.buttons.Assets;


public class BaseScreen extends Stage {

    /**
     * Screen states; subclasses set these.
     */
    enum ScreenState {
        None, Loading, Wait, Finish, Pause, GameOver, Mission, Shop, Hide,
        AskExtraMove, WinDlg, BuyBooster, SaleDialog
    }

    protected ScreenState state;

    protected Vector3	timer = new Vector3();

    protected boolean	released = false;

    protected Group stage;

    public void hide(){
        state = ScreenState.Hide;
        onHidden();
    }

    protected void onHidden(){

    }



    public BaseScreen() {
        super(new ExtendViewport(640, 1066, 800, 1344));
    }

    @Override
    public boolean keyDown(int code) {

        // These two key codes dismiss the top dialog instead of reaching the stage. Returning
        // false reports the key as unhandled.
        if (code == 4 || code == 111){
            runNextAction();
            return false;
        }
        else
            return super.keyDown(code);
    }

    public void onPause() {

    }

    protected AssetManager getAssetManager() {
        return (((FruitBlockGame) Gdx.app.getApplicationListener()).getMainScreen());
    }

    /**
     * The null check lets this be called more than once.
     */
    public void releaseStage() {
        released = true;
        if (stage != null)
        {
            stage.remove();
            stage = null;
        }
    }

    public void resetStage() {
        released = false;
        // A fresh group is added on every call. Without releaseStage() first, the previous group
        // stays attached.
        stage = new Group();
        addActor(stage);
    }

    /**
     * Unloads all assets and hides the banner before onStart(), so subclasses start from an empty
     * asset set.
     */
    public void startLoading() {
        Assets.unloadAll();

        state = ScreenState.Loading;

        Game.getInstance().getPlatform().hideBanner();
        Game.getInstance().getPlatform().setBannerVisible(false);

        onStart();
    }

    protected void onStart(){

    }

    public void onShown(){

    }

    // dismisses the most recent dialog; with none left, onQueueEmpty() runs
    public void runNextAction(){
        boolean runned = false;
        BaseDialog dlg = null;
        // Pops from the end, discarding null entries until a dialog turns up. Only one dialog is
        // dismissed per call.
        while(ActionQueue.actions.size() > 0){
            dlg = ActionQueue.actions.get(ActionQueue.actions.size() - 1);
            ActionQueue.actions.remove(ActionQueue.actions.size() - 1);
            if (dlg != null){
                dlg.dismiss();
                runned = true;
                break;
            }
        }
        if (!runned){
            onQueueEmpty();
        }

    }

    protected void onQueueEmpty(){

    }

    public void onEnd(){

    }

    public void onEnter(){

    }
}
