/*
 * Declares the callbacks a game screen implements. The outer interface covers level, score, board
 * setup, timers, dialogs, sounds and keyed text, and nested interfaces cover actor-level view
 * events and small single-purpose callbacks. Many methods take an ActionListener, which hands the
 * receiver a no-argument action to run when it chooses. Completion is reported through a listener
 * that has separate success and failure methods.
 */
package app.game;

import app.game.Board;
import ui.Actor;

public interface GameListener {
	
    /**
     * Actor and board callbacks for the rendering side. pickPowerUp is its only method that
     * returns a value, so the view chooses the power-up type.
     */
    public interface ViewListener {
		void onAttach(Actor actor);
		void onDetach(Actor actor);
		
		void onBegin();
		void onFlush();
		void onReady();
		void onStart();
		void onFinish();
	
		void onRefresh();
		void onMark(Actor actor);
		void onTick();
		void onSpawn(Actor actor);
		void onPulse(int code, ActionListener listener);
		void onHide(Actor actor);
		void onShow(Actor actor);
		void onPlace(Actor actor);
	
		void onActorAdded(Actor actor);
		void onActorRemoved(Actor actor);
		void onActorShown(Actor actor);
		void onActorHidden(Actor actor);
		void onActorFocus(Actor actor);
		void onActorBlur(Actor actor);
		void onActorTapped(Actor actor);
		void onActorHover(Actor actor);
		void onActorDragged(Actor actor);
		void onActorReleased(Actor actor);
		void onActorScaled(Actor actor);
		void onActorMoved(Actor actor);
	
		void onBoardReady(Board board);
		void onPositionSet(float x, float y, int pieceId);
		void onCellAction(Actor gem, ActionListener action);
		void onCellChanged(Actor cell, Cell.CellType type, boolean animate);
		Cell.PowerUpType pickPowerUp();
		
		void onSelect(Actor gem);
		void onPress(Actor gem);
		void onRelease(Actor gem);
		void onSwap();
		void onShake();
		void onFade(Actor gem);
		void onSlide(Actor gem);
		void onBounce(Actor gem);
		void onGrow(Actor gem);
		void onShrink(Actor gem);
		void onSpin(Actor gem);
		void onToggle(boolean power);
		void onEnter(Actor gem);
		void onExit(Actor gem);
	}
	
    /**
     * Single no-argument callback taken by onPulse, onCellAction, onCellSelected, onCellUpdate,
     * onCellRemoved and onLabelCell.
     */
    public interface ActionListener {
		void act();
	}
	
    public interface ValueListener {
		void onValueChanged(int value, int code);	
	}
	
    /**
     * The same listener type is passed to both setOnCompleteListener and setOnFailListener, so
     * every registered object must implement both onComplete and onFail.
     */
    public interface CompletionListener {
		void onComplete();
		void onFail();
	}
	
    public interface AnimationListener {
		void onAnimationStart();
		void onAnimationFrame(int progress, float x, float y);
	}
	
	public interface ClickListener {
		void onClick(Actor gem);
	}

    void onLevelChanged(int level);

    void onReset();

    /**
     * Of the outer methods, only isRunning, getName and getText return values; all the others are
     * void notifications.
     */
    boolean isRunning();

    String getName();

    void onBoardSetup(int width, int height, int originX, int originY, int startX, int startY);

    void onScoreChanged(int score, int bonus);

    void onCellSelected(ActionListener listener);

    void onCellUpdate(ActionListener listener);

    void onLog(String message);

    void onStart2();

    void onPause2();

    void onResume2();

    void onMessage(String message);

    void onAnimate(int frame, int x, int y);

    void onToast(String message);

    void onCellRemoved(ActionListener listener);

    void onEvent(String event);

    void onRegionChanged(int x, int y, int width, int height);

    void setOnCompleteListener(CompletionListener listener);

    void setOnFailListener(CompletionListener listener);

    void onClear();

    void onTimerTick(int ticks);

    void onEffect(int x, int y, boolean removed, int effectId, int kind);

    void setCounter(int counter);

    void setFlag(boolean flag);

    void onSound(String sound);

    void onDialogShow(String title, String message, String buttonLabel);

    void onLabelCell(String label, ActionListener listener);

    void onTally(int moves, int target);

    void onDataSet(String key, String value);

    String getText(String key);
}
