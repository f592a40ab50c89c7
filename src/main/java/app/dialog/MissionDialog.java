/*
 * Presents a level's mission goals. The dialog slides in from the left and shows the level number,
 * plus one icon with a count for each target read from the level screen. From level 4 up it also
 * shows a panel offering five extra moves for a rewarded video. Once the slide-in ends and the
 * state is Active, act counts toward a 3-second delay, or 4 seconds after the video button is
 * tapped, and then calls continueAfterReward. That helper slides the dialog out to the right and,
 * if it still has a parent, closes it and restarts the level. Both video outcomes also lead there.
 */
package app.dialog;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import app.board.AquaTile;
import app.board.BatMonster;
import app.board.BigPyramidTile;
import app.board.BirdActor;
import app.board.BitmapLabel;
import app.board.CactusMonster;
import app.board.CandleActor;
import app.board.CarrotActor;
import app.board.DogActor;
import app.board.LionActor;
import app.board.MouseActor;
import app.board.OnionActor;
import app.board.OwlActor;
import app.board.PigeonActor;
import app.board.Power1Actor;
import app.board.Power2Actor;
import app.board.Power3Actor;
import app.board.RegionActor;
import app.board.SheepPen;
import app.board.SnailMonster;
import app.board.TextureActor;
import app.board.ToongActor;
import app.board.VerticalFramedBar;
import app.board.VerticalTiledBar;
import app.board.WormTile;
import app.levelhard.LevelScreen;
import app.spine.SpineActor;
import app.text.LanguageManager;
import app.text.ScreenManager;
import app.text.SoundManager;
import app.ui.Assets;
import app.ui.GameConfig;
import app.ui.UiFactory;
import game.board.GameListener;

import java.util.ArrayList;

public class MissionDialog extends BaseDialog {
    /**
     * Only created when the level id is at least 4; otherwise it stays null.
     */
    private WatchRewardDialog rewardDialog;
    /**
     * Built in layoutItems with one actor per target name, in the same order as itemCounts.
     */
    ArrayList<Actor> items;
    ArrayList<Integer> itemCounts;
    /**
     * The background's vertical offset inside content2, also added to the height of the item row.
     * It is set to 50 in buildLayout before layoutItems reads it.
     */
    float topOffset;
    private Group content2;

    /**
     * Seconds counted by act while the state is Active. Tapping the video button resets it to 0.
     */
    private float elapsed = 0f;
    /**
     * Seconds before the dialog moves on by itself. The video button raises it to 4.
     */
    private float delay = 3f;
    private LevelScreen gameScreen;

    public MissionDialog(LevelScreen gameScreen) {
        this.gameScreen = gameScreen;
    }
    /**
     * This goes through the overridden runAction, which first sets the state to Out so act stops
     * calling this method. The close and the restart are the action handed to slideOutRight, so
     * they do not run at once. The hasParent check skips both if the dialog no longer has a parent
     * when the action runs.
     */
    private void continueAfterReward() {
        runAction(Actions.run(new Runnable() {
            @Override public void run() {
                if (hasParent()) {
                    close();
                    gameScreen.restartLevel();
                }
            }
        }));
    }

    /**
     * Maps a target name to the actor drawn for it in the mission row. Several entries first put
     * the actor into a display state, such as a lit candle, a woken owl, a reset pyramid wind or
     * an advanced spine animation. Any name not listed falls back to the main icon atlas region of
     * the same name. A null name throws NullPointerException at the first equals call.
     */
    public static Actor createItem(String name){
        if (name.equals("blocker_flip_o")){
            return MouseActor.createIcon(true);
        }
        if (name.equals("spider")){
            SpineActor spider = new SpineActor("ant3",  Assets.loadAtlas("spine/ant.atlas"), 0.067f);
            spider.updateAnimation(GameConfig.fadeDuration);
            return spider;
        }
        if (name.equals("blocker_special")){
            return new CactusMonster();
        }
        if (name.equals("coin")){
            return new TextureActor(Assets.getDialogAtlas().findRegion(name));
        }
        if (name.equals("Box")){
            return BirdActor.createEggActor();
        }
        if (name.equals("power")){
            return new Power1Actor();
        }
        if (name.equals("power2")){
            return new Power2Actor();
        }
        if (name.equals("power3")){
            return new Power3Actor();
        }
        if (name.equals("power4")){
            return new DogActor();
        }
        if (name.equals("big_locker_gold")){
            return SheepPen.createSheepIcon();
        }
        if (name.equals("blocker_key")){
            return ToongActor.createBlocker();
        }
        if (name.equals("cell_type1")){
            return new TextureActor(Assets.getMainIconAtlas().findRegion(name));
        }
        if (name.equals("candle")){
            CandleActor candle = new CandleActor();
            candle.light();
            return candle;
        }
        if (name.equals("blocker1")){
            return PigeonActor.createIcon();
        }
        if (name.equals("blocker2")){
            OwlActor owl = new OwlActor();
            owl.showWakeUp();
            return owl;
        }
        if (name.equals("blocker3")){
            return CarrotActor.createIcon();
        }
        if (name.equals("blocker4")){
            return LionActor.createIcon();
        }
        if (name.equals("onion")){
            return OnionActor.createIcon();
        }
        if (name.equals("monster1")){
            return WormTile.createPreview();
        }
        if (name.equals("monster2")){
            return BatMonster.createIcon();
        }
        if (name.equals("monster3")){
            return SnailMonster.createIcon();
        }
        if (name.equals("aqua")){
            return AquaTile.createIcon();
        }
        if (name.equals("big_pyramid")){
            BigPyramidTile pyramidTile = new BigPyramidTile();
            pyramidTile.resetWind();
            return pyramidTile;
        }

        return new TextureActor(Assets.getMainIconAtlas().findRegion(name));
    }

    private void layoutItems() {
        // Both lists are read from the level screen, and itemCounts keeps a reference to the
        // screen's list. That list must have at least as many entries as targetNames, or get(i)
        // below throws.
        ArrayList<String> targetNames = gameScreen.targetNames;
        itemCounts = gameScreen.targetCounts;

        items = new ArrayList<>();
        for (int i = 0; i < targetNames.size(); i++) {
            items.add(createItem(targetNames.get(i)));
        }
        float itemSize = 70f;
        float spacing = 50;
        // Each slot counts as 60 wide with 50 between slots, a 110 stride that matches the i * 110
        // step below. For 3 targets the width is 3*60 + 2*50 = 280.
        float totalWidth = items.size() * 60f + (items.size() - 1) * spacing;

        // centre of the first item in the centred row
        float startX = (640f - totalWidth) / 2f + 30f;

        // content2 sits at y 400 and topOffset is 50, so the centre line of the row is at 570.
        float startY = content2.getY() + topOffset + 120f;
        for (int i = 0; i < items.size(); i++) {
            Actor item = items.get(i);
            // Scales the item to 70 units tall, unless that would enlarge an item wider than 70,
            // which is then scaled to 70 wide instead. For example, a 100x50 actor first gets
            // 70/50 = 1.4, then 70/100 = 0.7, and ends up 70x35. A 50x35 actor keeps 2 and becomes
            // 100x70.
            float scale = itemSize / item.getHeight();
            if (scale > 1f && item.getWidth() > itemSize) {
                scale = itemSize / item.getWidth();
            }
            float x = startX + i * 110f;
            float y = startY;
            // The position below uses the unscaled size, and scaling about the centre keeps the
            // scaled item centred on (x, y).
            item.setOrigin(item.getWidth() / 2f, item.getHeight() / 2f);
            item.setScale(scale);
            item.setPosition(
                    x - item.getWidth() / 2f,
                    y - item.getHeight() / 2f
            );
            content.addActor(item);
            // item bg
            RegionActor itemBg = new RegionActor(Assets.getDialogAtlas().findRegion("bg_collect_type"));
            itemBg.setPosition(x - itemBg.getWidth() / 2f, y - itemBg.getHeight() / 2f - 20);
            // The background goes directly after its item in content's child order instead of at
            // the end.
            content.addActorAfter(item, itemBg);

            // Count
            BitmapLabel label = new BitmapLabel("" + String.valueOf(itemCounts.get(i)), "dialog_text");
            label.setWidth(60);
            // The label is 60 wide and centred, with its left edge at x - 30, so its centre is x.
            // It sits 105 below the row's centre line.
            label.setPosition(x - 30f, startY - 90 - 15);
            label.setAlignment(1);
            content.addActor(label);
        }
    }

    @Override
    protected void bindActivation() {
        // setActive runs only after the slide-in ends, and act's countdown counts only in the
        // Active state.
        UiFactory.slideInFromLeft(content, Actions.run(new Runnable() {
            @Override public void run() {
                setActive();
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.ShowLevelMissions);
            }
        }));
    }

    @Override
    protected void runAction(RunnableAction action) {
        state = BaseDialog.DialogState.Out;
        if (content != null) {
            UiFactory.slideOutRight(content, action);
        }
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        ScreenManager.getInstance().getGame().logScreen("MissionDlg");
        // Centres the 640-wide layout on the stage; a 720-wide stage gives x = 40.
        content.setPosition((getStage().getWidth() - 640f) / 2f, 0);
        topOffset = 50f;

        // The y of 400 is the base for the item row and for the reward panel placed below this
        // panel.
        content2 = UiFactory.createDialogPanel(300, 0, 1.26f, 0f);
        content2.setPosition(( 640f - content2.getWidth() )/2f,400);
        content.addActor(content2);

        // Background panel
        Actor dlgBg = new VerticalTiledBar(
                Assets.getDialogAtlas().findRegion("dialog_bg_top"),
                Assets.getDialogAtlas().findRegion("dialog_bg_center"),
                Assets.getDialogAtlas().findRegion("dialog_bg_bottom"),
                358, 187
        );
        // Origin 1 is libGDX's centre alignment, so the 1.26 horizontal stretch widens the
        // background equally on both sides.
        dlgBg.setPosition((content2.getWidth() - dlgBg.getWidth()) / 2f, topOffset);
        dlgBg.setOrigin(1);
        dlgBg.setScale(1.26f, 1);
        content2.addActor(dlgBg);

        // Blur border
        Actor border = new VerticalFramedBar(
                Assets.getDialogAtlas().findRegion("mission_blur_top"),
                Assets.getDialogAtlas().findRegion("mission_blur_center"),
                Assets.getDialogAtlas().findRegion("mission_blur_bottom"),
                396,
                dlgBg.getHeight() - 30
        );
        border.setPosition(
                dlgBg.getX() + (dlgBg.getWidth() - border.getWidth()) / 2f,
                dlgBg.getY() + 9
        );
        content2.addActor(border);

        // Title
        Actor titleBar = new RegionActor(Assets.getDialogAtlas().findRegion("bg_title"));
        titleBar.setPosition(
                content2.getX() + (content2.getWidth() - titleBar.getWidth()) / 2f,
                content2.getY() + content2.getHeight() - 85
        );
        content.addActor(titleBar);

        // The title is the localized level label followed by the level's id.
        BitmapLabel title = new BitmapLabel(
                LanguageManager.getInstance().getString("alert_level") + " " + gameScreen.getLevelData().levelId,
                "fntTitle"
        );
        title.setWidth(titleBar.getWidth() - 10);
        title.setPosition(titleBar.getX() + 5, titleBar.getY() + 30);
        title.setAlignment(1);
        content.addActor(title);

        SpineActor mPowerActor=new SpineActor("power1",  Assets.loadAtlas("spine/power1.atlas"), 0.15f);
        mPowerActor.setPosition(titleBar.getX()+80,titleBar.getY()+titleBar.getHeight()-50);
        mPowerActor.updateAnimation(GameConfig.fadeDuration);
        // Both spine actors go right after the title bar in child order. The goat is added second
        // and lands before the power actor, so the order is bar, goat, power, then title text.
        // Both figures therefore draw over the bar and under the text.
        content.addActorAfter(titleBar,mPowerActor);

        SpineActor mActorGoat=new SpineActor("goat", Assets.loadAtlas("spine/goat.atlas"), 0.1f);
        mActorGoat.setPosition(titleBar.getX()+10,titleBar.getY()+titleBar.getHeight()-53);
        mActorGoat.updateAnimation(GameConfig.fadeDuration);
        content.addActorAfter(titleBar,mActorGoat);

        if (gameScreen.getLevelData().levelId >= 4){
            rewardDialog = new WatchRewardDialog();
            // The panel's top edge sits 31 units below content2's bottom edge, because the panel's
            // own height is subtracted as well.
            rewardDialog.setPosition((640f - rewardDialog.getWidth()) / 2f, content2.getY() - rewardDialog.getHeight() - 31);
            content.addActor(rewardDialog);
            rewardDialog.setRewardListener(new GameListener.Callback() {
                @Override
                public void run() {
                    ScreenManager.getInstance().getGame().logEvent("my_ads", "video_reward","mission_dlg_free_move");
                    // Both outcomes end in continueAfterReward, and only success adds moves first.
                    ScreenManager.getInstance().getGame().showRewardedVideo(new GameListener.StateListener() {
                        @Override
                        public void onFailure() {
                            continueAfterReward();
                        }

                        @Override
                        public void onSuccess() {
                            gameScreen.addMoves(5);
                            // (400, 50) is a point in rewardDialog's own coordinates.
                            // localToStageCoordinates overwrites the vector with stage
                            // coordinates, which is where the five-move label appears.
                            Vector2 from = new Vector2(400f, 50f);
                            rewardDialog.localToStageCoordinates(from);
                            gameScreen.showFiveMoveLabel(from.x, from.y);
                            continueAfterReward();
                        }
                    });
                    // The countdown restarts with a 4-second limit instead of stopping, so act can
                    // still call continueAfterReward after 4 more Active seconds.
                    elapsed = 0f;
                    delay = 4f;
                }
            });
            UiFactory.addLongChains(rewardDialog);
        }

        // Runs last because it reads content2's position and topOffset, which are set above.
        layoutItems();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The countdown is skipped before the slide-in completes and once runAction has set the
        // state to Out.
        if (state != BaseDialog.DialogState.Active) return;
        elapsed += delta;
        // hasParent stops the timer from acting on a dialog that has been detached.
        if (elapsed >= delay && hasParent()) {
            continueAfterReward();
        }
    }

    @Override
    protected void onDismissed() {
        // Dismissing also restarts the level, as the close path in continueAfterReward does.
        gameScreen.restartLevel();
    }


}
