/*
 * A horizontal bar chart that draws through a custom bar renderer and takes its grid colour,
 * legend, borders, font, text size and text colour from layout attributes. The constructor reads
 * those attributes before it styles the x axis, because that styling copies the typeface, size and
 * colour fields. Both value axes get the same settings. setData then puts the percent formatter
 * and the same text style on every data set before the base chart takes the data.
 */
package com.torvodor.app.ui.widget.mpchart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.jaldalin.app.us.R;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.YAxis;

import unnamed.AnnotationReader;
import unnamed.ChartStyleable;
import unnamed.ChildNode;
import unnamed.CustomBarChartRenderer;
import unnamed.DefaultLayoutConfig;
import unnamed.PercentFormatter;
import unnamed.SampleSeries;
import unnamed.ValueFormatter;

public class TimeInTargetChart extends HorizontalBarChart {

    /**
     * Built in the constructor with a localized percent label; setData skips formatting while it
     * is null.
     */
    public ValueFormatter percentFormatter;

    public Typeface typeface;
    /**
     * Size in dp; setRendererOptions replaces this default with the attribute value.
     */
    public float textSize = 12f;
    public int textColor = Color.BLACK;

    public TimeInTargetChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Replaced right after the base constructor, so all bar drawing goes through
        // CustomBarChartRenderer.
        this.mRenderer = new CustomBarChartRenderer(this, mAnimator, mViewPortHandler);

        TypedArray ta = context.obtainStyledAttributes(attrs, ChartStyleable.CHART);
        setRendererOptions(ta);
        ta.recycle();

        percentFormatter = new PercentFormatter(true, context.getString(R.string.timeintarget_percent));

        for (YAxis y : new YAxis[] {
                getAxisLeft(),
                getAxisRight()
        }) {
            y.L = 2;
            y.s = false;
            y.t = false;
            y.f = Color.TRANSPARENT;
            y.h(0f);
            y.j(-5f);
        }

        DefaultLayoutConfig x = getXAxis();

        x.drawGridLines = false;
        x.drawLabels = false;
        x.spanCount = 2;
        x.labelPosition = 0;
        x.setAxisMinimum(0f);
        x.drawAxisLine = true;

        // These values come from setRendererOptions above; a later call to it changes the fields
        // but does not restyle this axis.
        x.typeface = typeface;
        x.setTextSize(textSize);
        x.textColor = textColor;
        x.drawLabels = true;

        setDrawValueAboveBar(true);
    }

    /**
     * Besides grid, legend and border options, it fills the typeface, text size and text colour
     * fields that the constructor and setData read.
     */
    public void setRendererOptions(TypedArray ta) {
        // Indices refer to the attributes of ChartStyleable.CHART
        setGridBackgroundColor(ta.getColor(9, Color.WHITE));
        getLegend().a = ta.getBoolean(11, true);
        setDrawBorders(ta.getBoolean(6, false));

        String assetPath = ta.getString(0);
        // A typeface is loaded only when the asset path passes the isNotEmpty check; otherwise it
        // stays null.
        typeface = AnnotationReader.isNotEmpty(assetPath)
                ? Typeface.createFromAsset(getContext().getAssets(), assetPath)
                : null;
        // getDimension returns pixels, and dividing by density turns them back into dp. For
        // example, 36 px at density 3 gives 12. The default of 12 is scaled to pixels first, so it
        // comes back as 12.
        float size = ta.getDimension(17, 12f * getResources().getDisplayMetrics().density);
        textSize = size / getResources().getDisplayMetrics().density;
        textColor = ta.getColor(1, Color.BLACK);
    }

    /**
     * The formatter and text style are set before super.setData, so the first draw already uses
     * them.
     */
    @Override
    public void setData(SampleSeries data) {

        if (percentFormatter != null) {
            for (ChildNode set : data.dataSets) {
                set.setValueFormatter(percentFormatter);
            }

        }

        data.setValueTypeface(typeface);
        data.setValueTextSize(textSize);
        data.setValueTextColor(textColor);

        super.setData(data);
    }
}
