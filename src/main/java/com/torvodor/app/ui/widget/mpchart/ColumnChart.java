/*
 * A bar chart styled from the ChartAttrs styleable. setRendererOptions reads the colours, legend,
 * borders, font and text size into fields, and the constructor then applies them to both y axes
 * and the x axis before installing a ColumnAxisRenderer. setData copies the same text colour, size
 * and typeface onto the data before passing it on.
 */
package com.torvodor.app.ui.widget.mpchart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

import unnamed.AnnotationReader;
import unnamed.BaseConfig;
import unnamed.ChartAttrs;
import unnamed.ColumnAxisRenderer;
import unnamed.DefaultLayoutConfig;
import unnamed.SampleSeries;

public class ColumnChart extends BarChart {

    public Typeface typeface;
    public float textSize = 12;
    public int textColor = Color.BLACK;

    public ColumnChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, ChartAttrs.STYLEABLE);
        // Must run before the axis setup below, which reads the textColor, typeface and textSize
        // filled in here.
        setRendererOptions(a);
        // The TypedArray is recycled right after reading, so setRendererOptions must not keep a
        // reference to it.
        a.recycle();

        final BaseConfig yAxisRight = getAxisRight();
        yAxisRight.drawLabels = false;
        yAxisRight.drawAxisLine = false;
        yAxisRight.axisLineColor = textColor;
        yAxisRight.setSpaceTop(1);
        yAxisRight.drawGridLines = true;

        final BaseConfig yAxisLeft = getAxisLeft();
        yAxisLeft.drawLabels = false;
        yAxisLeft.drawAxisLine = false;
        yAxisLeft.axisLineColor = textColor;
        yAxisLeft.setSpaceBottom(0);
        yAxisLeft.setSpaceTop(1);
        yAxisLeft.drawGridLines = true;

        final DefaultLayoutConfig xAxis = getXAxis();
        xAxis.drawLabels = true;
        final float density = getContext().getResources().getDisplayMetrics().density;
        // Paddings are given as dp times density, that is in physical pixels; at density 2 they
        // are 16 and 6.
        xAxis.setPadding(8 * density, density * 3, 0);
        xAxis.drawGridLines = true;
        xAxis.labelPosition = 2;
        xAxis.axisLineColor = textColor;
        xAxis.setSpaceTop(1);
        xAxis.drawAxisLine = true;
        xAxis.typeface = typeface;
        xAxis.setTextSize(textSize);
        xAxis.textColor = textColor;
        xAxis.avoidFirstLastClipping = true;

        // Installed after the axis is configured, replacing the renderer that the superclass
        // built.
        this.mXAxisRenderer = new ColumnAxisRenderer(this);
    }

    public void setRendererOptions(TypedArray a) {
        setGridBackgroundColor(a.getColor(9, Color.WHITE));

        getLegend().enabled = a.getBoolean(11, true);

        setDrawBorders(a.getBoolean(6, false));

        final String fontFamily = a.getString(0);
        // An empty or missing font attribute leaves typeface null, which means the platform
        // default; otherwise the value is used as an asset path.
        typeface = AnnotationReader.isNotEmpty(fontFamily) ?
                Typeface.createFromAsset(this.getContext().getAssets(), fontFamily)
                : null;

        final float density = getResources().getDisplayMetrics().density;
        final float textSizePx = a.getDimension(17, 12 * density);
        // Stored in dp: at density 3 a 36 px attribute gives 12, and without the attribute the
        // default of 12 × density gives 12 on any screen.
        textSize = textSizePx / density;

        textColor = a.getColor(1, Color.BLACK);
    }

    @Override
    public void setData(SampleSeries data) {
        data.defaultRatio(textColor);
        data.setValueTextSize(textSize);
        data.setValueTypeface(typeface);
        super.setData(data);
    }
}
