package app.dialog;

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
import e.b.a.v.a.Actor;
import e.b.a.v.a.Group;
import e.b.a.v.a.j.Actions;
import e.b.a.v.a.j.l;
import game.board.GameListener;

import java.util.ArrayList;

/**
 * Level-start panel listing the level's targets with their counts. From level 4 it also offers
 * five extra moves for a rewarded video. It closes itself after delay and restarts the level.
 */
public class MissionDialog extends BaseDialog {
    private WatchRewardDialog rewardDialog;
    ArrayList<Actor> items;
    ArrayList<Integer> itemCounts;
    float topOffset;
    private Group content2;

    /**
     * elapsed adds up the delta passed to j(), but only while the state is Active. delay is 3
     * until a video is requested, then 4.
     */
    private float elapsed = 0f;
    private float delay = 3f;
    private LevelScreen gameScreen;

    public MissionDialog(LevelScreen gameScreen) {
        this.gameScreen = gameScreen;
    }
    /**
     * Both the countdown and the video callbacks end here. O() is checked when the runnable runs,
     * not when it is queued. runAction sets the state to Out, which stops j() from queuing this
     * again.
     */
    private void continueAfterReward() {
        runAction(Actions.w(new Runnable() {
            @Override public void run() {
                if (O()) {
                    close();
                    gameScreen.restartLevel();
                }
            }
        }));
    }

    /**
     * Maps a target name to its preview actor by exact, case-sensitive match. A name with no
     * branch falls back to the main icon atlas region of the same name. A null name throws on
     * equals.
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
            return new TextureActor(Assets.getDialogAtlas().j(name));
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
            return new TextureActor(Assets.getMainIconAtlas().j(name));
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

        return new TextureActor(Assets.getMainIconAtlas().j(name));
    }

    private void layoutItems() {
        // The two lists are read index by index together, so they must be the same length.
        // itemCounts is the screen's own list, not a copy.
        ArrayList<String> targetNames = gameScreen.targetNames;
        itemCounts = gameScreen.targetCounts;

        items = new ArrayList<>();
        for (int i = 0; i < targetNames.size(); i++) {
            items.add(createItem(targetNames.get(i)));
        }
        float itemSize = 70f;
        float spacing = 50;
        // Each slot counts 60 plus 50 spacing, the same 110 pitch used for x below. Three items:
        // 3*60 + 2*50 = 280, startX = (640 - 280) / 2 + 30 = 210, centres 210, 320, 430, even
        // around 320. An empty list skips the loop.
        float totalWidth = items.size() * 60f + (items.size() - 1) * spacing;

        // centre of the first item in the centred row
        float startX = (640f - totalWidth) / 2f + 30f;

        float startY = content2.M() + topOffset + 120f;
        for (int i = 0; i < items.size(); i++) {
            Actor item = items.get(i);
            // The scale brings y() to 70. If that would enlarge and J() is already over 70, J()
            // decides instead: J()=100, y()=50 gives 1.4, replaced by 0.7. A scale below 1 is
            // never checked against J().
            float scale = itemSize / item.y();
            if (scale > 1f && item.J() > itemSize) {
                scale = itemSize / item.J();
            }
            float x = startX + i * 110f;
            float y = startY;
            item.k0(item.J() / 2f, item.y() / 2f);
            item.q0(scale);
            // x and y are the slot centre. Half of the unscaled J() and y() is taken off, the same
            // values given to k0.
            item.n0(
                    x - item.J() / 2f,
                    y - item.y() / 2f
            );
            content.G0(item);
            // item bg
            RegionActor itemBg = new RegionActor(Assets.getDialogAtlas().j("bg_collect_type"));
            itemBg.n0(x - itemBg.J() / 2f, y - itemBg.y() / 2f - 20);
            // The background goes in through J0 against the item rather than last, with 20 taken
            // off its second value.
            content.J0(item, itemBg);

            // Count
            BitmapLabel label = new BitmapLabel("" + String.valueOf(itemCounts.get(i)), "dialog_text");
            label.x0(60);
            label.n0(x - 30f, startY - 90 - 15);
            label.L0(1);
            content.G0(label);
        }
    }

    @Override
    protected void bindActivation() {
        // setActive and the sound wait until the slide finishes. j() counts only once the state is
        // Active.
        UiFactory.slideOutLeft(content, Actions.w(new Runnable() {
            @Override public void run() {
                setActive();
                SoundManager.getInstance().play(SoundManager.Sound.ShowLevelMissions);
            }
        }));
    }

    /**
     * The state is set to Out first, so the countdown in j() stops even when content is null; in
     * that case the action never runs.
     */
    @Override
    protected void runAction(l action) {
        state = BaseDialog.DialogState.Out;
        if (content != null) {
            UiFactory.slideInFromRight(content, action);
        }
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        ScreenManager.getInstance().getPlatform().logScreen("MissionDlg");
        content.n0((G().h0() - 640f) / 2f, 0);
        // This must be set before dlgBg and layoutItems, which both read it. Items sit at
        // content2.M() + 50 + 120.
        topOffset = 50f;

        content2 = UiFactory.createDialogPanel(300, 0, 1.26f, 0f);
        content2.n0(( 640f - content2.J() )/2f,400);
        content.G0(content2);

        // Background panel
        Actor dlgBg = new VerticalTiledBar(
                Assets.getDialogAtlas().j("dialog_bg_top"),
                Assets.getDialogAtlas().j("dialog_bg_center"),
                Assets.getDialogAtlas().j("dialog_bg_bottom"),
                358, 187
        );
        dlgBg.n0((content2.J() - dlgBg.J()) / 2f, topOffset);
        dlgBg.l0(1);
        dlgBg.r0(1.26f, 1);
        content2.G0(dlgBg);

        // Blur border
        Actor border = new VerticalFramedBar(
                Assets.getDialogAtlas().j("mission_blur_top"),
                Assets.getDialogAtlas().j("mission_blur_center"),
                Assets.getDialogAtlas().j("mission_blur_bottom"),
                396,
                dlgBg.y() - 30
        );
        border.n0(
                dlgBg.K() + (dlgBg.J() - border.J()) / 2f,
                dlgBg.M() + 9
        );
        content2.G0(border);

        // Title
        Actor titleBar = new RegionActor(Assets.getDialogAtlas().j("bg_title"));
        titleBar.n0(
                content2.K() + (content2.J() - titleBar.J()) / 2f,
                content2.M() + content2.y() - 85
        );
        content.G0(titleBar);

        BitmapLabel title = new BitmapLabel(
                LanguageManager.getInstance().getText("alert_level") + " " + gameScreen.getLevelData().levelId,
                "fntTitle"
        );
        title.x0(titleBar.J() - 10);
        title.n0(titleBar.K() + 5, titleBar.M() + 30);
        title.L0(1);
        content.G0(title);

        SpineActor mPowerActor=new SpineActor("power1",  Assets.loadAtlas("spine/power1.atlas"), 0.15f);
        mPowerActor.n0(titleBar.K()+80,titleBar.M()+titleBar.y()-50);
        mPowerActor.updateAnimation(GameConfig.fadeDuration);
        content.J0(titleBar,mPowerActor);

        SpineActor mActorGoat=new SpineActor("goat", Assets.loadAtlas("spine/goat.atlas"), 0.1f);
        mActorGoat.n0(titleBar.K()+10,titleBar.M()+titleBar.y()-53);
        mActorGoat.updateAnimation(GameConfig.fadeDuration);
        content.J0(titleBar,mActorGoat);

        // The video offer appears only from level 4 on. Below that, rewardDialog stays null.
        if (gameScreen.getLevelData().levelId >= 4){
            rewardDialog = new WatchRewardDialog();
            rewardDialog.n0((640f - rewardDialog.J()) / 2f, content2.M() - rewardDialog.y() - 31);
            content.G0(rewardDialog);
            rewardDialog.setRewardListener(new GameListener.Callback() {
                @Override
                public void call() {
                    ScreenManager.getInstance().getPlatform().logEvent("my_ads", "video_reward","mission_dlg_free_move");
                    ScreenManager.getInstance().getPlatform().showRewardedVideo(new GameListener.StateListener() {
                        @Override
                        public void onCancel() {
                            continueAfterReward();
                        }

                        @Override
                        public void onComplete() {
                            // The five moves are added before the label is shown and the dialog
                            // closes.
                            gameScreen.addMoves(5);
                            com.badlogic.gdx.math.m from = new com.badlogic.gdx.math.m(400f, 50f);
                            rewardDialog.V(from);
                            gameScreen.showFiveMoveLabel(from.d, from.e);
                            continueAfterReward();
                        }
                    });
                    // This runs as soon as showRewardedVideo returns, not when the video ends. The
                    // countdown restarts from 0 with a delay of 4, so it can still close the
                    // dialog if the state stays Active meanwhile.
                    elapsed = 0f;
                    delay = 4f;
                }
            });
            UiFactory.addLongChains(rewardDialog);
        }

        layoutItems();
    }

    /**
     * Once elapsed reaches delay, this calls continueAfterReward. runAction then sets the state to
     * Out, so it is queued only once.
     */
    @Override
    public void j(float delta) {
        super.j(delta);
        if (state != BaseDialog.DialogState.Active) return;
        elapsed += delta;
        if (elapsed >= delay && O()) {
            continueAfterReward();
        }
    }

    /**
     * Restarts the level, the same end result as continueAfterReward.
     */
    @Override
    protected void onDismissed() {
        gameScreen.restartLevel();
    }


}
