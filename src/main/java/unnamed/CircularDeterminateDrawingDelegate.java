/*
 * Draws a circular determinate progress indicator: a full-circle track, and arcs for the indicator
 * with optional rounded caps. adjustCanvas must run before the draw calls on each frame. It moves
 * the origin to the circle's center, rotates so that angle zero points up, and sets the stroke
 * width, radius, corner radius and direction that the other methods read. Fractions of a turn are
 * converted to degrees, and direction flips their sign.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.material.progressindicator.CircularProgressIndicatorSpec;

public final class CircularDeterminateDrawingDelegate extends ProgressDrawingDelegate<CircularProgressIndicatorSpec> {

    /**
     * Set by adjustCanvas from the spec and the grow fraction, and read by every draw method.
     */
    public float strokeWidth;
    public float radius;
    public float cornerRadius;
    /**
     * 1 when spec.indicatorDirection is 0, otherwise -1. Every angle is multiplied by it.
     */
    public int direction = 1;

    public CircularDeterminateDrawingDelegate(CircularProgressIndicatorSpec spec) {
        super(spec);
    }

    @Override
    public void adjustCanvas(Canvas canvas, float growFraction) {
        // Distance from the canvas corner to the circle's center, e.g. size 40 and inset 4 give
        // 24.
        float canvasOffset = spec.indicatorSize / 2f + spec.indicatorInset;
        canvas.translate(canvasOffset, canvasOffset);
        // Rotates so angle zero points to the top instead of to the right.
        canvas.rotate(-90f);
        canvas.clipRect(-canvasOffset, -canvasOffset, canvasOffset, canvasOffset);
        direction = spec.indicatorDirection == 0 ? 1 : -1;
        strokeWidth = spec.trackThickness * growFraction;
        cornerRadius = spec.trackCornerRadius * growFraction;
        // Radius to the middle of the stroke, e.g. size 40 and thickness 4 give 18.
        radius = (spec.indicatorSize - spec.trackThickness) / 2f;
        // For show behavior 2 or hide behavior 1, the ring sits half a thickness further out at
        // growFraction 0 and settles as growFraction reaches 1. The opposite behaviors start half
        // a thickness further in.
        if ((drawable.isShowing() && spec.showAnimationBehavior == 2)
                || (drawable.isHiding() && spec.hideAnimationBehavior == 1)) {
            radius += ((1f - growFraction) * spec.trackThickness / 2f);
        } else if ((drawable.isShowing() && spec.showAnimationBehavior == 1)
                || (drawable.isHiding() && spec.hideAnimationBehavior == 2)) {
            radius -= ((1f - growFraction) * spec.trackThickness / 2f);
        }
    }

    @Override
    public void drawIndicator(
            Canvas canvas,
            Paint paint,
            float startFraction,
            float endFraction,
            int color
    ) {
        // An empty segment draws nothing.
        if (startFraction == endFraction) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);

        float startAngle = startFraction * 360f * direction;
        // When end is before start the segment wraps past zero. For example, start 0.9 and end 0.1
        // sweep 0.2 of a turn, which is 72 degrees.
        float sweepAngle = (endFraction >= startFraction ? endFraction : endFraction + 1f)
                - startFraction;
        sweepAngle *= 360f * direction;

        float bound = radius;
        canvas.drawArc(
                new RectF(-radius, -radius, bound, bound),
                startAngle, sweepAngle,
                /* useCenter= */ false, paint);
        // Caps are drawn only on a partial arc, since a full ring has no ends.
        if (cornerRadius > 0 && Math.abs(sweepAngle) < 360f) {
            paint.setStyle(Paint.Style.FILL);
            RectF capBounds = new RectF(-cornerRadius, -cornerRadius, cornerRadius, cornerRadius);
            // Both caps share one oval rect centered at the origin, and drawCap moves the canvas
            // to place it.
            drawCap(canvas, paint, strokeWidth, cornerRadius, startAngle, true, capBounds);
            drawCap(canvas, paint, strokeWidth, cornerRadius, startAngle + sweepAngle, false, capBounds);
        }
    }

    @Override
    public void drawTrack(Canvas canvas, Paint paint) {
        int trackColor = ColorHelper.withAlpha(spec.trackColor, drawable.alpha);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        paint.setColor(trackColor);
        paint.setStrokeWidth(strokeWidth);

        float bound = radius;
        canvas.drawArc(
                new RectF(-radius, -radius, bound, bound),
                /* startAngle= */ 0f, /* sweepAngle= */ 360f,
                /* useCenter= */ false, paint);
    }

    @Override
    public int getPreferredWidth() {
        // Diameter plus the inset on both sides, matching the translate in adjustCanvas. Width and
        // height are always equal.
        int canvasDiameter = spec.indicatorSize + spec.indicatorInset * 2;
        return canvasDiameter;
    }

    @Override
    public int getPreferredHeight() {
        int canvasDiameter = spec.indicatorSize + spec.indicatorInset * 2;
        return canvasDiameter;
    }

    public final void drawCap(Canvas canvas,
                         Paint paint,
                         float trackWidth,
                         float trackCornerRadius,
                         float angle,
                         boolean isStart,
                         RectF ovalRect) {
        // polarity is -1 at the start and 1 at the end. Combined with direction, this makes each
        // cap extend beyond the arc's end rather than back over it.
        float polarity = isStart ? -1 : 1;
        // The save/restore pair keeps this method's rotate and translates from leaking into later
        // drawing.
        canvas.save();
        canvas.rotate(angle);
        // Fills the flat middle of the cap: the stroke width less one corner radius at each edge,
        // extending one corner radius along the tangent.
        canvas.drawRect(radius - trackWidth / 2f + trackCornerRadius,
                Math.min(0, trackCornerRadius * polarity * direction),
                radius + trackWidth / 2f - trackCornerRadius,
                Math.max(0, trackCornerRadius * polarity * direction),
                paint);
        // Moves to the inner corner's center and draws a quarter pie. The next translate moves by
        // the stroke width less two corner radii to reach the outer corner.
        canvas.translate(radius - trackWidth / 2f + trackCornerRadius, 0);
        canvas.drawArc(ovalRect, 180, -90 * polarity * direction, true, paint);
        canvas.translate(trackWidth - 2f * trackCornerRadius, 0);
        canvas.drawArc(ovalRect, 0, 90 * polarity * direction, true, paint);
        canvas.restore();
    }
}
