/*
 * Holds each curve's drawing state as mutable fields on two enum constants. Each constant is one
 * object for the whole process, so its lists, path and counters are shared by every BiCurveView
 * and persist until reset.
 */
package curve;

import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * The two speed curves of BiCurveView with their drawing state: the points still to draw, the
 * points drawn, the path, and the peak speed that scales them.
 */
public enum Curve {
    First,
    Second;

    public int color;
    /**
     * Final and built once per constant; later drawing changes them but never replaces them.
     */
    public final Paint paint = new Paint();
    public final Path path = new Path();
    public final List<Point> points = new ArrayList<>();
    public final List<Point> pendingPoints = new ArrayList<>();
    public int sampleNum;
    public int drawIndex;
    public float progress;
    /**
     * The peak speed so far.
     */
    public long lastTimestamp;
}
