package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * Class that contains information about the charts current viewport settings,
 * including the content rectangle, scale and translation. It also contains the
 * min and max values for all possible zooming.
 */
public class ViewPortHandler {

  /**
   * Holds the current scale and translation; every setter here clamps it again through
   * constrainMatrix.
   */
  public final Matrix originMatrix = new Matrix();
  /**
   * this rectangle defines the area in which graph values can be drawn
   */
  public RectF contentRect = new RectF();
  public float contentWidth = 0f;
  public float contentHeight = 0f;
  /**
   * minimum scale factor Y
   */
  public float minScaleY = 1f;
  /**
   * maximum scale factor Y
   */
  public float maxScaleY = Float.MAX_VALUE;
  /**
   * minimum scale factor X
   */
  public float minScaleX = 1f;
  /**
   * maximum scale factor X
   */
  public float maxScaleX = Float.MAX_VALUE;
  /**
   * contains the current scale factor of the x-axis
   */
  public float scaleX = 1f;
  /**
   * contains the current scale factor of the y-axis
   */
  public float scaleY = 1f;
  /**
   * current translation (drag distance) on the x-axis
   */
  public float transX = 0f;
  /**
   * current translation (drag distance) on the y-axis
   */
  public float transY = 0f;
  /**
   * offset that allows the chart to be dragged over its bounds on the x-axis
   */
  public float offsetLeft = 0f;
  /**
   * offset that allows the chart to be dragged over its bounds on the y-axis
   */
  public float offsetTop = 0f;

  public float[] matrixValues = new float[9];

  /**
   * Scratch buffers reused on each call, so concurrent calls would share them.
   */
  public final float[] matrixBuffer = new float[9];
  public Matrix tempMatrix = new Matrix();

  /**
   * Call this method to translate to a given point in the viewport.
   *
   * @param pt point whose x and y value you want to center.
   * @param view graph view to move the point.
   */
  public void translateToPoint(float[] pt, View view) {
    // tempMatrix is reused, so it is the same object that refreshMatrix later writes back into.
    Matrix save = this.tempMatrix;
    save.reset();
    save.set(this.originMatrix);
    // Example: point (150, 80) with content left 20 and top 10 shifts by (-130, -70), moving the
    // point to the content's top-left corner.
    save.postTranslate(-(pt[0] - this.contentRect.left), -(pt[1] - this.contentRect.top));
    refreshMatrix(save, view, true);
  }

  public float getContentWidth() {
    return contentRect.width();
  }

  public ChartPoint getContentCenter() {
    return ChartPoint.obtain(contentRect.centerX(), contentRect.centerY());
  }

  /**
   * Returns true if the x-scale is at its minimum and that minimum is not above 1.
   * @return
   */
  public boolean isMinScaleX() {
    // The setters keep minScaleX at 1 or more, so this holds only when the minimum is 1 and scaleX
    // is at or below it.
    return (scaleX <= minScaleX && minScaleX <= 1f);
  }

  /**
   * Returns true if the y-scale is at its minimum and that minimum is not above 1.
   * @return
   */
  public boolean isMinScaleY() {
    return (scaleY <= minScaleY && minScaleY <= 1f);
  }

  /**
   * Returns true if the given y-position is within the current bottom-bound.
   *
   * @param y
   * @return
   */
  public boolean isBottomReached(float y) {
    // Truncation: with bottom 300, y 300.005 becomes 300.0 and counts as inside; negatives are
    // rounded toward zero.
    y = (int)(y * 100) / 100.0f; // rounds down to two decimals

    return contentRect.bottom >= y;
  }

  /**
   * Returns true if the given x-position is within the current left-bound.
   *
   * @param x
   * @return
   */
  public boolean isLeftReached(float x) {
    // One pixel of tolerance: with left 20, x 19.5 becomes 20.5 and counts as reached.
    x += 1f;
    return contentRect.left <= x;
  }

  /**
   * Returns true if the given x-position is within the current right-bound.
   *
   * @param x
   * @return
   */
  public boolean isRightReached(float x) {
    x = (int)(x * 100) / 100.0f; // rounds down to two decimals

    // With right 300, x 300.8 becomes 299.8 (inside), while 301.5 becomes 300.5 (outside).
    x -= 1f;

    return contentRect.right >= x;
  }

  /**
   * Returns true if the given y-position is within the current top-bound.
   *
   * @param y
   * @return
   */
  public boolean isTopReached(float y) {
    // The top edge has no tolerance.
    return contentRect.top <= y;
  }

  /**
   * Returns true if the given x-position is within the current left-bound AND right-bound.
   *
   * @param x
   * @return
   */
  public boolean isHorizontalInBounds(float x) {
    return isLeftReached(x) && isRightReached(x);
  }

  /**
   * Returns true if the given y-position is within the current top-bound AND bottom-bound.
   *
   * @param y
   * @return
   */
  public boolean isVerticalInBounds(float y) {
    return isTopReached(y) && isBottomReached(y);
  }

  /**
   * constrains the matrix object to certain parameters (e.g. scale)
   *
   * @param matrix
   */
  public void constrainMatrix(Matrix matrix, RectF visibleRect) {
    // min scale
    matrix.getValues(matrixBuffer);

    // Besides the matrix, this updates the public scaleX, scaleY, transX and transY fields.
    float currentTransX = matrixBuffer[Matrix.MTRANS_X];
    float currentScaleX = matrixBuffer[Matrix.MSCALE_X];

    float currentTransY = matrixBuffer[Matrix.MTRANS_Y];
    float currentScaleY = matrixBuffer[Matrix.MSCALE_Y];

    // Example: min 1, max 10 and a requested scale of 12 give 10.
    scaleX = Math.min(Math.max(minScaleX, currentScaleX),maxScaleX);
    scaleY = Math.min(Math.max(minScaleY, currentScaleY),maxScaleY);

    float width = 0;
    float height = 0;
    // A null rectangle gives zero size, so translation is limited by the offsets alone.
    if (visibleRect != null) {
       width = visibleRect.width();
       height = visibleRect.height();
    }

    // Example: width 200, scaleX 3 and offsetLeft 0 keep transX within [-400, 0].
    transX = Math.min(Math.max(currentTransX, -width * (scaleX - 1f) - offsetLeft),offsetLeft);
    // Y is mirrored: height 100, scaleY 2 and offsetTop 0 keep transY within [0, 100].
    transY = Math.max(Math.min(currentTransY, height * (scaleY - 1f) + offsetTop),-offsetTop);

    // Only scale and translation are written back; skew and perspective entries stay as they were.
    matrixBuffer[Matrix.MTRANS_X] = transX;
    matrixBuffer[Matrix.MSCALE_X] = scaleX;
    matrixBuffer[Matrix.MTRANS_Y] = transY;
    matrixBuffer[Matrix.MSCALE_Y] = scaleY;

    matrix.setValues(matrixBuffer);
  }

  /**
   * Returns the charts maximum offset to complete height
   *
   * @return
   */
  public float getBottomOffset() {
    // Equals the bottom inset passed to setContentRect.
    return contentHeight - contentRect.bottom;
  }

  /**
   * Returns the charts maximum offset to complete width
   *
   * @return
   */
  public float getRightOffset() {
    return contentWidth - contentRect.right;
  }

  /**
   * Refreshes the state of the provided matrix with the values of the internal matrix.
   *
   * @param view
   */
  public Matrix refreshMatrix(Matrix matrix, View view, boolean invalidate) {
    // Copies in, clamps, then copies the clamped result back so the caller's matrix and
    // originMatrix agree.
    this.originMatrix.set(matrix);

    // make sure scale and translation are within their bounds
    this.constrainMatrix(originMatrix, contentRect);

    // With invalidate false the view is not touched, so it may be null only then.
    if (invalidate)
      view.invalidate();

    matrix.set(originMatrix);

    return matrix;
  }



  /**
   * Sets the charts content rectangle. Sets left, top, right and bottom offsets.
   * @param left
   * @param top
   * @param right
   * @param bottom
   */
  public void setContentRect(float left, float top, float right, float bottom) {
    // right and bottom are insets, not coordinates: width 400 and right 30 give contentRect.right
    // 370, so contentWidth and contentHeight must be set first.
    this.contentRect.set(left, top, contentWidth - right, contentHeight - bottom);
  }

  /**
   * Sets the minimum and maximum scale values for the x-axis.
   *
   * @param minScaleX min value
   * @param maxScaleX max value
   */
  public void setMinMaxScaleX(float minScaleX, float maxScaleX) {

    // A max of 0 means no upper limit; a min below 1 is raised to 1, so the scale never drops
    // below 1.
    if (maxScaleX == 0)
      maxScaleX = Float.MAX_VALUE;

    if (minScaleX < 1)
      minScaleX = 1;

    this.minScaleX = minScaleX;
    this.maxScaleX = maxScaleX;

    // make sure scale and translation are within their bounds
    constrainMatrix(originMatrix, contentRect);

  }

  /**
   * Sets the minimum and maximum scale values for the y-axis.
   *
   * @param minScaleY min value
   * @param maxScaleY max value
   */
  public void setMinMaxScaleY(float minScaleY, float maxScaleY) {

    // Same rules as setMinMaxScaleX.
    if (maxScaleY == 0)
      maxScaleY = Float.MAX_VALUE;

    if (minScaleY < 1)
      minScaleY = 1;

    this.minScaleY = minScaleY;
    this.maxScaleY = maxScaleY;

    // make sure scale and translation are within their bounds
    constrainMatrix(originMatrix, contentRect);

  }

  /**
   * Sets the minimum scale factor value for the x-axis.
   *
   * @param minScaleX
   */
  public void setMinScaleX(float minScaleX) {

    // Values below 1 are raised to 1; the maximum is left as it is.
    if (minScaleX < 1)
      minScaleX = 1;

    this.minScaleX = minScaleX;

    // make sure scale and translation are within their bounds
    constrainMatrix(originMatrix, contentRect);

  }

  /**
   * Sets the minimum scale factor value for the y-axis.
   *
   * @param minScaleY
   */
  public void setMinScaleY(float minScaleY) {

    if (minScaleY < 1)
      minScaleY = 1;

    this.minScaleY = minScaleY;

    // make sure scale and translation are within their bounds
    constrainMatrix(originMatrix, contentRect);

  }

  /**
   * Translates to the given matrix given the coordinates are based on a "normal" state.
   *
   * @param pt To point
   * @param matrix Matrix
   */
  public void translateMatrixToPoint(float[] pt, Matrix matrix) {
    // Unlike translateToPoint, this only builds the translated matrix; it is neither clamped nor
    // applied.
    matrix.reset();

    matrix.set(originMatrix);

    float xPos = pt[0];
    float yPos = pt[1];

    matrix.postTranslate(-(xPos - contentRect.left), -(yPos - contentRect.top));
  }
}
