/*
 * Draws one tick at the first x position along the bottom edge of the chart's view port and, on a
 * day boundary, the weekday name beside it. apply receives the time point, a tick length and a
 * pixel offset as untyped objects and casts the time point by the renderer's mode: LocalDateTime
 * in LOCAL mode, DateTime otherwise. The shared canvas is saved, clipped and restored around the
 * label text, and the method always returns TRUE.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.torvodor.app.ui.widget.TimeZoneMode;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

/*
 * Drawing the day labels across the bottom of the chart.
 */
public final class DayLabelRenderer implements Function3 {

    public final ChartRenderer renderer;
    public final Canvas canvas;
    public final float[] xPositions;

    public DayLabelRenderer(ChartRenderer renderer, Canvas canvas, float[] xPositions) {
        this.renderer = renderer;
        this.canvas = canvas;
        this.xPositions = xPositions;
    }

    @Override
    public final Object apply(Object midnightObj, Object tickLengthObj, Object dayOffsetObj) {
        float f = 0;
        boolean etHour;
        boolean secondaryColor;
        Paint paint;

        Paint paint2 = this.renderer.gridPaint;
        // The tick length arrives as an Integer and sets both the tick height and the label
        // baseline.
        float f2 = (float) ((Integer) tickLengthObj).intValue();
        float pixelOfDayOffset = ((Integer) dayOffsetObj).intValue();

        float bottom = this.renderer.chart.getViewPortHandler().b.bottom;

        // etHour is true only at hour 0, a day boundary; the cast must match the mode or it throws
        // ClassCastException.
        if (TimeZoneMode.LOCAL.equals(this.renderer.timeZoneMode)) {
            etHour = ((LocalDateTime) midnightObj).getHourOfDay() == 0;
        } else {
            etHour = ((DateTime) midnightObj).getHourOfDay() == 0;
        }

        float pixelOfYesterdayOffset = this.xPositions[0];

        if (f2 < 10.0f) {
            secondaryColor = true;
        } else {
            secondaryColor = false;
        }

        if (secondaryColor) {
            paint = this.renderer.gridPaint;
        } else {
            paint = paint2;
        }

        /* Draw tick line for date separator. */
        float lineMultiplier = 2.5f;

        // Labelled day boundaries get a longer tick: with a length of 10 the line runs from bottom
        // - 25 to bottom + 10, otherwise from bottom - 10.
        if (!this.renderer.showDayLabels || !etHour) {
            lineMultiplier = 1f;
        }
        canvas.drawLine(pixelOfYesterdayOffset, bottom - (f2 * lineMultiplier), pixelOfYesterdayOffset, f2 + bottom, paint);
        if (etHour && this.renderer.showDayLabels) {
            // Saving before clipping lets the restore below remove the clip, so later drawing on
            // this canvas is not clipped.
            this.canvas.save();
            this.canvas.clipRect(this.renderer.bounds.b);

            float yPos = bottom - f2;

            // The label x starts 15 units right of the day offset, and its baseline sits one tick
            // length above the bottom edge.
            float toX = pixelOfDayOffset + 15.0f;
            float[] startPoint = new float[]{toX, f};

            BarLineChartBase chart = this.renderer.chart;
            YAxis.AxisDependency depend = YAxis.AxisDependency.LEFT;
            chart.getTransformer(depend).h(startPoint);

            String todayStr;
            String yesterdayStr;

            if (TimeZoneMode.LOCAL.equals(this.renderer.timeZoneMode)) {
                // The EEE pattern gives the abbreviated weekday name.
                todayStr = ((LocalDateTime) midnightObj).toString("EEE");
            } else {
                todayStr = ((DateTime) midnightObj).toString("EEE");
            }

            this.canvas.drawText(todayStr, startPoint[0], yPos, this.renderer.todayPaint);

            Logger.root.i("todayStr==%s", todayStr);

            // Outside LOCAL mode the previous day is drawn 15 units left of the offset; one hour
            // before midnight is the prior day, so Tue 00:00 becomes Mon 23:00 and prints Mon.
            if (!TimeZoneMode.LOCAL.equals(this.renderer.timeZoneMode)) {
                DateTime yesterday = ((DateTime) midnightObj).minusHours(1);

                startPoint = new float[]{pixelOfDayOffset - 15.0f, f};
                this.renderer.chart.getTransformer(depend).h(startPoint);

                yesterdayStr = yesterday.toString("EEE");
                this.canvas.drawText(yesterdayStr, startPoint[0], yPos, this.renderer.yesterdayPaint);

                Logger.root.i("yesterdayStr==%s", yesterdayStr);
            }
            this.canvas.restore();
        }
        return Boolean.TRUE;
    }

}
