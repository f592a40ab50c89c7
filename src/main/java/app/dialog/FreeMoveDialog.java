/*
 * Builds a free-moves offer panel from a stretched dialog background, a blurred inner frame, a
 * bottom strip, a wrapped title, a five-move image and a free-video button with a pulsing shine.
 * The group's size is copied from the background panel. Tapping the button calls the listener last
 * passed to setCallback, and does nothing while none is set.
 */
package app.dialog;

import actions.Actions;
import app.board.FramedPanel;
import app.board.ImageActor;
import app.board.NumberLabel;
import app.board.SpinButton;
import app.board.StackedPanel;
import app.game.GameListener;
import sound.Strings;
import ui.Actor;
import ui.Group;
import ui.Touchable;
import ui.buttons.Assets;
import ui.buttons.ButtonFactory;

public class FreeMoveDialog extends Group {
    BaseDialog.LifeState state = BaseDialog.LifeState.None;
    private GameListener.ActionListener callback;

    public FreeMoveDialog() {
        buildLayout();
    }

    private void buildLayout() {
        StackedPanel dialogBg = new StackedPanel(Assets.getMainAtlas().findRegion("dialog_bg_top"),
                Assets.getMainAtlas().findRegion("dialog_bg_center"),
                Assets.getMainAtlas().findRegion("dialog_bg_bottom"), 358, 187);
        dialogBg.setAlign(1);
        dialogBg.setScale(1.26f, 1);
        dialogBg.setTouchable(Touchable.disabled);
        addActor(dialogBg);

        Actor missionBg = new FramedPanel(Assets.getMainAtlas().findRegion("mission_blur_top"),
                Assets.getMainAtlas().findRegion("mission_blur_center"),
                Assets.getMainAtlas().findRegion("mission_blur_bottom"), 396, dialogBg.getHeight() - 30);
        // The inner frame is 30 shorter than the background, centered horizontally on it and
        // raised 9 above its bottom edge. A 358-wide background with a 396-wide frame gives an x
        // offset of (358 - 396) / 2 = -19.
        missionBg.setPosition(dialogBg.getX() + (dialogBg.getWidth() - missionBg.getWidth()) / 2, dialogBg.getY() + 9);
        addActor(missionBg);

        ImageActor dialogBottom = new ImageActor(Assets.getMainAtlas().findRegion("dialog_bg_bottom2"));
        dialogBottom.setPosition(-12, -35);
        dialogBottom.setAlign(4);
        dialogBottom.setScale(1.16f, 1);
        addActor(dialogBottom);

        setSize(dialogBg.getWidth(), dialogBg.getHeight());

        NumberLabel labelTitle = new NumberLabel(Strings.getInstance().getText("get_free_move_watch_reward"), "dialog_text");
        // Wrap width is 20 more than the background and the label starts at x -10, so the text
        // overhangs by 10 on each side.
        labelTitle.setWrapWidth(dialogBg.getWidth() + 20);
        labelTitle.setWrap(true);
        labelTitle.setText(Strings.getInstance().getSubText("free_5_move_mission_dlg"));
        labelTitle.setAlignment(1);
        labelTitle.setPosition(-10, 106);
        addActor(labelTitle);

        ImageActor moveText = new ImageActor(Assets.getMainAtlas().findRegion("text_5_move"));
        moveText.setPosition(-5, -1);
        addActor(moveText);

        SpinButton btnOk = ButtonFactory.createFreeVideoButton();
        btnOk.setPosition(200, 13);
        addActor(btnOk);
        btnOk.bindSpin(Actions.runAction(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onAction();
            }
        }));
        Actor coinShine = new ImageActor(Assets.getWinAtlas().findRegion("win_item2"));
        coinShine.setAlign(1);
        coinShine.addAction(Actions.repeat(-1, Actions.pulseAction(10f, 0.15f)));
        // Centers the shine on btnOk and lifts it by 9. For an 80x80 button at (200, 13) and a
        // 100x100 shine, x = 200 + (80 - 100) / 2 = 190 and y = 13 - 10 + 9 = 12.
        coinShine.setPosition(btnOk.getX() + (btnOk.getWidth() - coinShine.getWidth()) / 2, btnOk.getY() + (btnOk.getHeight() - coinShine.getHeight()) / 2 + 9);
        coinShine.setScale(0.8f);
        addActorAfter(labelTitle, coinShine);
    }


    public void setCallback(GameListener.ActionListener callback) {
        this.callback = callback;
    }
}
