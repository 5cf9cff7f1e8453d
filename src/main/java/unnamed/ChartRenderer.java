package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Base for chart renderers; holds the paints for data, value text and highlights.
 */
public abstract class ChartRenderer extends ChartRendererBase {

  public ChartContext chart;

  /**
   * paint for drawing the actual data
   */
  public Paint fillPaint;

  /**
   * paint used for the value-text
   */
  public Paint valuePaint;

  /**
   * paint used for highlighting values
   */
  public Paint highlightPaint;

  public ChartRenderer(ChartContext chart, ViewPortHandler viewPortHandler) {
    super(viewPortHandler);
    this.chart = chart;
    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setStyle(Paint.Style.FILL);

    new Paint(Paint.DITHER_FLAG);

    valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    valuePaint.setColor(Color.rgb(63, 63, 63));
    valuePaint.setTextAlign(Paint.Align.CENTER);
    // The default text size is 9dp in pixels for the current display; applyTextStyle replaces it.
    valuePaint.setTextSize(DisplayUtils.convertDpToPixel(9f));

    highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    highlightPaint.setStyle(Paint.Style.STROKE);
    highlightPaint.setStrokeWidth(2f);
    // Highlights are drawn as unfilled 2px strokes.
    highlightPaint.setColor(Color.rgb(255, 187, 115));
  }

  /**
   * Applies the typeface and text size of the given text style to the value paint
   * @param textStyle
   */
  public void applyTextStyle(TextStyle textStyle) {
    valuePaint.setTypeface(textStyle.getValueTypeface());
    valuePaint.setTextSize(textStyle.getValueTextSize());
  }

  public abstract void drawData(Canvas canvas);

  /**
   * Draws a value, formatted with the given formatter, at the given position
   * @param canvas
   * @param formatter
   * @param value
   * @param groupEntry
   * @param groupIndex
   * @param x
   * @param y
   * @param color
   */
  public void drawValue(Canvas canvas, ValueFormatter formatter, float value, GroupEntry groupEntry, int groupIndex, float x, float y, int color) {
    // The color is set on every call, so the paint keeps the last color drawn.
    valuePaint.setColor(color);
    canvas.drawText(formatter.getFormattedValue(value, groupEntry, groupIndex, viewPortHandler), x, y, valuePaint);
  }

  public abstract void initBuffers();

  public abstract void drawExtras(Canvas canvas);

  /**
   * Returns true if the chart's entry count is below its max visible count times the current x-scale
   * @param chart
   */
  public boolean isWithinMaxVisible(ChartView chart) {
    // Strict comparison: with max visible count 100, scaleX 2 allows up to 199 entries and scaleX
    // 1 up to 99.
    return chart.getData().getEntryCount() < chart.getMaxVisibleCount() * viewPortHandler.scaleX;
  }

  public abstract void drawHighlights(Canvas canvas, Highlight[] indices);

  public abstract void drawGrid(Canvas canvas);
}
