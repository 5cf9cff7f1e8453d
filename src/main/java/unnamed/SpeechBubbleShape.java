/*
 * Draws a speech bubble as a Shape. The body is a rounded rectangle filling the canvas except for
 * a 30 px strip at the bottom, and a triangular arrow hangs in that strip with its tip at arrowX.
 * Each part is drawn first filled with a shadow and then outlined.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

/**
 * Drawable speech bubble shape.
 */
public class SpeechBubbleShape extends Shape {
  public final float arrowX;

  public SpeechBubbleShape(float arrowX) {
    this.arrowX = arrowX;
  }

  @Override
  public void draw(Canvas canvas, Paint origPaint) {
    final Paint paint = new Paint(origPaint);
    paint.setStrokeWidth(3f);
    paint.setColor(-3355444);
    paint.setStyle(Paint.Style.STROKE);

    final Paint fillPaint = new Paint(origPaint);
    fillPaint.setColor(-1);
    fillPaint.setStrokeWidth(3f);
    fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

    final Paint shadowPaint = new Paint(fillPaint);
    shadowPaint.setShadowLayer(5, 5, 3, -16777216);
    int arrowHeight = 30;
    // For a 200×100 canvas the body spans y 0 to 70, leaving 30 px for the arrow.
    final int rectBottom = canvas.getHeight() - arrowHeight;
    final RectF rectF = new RectF(0f, 0f, canvas.getWidth(), rectBottom);
    canvas.drawRoundRect(rectF, 15f, 15f, shadowPaint);
    canvas.drawRoundRect(rectF, 15f, 15f, paint);

    final int arrowXInt = Math.round(arrowX);

    final int arrowBaseHalf = 30;
    int arrowCenterX = arrowXInt;
    // Each base corner sits 30 px from arrowX unless that would leave the canvas, in which case it
    // collapses onto arrowX. With arrowX 10, 10 − 30 is negative, so the base runs from x 10 to 40
    // and the tip is at (10, 100).
    final Point p = new Point(arrowCenterX - arrowBaseHalf > 0 ? arrowCenterX - arrowBaseHalf : arrowCenterX,
        rectBottom - 1);
    final Point p2 = new Point(arrowCenterX + arrowBaseHalf < canvas.getWidth() ? arrowCenterX + arrowBaseHalf : arrowCenterX,
        rectBottom - 1);
    final Point p3 = new Point(arrowCenterX, canvas.getHeight());

    final Path path = new Path();
    path.moveTo(p.x, p.y);
    path.lineTo(p2.x, p2.y);
    path.lineTo(p3.x, p3.y);
    path.lineTo(p.x, p.y);

    shadowPaint.setShadowLayer(5, 2, 0, -16777216);
    canvas.drawPath(path, shadowPaint);

    // The outline skips the base edge from p to p2, so no stroke is drawn across the join with the
    // body.
    path.rewind();
    path.moveTo(p2.x, p2.y);
    path.lineTo(p3.x, p3.y);
    path.lineTo(p.x, p.y);
    canvas.drawPath(path, paint);
  }
}
