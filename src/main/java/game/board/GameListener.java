package game.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import app.board.CellOverlay;

/**
 * As interface members, all nested types here are implicitly public and static. They can be
 * implemented without a GameListener instance.
 */
public interface GameListener {
    boolean isBusy();

    void animateMove(int col, int row, boolean isHorizontal, int start, int end);

    void animateSwap(int col, int row, int swapCol, int swapRow, int oldColor, int newColor);

    void clearBoard();

    void drawBorder(int leftColor, int rightColor, int topColor, int bottomColor);

    void resetBoard();

    void runWithCallback(String message, Callback callback);

    void scheduleCallback(Callback callback);

    String loadString(String key);

    void saveLevel(String data);

    String getStatus();

    void selectCell(StateListener listener);

    void setInputEnabled(boolean enabled);

    void setLevel(int level);

    void setMode(int mode);

    void setOnFinish(Callback callback);

    void setPosition(int col, int row);

    void setTile(int col, int row, int color);

    void showMessage(String message);

    void showScore(int score, int moves);

    void showStage(int stage);

    void startGame();

    void endGame();

    void runLater(Callback callback);

    void playSound(String resName);

    void showToast(String message);

    void showDialog(String title, String message, String adMessage);

    void setTextPair(String leftLabelId, String rightLabelId);

    void hideLabel(String labelId);

    public interface Callback {
        void run();
    }

    /**
     * Takes one grid position. BoardAnimationGroup calls it once per visited row, always with the
     * origin's column.
     */
    public interface CellCallback {
        void onCell(int col, int row);
    }

    public interface StateListener {
        void onEnter();
        void onExit();
    }

    public interface MoveListener {
        void onMoveStart();
        void onMoveStep(int step, float x, float y);
    }

    /**
     * Declared without a modifier, yet public like every interface member.
     */
    interface ActorListener {

        void onEvent(Actor actor, BoardState.Event event, boolean capture);

        void onClick(Actor actor);

        void onUpdate(Actor actor);

        void onDoubleTap(Actor actor);

        void onLongPress(Actor actor);

        void onFling(Actor actor);

        void onPress(Actor actor);

        void onTap(Actor actor);

        void onSwipe(Actor actor);

        void onTouchDown(Actor actor);

        void onDrag(Actor actor);

        void onTouchUp();

        void onCancel();

        void onHover(Actor actor);

        void onFade(Actor actor);

    /**
     * The indentation shifts here, but these methods still belong to ActorListener up to its
     * closing brace.
     */
    void onEnter(Actor actor);

    void onExit(Actor actor);

    void onStart();

    void onComplete();

    void onAdded(Actor actor);

    void onRemoved(Actor actor);

    void onDragStart(Actor actor);

    void onDragEnd(Actor actor);

    void onShow(Actor actor);

    void onHide(Actor actor);

    void onEnabledChanged(boolean enable);

    void onScroll(Actor actor);

    void onResize(Actor actor);

    void onMove(Actor actor);

    void onRotate(Actor actor);

    void onChange(Actor actor);

    void onPointer(float x, float y, int type);

    /**
     * The public modifier is redundant, since every interface method is already public and
     * abstract.
     */
    public void onRemove(Actor actor);

    public void onPause();

    public void onSelect(Actor actor);

    public void onDeselect(Actor actor);

    void onOverlay(CellOverlay overlay);

    void onFocus(Actor actor);

    BoardState.Phase currentState();

    void onFinish();

    void onReset();

    void onClear();

    void onIndexed(int index, Callback callback);

    void onCallback(Actor actor, Callback callback);

    void onStop();

    void onActivate(Actor actor);

}
}
