/*
 * Draws two smoothed curves of speed against progress, stored in the shared Curve.First and
 * Curve.Second objects. Those objects hold each curve's path, queued points, drawn history and
 * counters. appendValue queues at most one point per 4 pixels of progress. onDraw lets drawCurve
 * turn queued points into cubic segments, move them into history and thin that history by
 * averaging. reset empties a curve and seeds one zero point.
 */
package com.synerix.android.speedtest.lib.base.view;

import kotlin.jvm.internal.Intrinsics;

import logging.AppLogger;

import com.synerix.android.speedtest.lite.R;

import curve.Curve;
import curve.Point;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

public final class BiCurveView extends View {

    /**
     * Set in onDraw to 80% of the height while still 0. With baseY it gives y = baseY + (1 - p) *
     * curveHeight, so p = 0 lands at the bottom edge and p = 1 at baseY.
     */
    public double curveHeight;
    /**
     * Set in onDraw to 20% of the height while still 0; this is the y reached at full scale.
     */
    public double baseY;
    /**
     * Paints the flat trailing line; its stroke width comes from the point-size attribute.
     */
    public final Paint paint;

    public BiCurveView(Context context, AttributeSet attr) {
        super(context, attr, 0, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        paint = new Paint();

        TypedArray array = context.getTheme().obtainStyledAttributes(attr, R.styleable.BiCurveView, 0, 0);
        Intrinsics.checkNotNullExpressionValue(array, "obtainStyledAttributes(...)");

        Curve first = Curve.First;
        Curve second = Curve.Second;
        // These writes go into the shared Curve objects, so the last view constructed sets both
        // curves' colors. A default of -1 is opaque white.
        first.color = array.getColor(2, -1);
        second.color = array.getColor(4, Color.GRAY);
        int pointColor = array.getColor(0, Color.BLACK);
        float pointSize = array.getDimension(1, 1.0f);
        float firstLineWidth = array.getDimension(3, 2.0f);
        float secondLineWidth = array.getDimension(5, 2.0f);
        array.recycle();

        setupPaint(first.paint, firstLineWidth, first.color);
        setupPaint(second.paint, secondLineWidth, second.color);
        setupPaint(paint, pointSize, pointColor);
    }

    public final void appendValue(float progress, long speed, Curve curve) {
        Intrinsics.checkNotNullParameter(curve, "toCurve");
        if (!(progress >= 0.0f && progress <= 1.0f)) return;
        curve.progress = progress;
        // On a 400px-wide view, progress 0.5 targets 50 samples. With sampleNum at 48, curr is 2:
        // one point is added and sampleNum becomes 50. A repeat call at 0.5 gives curr 0 and adds
        // nothing.
        float targetSamples = getWidth() * progress / 4.0f;
        int curr = (int) (targetSamples - curve.sampleNum);
        AppLogger.debug("appendValue: progress: " + progress + ", speed: " + speed / 125000.0f + ", curr: " + curr + ", sampleNum: " + curve.sampleNum);
        Path path = curve.path;
        if (curr > 0) {
            curve.sampleNum += curr;
            Point point = new Point(progress, speed);
            List<Point> points = curve.points;
            points.add(point);
            // lastTimestamp serves as the running maximum speed and the y scale. On a new maximum,
            // the drawn history is queued again and the path cleared, so the whole curve is
            // redrawn at the new scale.
            if (speed > curve.lastTimestamp && speed != curve.lastTimestamp) {
                curve.lastTimestamp = speed;
                List<Point> pointsToDraw = curve.pendingPoints;
                points.addAll(0, CollectionsKt.toList(pointsToDraw));
                pointsToDraw.clear();
                path.rewind();
            }
            invalidate();
        }
        if (progress == 1.0f) {
            float xCord = progress * getWidth();
            // Pins the path's end to the right edge using pValue's mapping. A speed equal to
            // lastTimestamp gives (5 - 1) / 4 = 1, so y = baseY.
            float pValue = ((float) Math.pow(5.0f, speed * 1.0f / curve.lastTimestamp) - 1.0f) / 4.0f;
            float yCord = (float) ((1.0f - Math.max(pValue, 0.0f)) * curveHeight + baseY);
            path.setLastPoint(xCord, yCord);
            invalidate();
        }
    }

    public final void drawCurve(Canvas canvas, Curve curve) {
        float xEnd = -1.0f, yEnd = -1.0f;
        // Each step removes the head point, draws one segment from it to the next point and moves
        // the head into history. At least three points stay queued for later frames.
        while (curve.points.size() > 3) {
            Pair<Float, Float> last;
            if (curve.pendingPoints.isEmpty()) {
                // Until history exists, the incoming direction uses a point at x 0 and y equal to
                // height minus baseY.
                last = new Pair<>(0.0f, (float) (getHeight() - baseY));
            } else {
                Point lastPoint = CollectionsKt.last(curve.pendingPoints);
                last = new Pair<>(lastPoint.progress * getWidth(), pValue(lastPoint, curve.lastTimestamp));
            }
            float lastX = last.getFirst(), lastY = last.getSecond();

            Point refs = curve.points.remove(0);
            Pair<Float, Float> current = toScreenPoint(refs, curve.lastTimestamp);
            Pair<Float, Float> next = toScreenPoint(curve.points.get(0),curve.lastTimestamp);
            Pair<Float, Float> nextNext = toScreenPoint(curve.points.get(1),curve.lastTimestamp);
            float currentX = current.getFirst(), currentY = current.getSecond(),
                    nextX = next.getFirst(), nextY = next.getSecond(),
                    nextNextX = nextNext.getFirst(), nextNextY = nextNext.getSecond();

            curve.path.moveTo(currentX, currentY);
            // Control points follow 0.16 of the span between each end's neighbours, so the joined
            // segments meet smoothly.
            curve.path.cubicTo(
                    currentX + 0.16f * (nextX - lastX),
                    currentY + 0.16f * (nextY - lastY),
                    nextX - 0.16f * (nextNextX - currentX),
                    nextY - 0.16f * (nextNextY - currentY),
                    nextX,
                    nextY
            );
            curve.pendingPoints.add(refs);

            // Keeps the segment end inside the view with a 1px vertical margin; -1 means nothing
            // was drawn this frame.
            xEnd = Math.min(nextX, getWidth());
            yEnd = Math.min(Math.max(nextY, 1.0f), getHeight() - 1.0f);
        }

        canvas.drawPath(curve.path, curve.paint);

        // A flat line runs from the curve's end to the right edge until the curve reaches progress
        // 1.
        if (xEnd >= 0.0f && curve.progress < 1.0f) {
            canvas.drawLine(xEnd, yEnd, getWidth(), yEnd, paint);
        }

        // Each pass turns the history points at drawIndex+1 to +3 into the mean of each point and
        // the four after it. That removes 12 points and advances drawIndex by 3; with 20 points
        // past drawIndex, one pass leaves 5 and the loop stops.
        final int sampleSize = 12;
        int size = curve.pendingPoints.size() - curve.drawIndex;
        int sampled = 0;
        while (size > sampleSize + 3) {
            for (int i = 0; i < 3; i++) {
                Point avg = curve.pendingPoints.get(curve.drawIndex + i + 1);
                for (int j = 2; j < sampleSize / 2; j++) {
                    Point removed = curve.pendingPoints.remove(curve.drawIndex + i + 2);
                    // Merges the removed sample into avg with weight 1/j
                    float weight = j;
                    // With j running 2 to 5, these weights keep avg a plain mean: after j=2 it
                    // averages two points, after j=5 five.
                    float keep = 1.0f - 1.0f / weight;
                    avg.progress = avg.progress * keep + removed.progress / weight;
                    avg.speed = (long) (avg.speed * keep + removed.speed * 1.0f / weight);
                }
                sampled++;
            }
            curve.drawIndex += 3;
            size = curve.pendingPoints.size() - curve.drawIndex;
        }
        if (sampled > 0) {
            // Thinned history is queued again and the path cleared, so the next frame redraws from
            // fewer points.
            curve.points.addAll(0, CollectionsKt.toList(curve.pendingPoints));
            curve.pendingPoints.clear();
            curve.path.rewind();
            invalidate();
        }
    }

    public final Pair<Float, Float> toScreenPoint(Point point, long lastTimestamp) {
        // For progress in [0,1] this is width * progress; for example 0.5 on 400px gives x = 200.
        float x = getWidth() * Math.min(point.progress, getWidth());
        float y = pValue(point, lastTimestamp);
        return new Pair<>(x, y);
    }

    public final float pValue(Point point, long mTimestamp) {
        double baseY = this.baseY;
        // p = (5^(speed/max) - 1) / 4 maps a ratio of 0 to 0 and 1 to 1. A ratio of 0.5 gives
        // about 0.31, so low speeds sit compressed toward the bottom. Only negative p is clamped.
        float pValue = (float) Math.pow(5.0f, (1.0f * point.speed) / mTimestamp) - 1.0f;
        return (float) (baseY + (1.0f - Math.max(pValue / 4.0f, 0.0f)) * curveHeight);
    }

    public final void reset(Curve curve) {
        Intrinsics.checkNotNullParameter(curve, "curve");
        curve.path.rewind();
        List<Point> points = curve.points;
        points.clear();
        curve.pendingPoints.clear();
        // Sampling restarts from a single zero point. lastTimestamp is left as is, so the y scale
        // carries over.
        points.add(new Point(0.0f, 0));
        curve.sampleNum = 0;
        curve.drawIndex = 0;
        curve.progress = 0.0f;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // Nothing draws before layout. baseY and curveHeight are fixed from the first positive
        // height and are not recomputed on later size changes.
        if (getHeight() <= 0) return;
        if (baseY == 0.0) baseY = ((double) getHeight()) * 0.2;
        if (curveHeight == 0.0) curveHeight = ((double) getHeight()) * 0.8;
        drawCurve(canvas, Curve.First);
        drawCurve(canvas, Curve.Second);
    }

    public static void setupPaint(Paint paint, float lineWidth, int color) {
        // Round caps and joins with anti-aliasing, in stroke style, for both curve paints and the
        // line paint.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
    }
}
