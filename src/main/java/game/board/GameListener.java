/*
 * Defines the callbacks that game logic uses to drive its presentation layer. These cover
 * animating moves and swaps, drawing tiles and borders, showing messages, scores, dialogs and
 * sounds, toggling input, and loading or saving strings. Completion is signalled through the
 * nested single-method interfaces. ActorListener gathers one event per kind of board actor, plus a
 * few turn, level and shuffle events.
 */
package game.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import app.board.CellOverlay;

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

    /**
     * No-argument hook taken by runWithCallback, scheduleCallback, setOnFinish, runLater,
     * animateRemainingMoves and animateActor.
     */
    public interface Callback {
        void run();
    }

    /**
     * Receives one grid position as column and row; BoardAnimationGroup calls it once for each
     * cell its column sweep reaches.
     */
    public interface CellCallback {
        void onCell(int col, int row);
    }

    /**
     * Two-outcome reply passed to selectCell, so the caller can continue differently on success
     * and on failure.
     */
    public interface StateListener {
        void onSuccess();
        void onFailure();
    }

    /**
     * Reports either a give-up or an added move count, together with the float x and y values the
     * caller supplies.
     */
    public interface MoveListener {
        void onGiveUp();
        void onAddMoves(int moves, float x, float y);
    }

    /**
     * As a member of an interface this is implicitly public and static even without modifiers, and
     * all its methods are implicitly public, so the explicit public on some of them changes
     * nothing.
     */
    interface ActorListener {

        void collectJewel(Actor actor, Cell2.CellType type, boolean doubled);

        void onFishCaught(Actor actor);

        void onBoatCollected(Actor actor);

        void onSuperChainFinal(Actor actor);

        void onMonsterHit(Actor actor);

        void onMonster2Hit(Actor actor);

        void onMonster2x2Hit(Actor actor);

        void onPower(Actor actor);

        void onPower2(Actor actor);

        void onPower3(Actor actor);

        void onPower4(Actor actor);

        void onObstaclesCleared();

        void onToxicSpawn();

        void onKeyCollected(Actor actor);

        void onAntKilled(Actor actor);

    void onTomatoCollected(Actor actor);

    void onMummyKilled(Actor actor);

    void onCellsRevealed();

    void onTurnEnded();

    void onOnionBroken(Actor actor);

    void onBlockerBroken(Actor actor);

    void onOwlCollect(Actor actor);

    void onCarrotCollect(Actor actor);

    void onLionCollect(Actor actor);

    void onEggCollect(Actor actor);

    void onMoveMade(boolean valid);

    void onSheepCollect(Actor actor);

    void onToxicBreak(Actor actor);

    void onSkeletonCollect(Actor actor);

    void onPyramidBuilt(Actor actor);

    void onTrayFruit(Actor actor);

    void onScore(int col, int row, int score);

    public void onCageFruit(Actor actor);

    public void lockInput();

    public void onGeckoCatch(Actor actor);

    public void onLockerFruit(Actor actor);

    void onOverlayBroken(CellOverlay overlay);

    void onChainBroken(Actor actor);

    /**
     * pickSpecialItem is the only method in ActorListener that returns a value; every other one is
     * a void notification.
     */
    Cell2.SpecialItem pickSpecialItem();

    void onLevelFinished();

    void reshuffle();

    void clearSpecialItem();

    void animateRemainingMoves(int count, Callback callback);

    void animateActor(Actor actor, Callback callback);

    void onRefreshFailed();

    void addEffect(Actor actor);

}
}
