/*
 * Plain mutable holder for one cell's visibility, lock flag and position.
 */
package app.game;

public class CellState {
	public boolean visible;
    public boolean locked;

    public float posX;
    public float posY;
}
