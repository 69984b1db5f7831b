/*
 * A mutable sample kept in Curve's drawn and pending lists.
 */
package curve;

/**
 * A curve sample: the test's progress (0 to 1) and the speed in bytes per second.
 */
public final class Point {
    public float progress;
    public long speed;

    /**
     * progress is not clamped to its 0 to 1 range here.
     */
    public Point(float progress, long speed) {
        this.progress = progress;
        this.speed = speed;
    }
}
