/*
 * Mutable holder of two flags and an x/y float offset, used as Cell.state.
 */
package game.board;

public class Pose {
    public boolean enabled;
    public boolean hidden;
    public float offsetX;
    public float offsetY;

    public Pose() {
    }
}
