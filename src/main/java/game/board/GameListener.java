package game.board;

import app.board.CellOverlay;
import e.b.a.v.a.b;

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

        void onEvent(b actor, BoardState.Event event, boolean capture);

        void onClick(b actor);

        void onUpdate(b actor);

        void onDoubleTap(b actor);

        void onLongPress(b actor);

        void onFling(b actor);

        void onPress(b actor);

        void onTap(b actor);

        void onSwipe(b actor);

        void onTouchDown(b actor);

        void onDrag(b actor);

        void onTouchUp();

        void onCancel();

        void onHover(b actor);

        void onFade(b actor);

    /**
     * The indentation shifts here, but these methods still belong to ActorListener up to its
     * closing brace.
     */
    void onEnter(b actor);

    void onExit(b actor);

    void onStart();

    void onComplete();

    void onAdded(b actor);

    void onRemoved(b actor);

    void onDragStart(b actor);

    void onDragEnd(b actor);

    void onShow(b actor);

    void onHide(b actor);

    void onEnabledChanged(boolean enable);

    void onScroll(b actor);

    void onResize(b actor);

    void onMove(b actor);

    void onRotate(b actor);

    void onChange(b actor);

    void onPointer(float x, float y, int type);

    /**
     * The public modifier is redundant, since every interface method is already public and
     * abstract.
     */
    public void onRemove(b actor);

    public void onPause();

    public void onSelect(b actor);

    public void onDeselect(b actor);

    void onOverlay(CellOverlay overlay);

    void onFocus(b actor);

    BoardState.Phase currentState();

    void onFinish();

    void onReset();

    void onClear();

    void onIndexed(int index, Callback callback);

    void onCallback(b actor, Callback callback);

    void onStop();

    void onActivate(b actor);

}
}
