/*
 * Replaces the x-axis label drawing of a BarChart. Each visible label is drawn in the colour the
 * data set gives its bar. The unit text is then drawn once, centred, under the labels.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.torvodor.app.formatters.GlucoseFormatter;

/**
 * Draws the time-in-target chart's range labels each in the colour of its bar, and the glucose
 * unit the ranges are given in under them.
 */
public class UnifiedBarRender extends com.github.mikephil.charting.renderer.XAxisRenderer {
    public final IBarDataSet dataSet;
    public final String unitText;

    public UnifiedBarRender(Context context, IBarDataSet dataSet, BarChart chart, GlucoseDisplaySettings settings) {
        // Uses the chart's view port, its x axis and the left axis's transformer.
        super(chart.getViewPortHandler(), chart.getXAxis(), chart.getTransformer(YAxis.AxisDependency.LEFT));
        this.dataSet = dataSet;
        this.unitText = context.getString(GlucoseFormatter.getUnitsResId(settings.getUnit()));
    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        float[] positions = labelPositions();
        // The positions come in x,y pairs, so the loop steps by two and takes entry i / 2. For
        // example, six values give three labels, for entries 0, 1 and 2.
        for (int i = 0; i < positions.length; i += 2) {
            float x = positions[i];
            // Labels outside the visible area are skipped.
            if (mViewPortHandler.isInBoundsX(x)) {
                // Entries sit at 0..n-1, so the label's position is the index of its bar.
                int index = Math.round(mXAxis.mEntries[i / 2]);
                String label = mXAxis.getValueFormatter().getAxisLabel(mXAxis.mEntries[i / 2], mXAxis);
                // An index outside the data set falls back to the axis text colour; for example,
                // entry 3 when there are three bars.
                mAxisLabelPaint.setColor(index >= 0 && index < dataSet.getEntryCount()
                        ? dataSet.getColor(index) : mXAxis.getTextColor());
                drawLabel(c, label, x, pos, anchor, mXAxis.getLabelRotationAngle());
            }
        }
        // Reset after the loop so the unit text, and any later drawing with this paint, use the
        // axis colour rather than the last bar's.
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        // One and a half text heights below the label line; for a 20 px text height the unit goes
        // 30 px lower.
        float unitY = pos + Utils.calcTextHeight(mAxisLabelPaint, unitText) * 1.5f;
        // Drawn unrotated, whatever angle the labels use.
        drawLabel(c, unitText, mViewPortHandler.getContentRect().centerX(), unitY, anchor, 0f);
    }
}
