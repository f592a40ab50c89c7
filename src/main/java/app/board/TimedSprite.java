/*
 * An element that passes itself to Z once the deltas given to i add up to 0.3.
 */
package app.board;

public class TimedSprite extends c3.b_2 {
    private float lifetime = 0.3f;

    @Override
    public void i(float delta) {
        super.i(delta);

        lifetime-=delta;
        // Z is also called on every later i call, since lifetime stays at or below 0.
        if (lifetime <= 0) {
            Z();
        }
    }
}
