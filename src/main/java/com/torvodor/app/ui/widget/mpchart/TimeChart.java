/*
 * Configures a line chart whose x axis spans a time range; it is styled from the ChartAttrs
 * styleable and drawn by a TimeAxisRenderer. The renderer's timezone mode decides the time types.
 * Outside LOCAL, setTimeAxis takes joda DateTime bounds and picks a smaller x-axis font when a day
 * in the range is shorter than 24 hours. In LOCAL it takes LocalDateTime bounds. The start and end
 * getters turn the bounds into millisecond positions, getMillsPerPixel divides that span by the
 * view width, and setData wraps glucose readings in EntryData for the chart.
 */
package com.torvodor.app.ui.widget.mpchart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.torvodor.app.ui.widget.TimeZoneMode;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.LocalDateTime;
import org.joda.time.Period;

import unnamed.AnnotationReader;
import unnamed.BaseConfig;
import unnamed.ChartAttrs;
import unnamed.DefaultLayoutConfig;
import unnamed.EntryData;
import unnamed.GlucoseReading;
import unnamed.Logger;
import unnamed.TimeAxisRenderer;

public class TimeChart extends LineChart {
    public float yAxisTextSize = 12f;
    public float xAxisTextSize = 12f;
    public float xAxisSmallTextSize = 10f;
    public Typeface typeface;
    public int textColor = Color.BLACK;

    /**
     * Holds a DateTime outside LOCAL mode and a LocalDateTime in LOCAL mode. Every getter casts by
     * the current mode, so the mode must be set before setTimeAxis and not changed afterwards
     * without setting the axis again.
     */
    public Object startTime; // data points x values will be generated to contain this time instant
    public Object endTime;

    public TemporalResolution chartResolution;

    public TimeChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, ChartAttrs.STYLEABLE);
        // Must run before setAxisAndGridLines, which applies the colour, typeface and text sizes
        // read here.
        setRendererOptions(a);
        a.recycle();

        setAxisAndGridLines();

        this.mXAxisRenderer = new TimeAxisRenderer(this);

        // Turning off double-tap zoom, pinch and scale means touches cannot rescale the set time
        // axis.
        setDoubleTapToZoomEnabled(false);
        setPinchZoom(false);
        setScaleEnabled(false);
    }

    /**
     * Only calls the superclass, so this path skips the attribute styling, the axis setup, the
     * TimeAxisRenderer and the zoom settings of the constructor above.
     */
    public TimeChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private List<String> getXValPlaceHolders() {
        final List<String> xVals = new ArrayList<>();

        long startingPoint = getStartTimeAsMillis();
        long endingPoint = getEndTimeAsMillis();

        Logger.LOGGER.debug("getXValPlaceHolders() startingPoint==" + startingPoint + " && endingPoint==" + endingPoint);

        while (startingPoint <= endingPoint) {
            xVals.add("");
            startingPoint += chartResolution.millis;
        }
        
        Logger.LOGGER.debug("getXValPlaceHolders() xVals.size()==%s",xVals.size());

        return xVals;
    }

    public void setChartResolution(TemporalResolution chartResolution) {
        this.chartResolution = chartResolution;
    }

    public TemporalResolution getChartResolution() {
        return chartResolution;
    }

    public void setRendererOptions(TypedArray a) {
        setGridBackgroundColor(a.getColor(9, Color.WHITE));

        getLegend().enabled = a.getBoolean(11, true);

        setDrawBorders(a.getBoolean(6, false));

        final String fontFamily = a.getString(0);
        typeface = AnnotationReader.isNotEmpty(fontFamily) ?
                Typeface.createFromAsset(this.getContext().getAssets(), fontFamily)
                : null;

        textColor = a.getColor(1, Color.BLACK);
        final float density = getResources().getDisplayMetrics().density;
        // Dimensions arrive in pixels and are stored divided by density; at density 2 an unset
        // small x-axis size gives 20 / 2 = 10.
        yAxisTextSize = a.getDimension(17, 12f * density) / density;
        xAxisTextSize = a.getDimension(15, 12f * density) / density;
        xAxisSmallTextSize = a.getDimension(16, 10f * density) / density;
    }

    public void setAxisAndGridLines() {

        // right Y-axis
        final BaseConfig yAxisRight = getAxisRight();
        yAxisRight.drawLabels = false;
        yAxisRight.drawAxisLine = false;
        // The right axis draws neither labels nor its line; its grid and line colours follow the
        // text colour.
        yAxisRight.axisLineColor = yAxisRight.gridColor = textColor;

        // left Y-axis
        final YAxis yAxisLeft = getAxisLeft();
        yAxisLeft.typeface = typeface;
        yAxisLeft.setTextSize(yAxisTextSize);
        yAxisLeft.textColor = textColor;
        yAxisLeft.gridColor = textColor;
        yAxisLeft.axisLineColor = textColor;

        // X-axis
        final DefaultLayoutConfig xAxis = getXAxis();
        // The axis draws no labels itself; its text size is still set here and is changed later by
        // setTimeAxis.
        xAxis.drawLabels = false;
        xAxis.drawGridLines = true;
        xAxis.drawAxisLine = true;
        xAxis.labelPosition = 2;
        xAxis.typeface = typeface;
        xAxis.setTextSize(xAxisTextSize);
        xAxis.textColor = textColor;
    }

    public void setData(List<GlucoseReading> glucoseReadings) {
        // An empty list changes nothing, and the debug line reports the count of the first reading
        // only.
        if (!glucoseReadings.isEmpty()) {
            Logger.LOGGER.debug("Adding %d entries",glucoseReadings.get(0).getCount());
            try {
                setData(new EntryData(glucoseReadings));
            } catch (IllegalArgumentException e) {
                Logger.LOGGER.error(e);
            }
        }
    }

    public void setTimezoneMode(TimeZoneMode timezoneMode) {
        // The mode is stored on the TimeAxisRenderer, and it decides which types setTimeAxis
        // accepts and how start and end are read.
        getTimeAxisRenderer().timezoneMode = timezoneMode;
    }

    public void setShowDaySplit(boolean showDaySplit) {
        getTimeAxisRenderer().showDaySplit = showDaySplit;
    }

    public void setTimeAxis(Object start, Object end) {
        if (getTimezoneMode() != TimeZoneMode.LOCAL) {
            if (start instanceof DateTime) {
                if (end instanceof DateTime) {
                    this.startTime = start;
                    // Adds 60,000 ms, one minute, so that the end minute lies inside the range.
                    this.endTime = ((DateTime)end).plusMillis(60*1000); //inclusive interval

                    final DateTime startDateTime = ((DateTime)startTime).withZone(DateTimeZone.getDefault());
                    final DateTime endDateTime = ((DateTime)end).withZone(DateTimeZone.getDefault());

                    // Runs from the start's midnight to the midnight after the end, in the device
                    // zone. A range within one day gives 24 hours, so getStandardDays is 1 and the
                    // loop checks days 0 and 1.
                    final Duration d = new Duration(
                            startDateTime.withTimeAtStartOfDay(), 
                            endDateTime.withTimeAtStartOfDay().plusDays(1));

                    // a day shorter than 24 hours (e.g. a DST change) needs the smaller label font
                    boolean hasOverlappedDays = false;
                    final DateTime dt = startDateTime.withTimeAtStartOfDay();
                    for (int i = 0; i <= d.getStandardDays(); i++) {
                        final DateTime day = dt.plusDays(i);
                        final Duration fullDay = new Duration(day, day.plusDays(1));
                        // A day with fewer than 24 standard hours, such as a 23-hour
                        // spring-forward day, selects xAxisSmallTextSize if it begins before the
                        // unextended end. The day after the range begins at or after the end, so
                        // it never counts.
                        if (fullDay.getStandardHours() < 24 && day.isBefore((DateTime)end)) {
                            hasOverlappedDays = true;
                            break;
                        }
                    }

                    final float xTextSize = hasOverlappedDays ? xAxisSmallTextSize : xAxisTextSize;
                    Logger.LOGGER.info("Set x-axis font size to %s", xTextSize);

                    // XAxis
                    final DefaultLayoutConfig xAxis = getXAxis();
                    xAxis.setTextSize(xTextSize);

                } else {
                    throw new IllegalArgumentException("for non-Local timezone, end parameter needs to be joda DateTime");
                }
            } else {
                throw new IllegalArgumentException("for non-Local timezone, start parameter needs to be joda DateTime");
            }
        } else {
            // LOCAL mode keeps wall-clock times without a zone, so there is no day-length check
            // and the normal x-axis size is always used.
            if (start instanceof LocalDateTime) {
                if (end instanceof LocalDateTime) {
                    this.startTime = start;
                    this.endTime = ((LocalDateTime)end).plusMillis(60*1000); //inclusive interval
                    final float xTextSize = xAxisTextSize;

                    // XAxis
                    final DefaultLayoutConfig xAxis = getXAxis();
                    xAxis.setTextSize(xTextSize);
                } else {
                    throw new IllegalArgumentException("for LOCAL timezone, end parameter needs to be joda LocalDateTime");
                }
            } else {
                throw new IllegalArgumentException("for LOCAL timezone, start parameter needs to be joda LocalDateTime");
            }
        }
    }

    public Object getStartTime() {
        return startTime;
    }

    public Object getEndTime() {
        return endTime;
    }

    public long getStartTimeAsMillis() {
        if (getTimezoneMode() == TimeZoneMode.LOCAL) {
            // Gives only the time of day, so the start lies in 0–86,399,999; for example, 22:00
            // gives 79,200,000.
            return ((LocalDateTime)getStartTime()).getMillisOfDay();
        } else {
            return ((DateTime)getStartTime()).getMillis();
        }
    }
    
    public long getEndTimeAsMillis() {
        if (getTimezoneMode() == TimeZoneMode.LOCAL) {
            final DateTimeZone UTC = DateTimeZone.UTC;
            DateTime st = ((LocalDateTime)getStartTime()).toDateTime(UTC);
            DateTime et = ((LocalDateTime)getEndTime()).toDateTime(UTC);
            // Both ends are converted in UTC, which has no DST shifts, so the duration is the
            // plain wall-clock difference.
            final Duration dur = new Duration(st, et);
            // Adding the start's time of day puts the end on the start's scale. Example: start
            // 22:00 and end 02:00 the next day give 14,400,000 + 79,200,000 = 93,600,000, which is
            // past one day's millis, so the range still increases across midnight.
            final long millis = dur.getMillis() + ((LocalDateTime)getStartTime()).getMillisOfDay();
            return millis;
        } else {
            return ((DateTime)getEndTime()).getMillis();
        }
    }

    public TimeZoneMode getTimezoneMode() {
        return getTimeAxisRenderer().timezoneMode;
    }

    public TimeAxisRenderer getTimeAxisRenderer() {
        return (TimeAxisRenderer) getRendererXAxis();
    }

    public double getMillsPerPixel() {
        // Uses whichever width is known. A view that has not been laid out is measured with both
        // specs 0, which is MeasureSpec UNSPECIFIED with size 0.
        float w = Math.max(getWidth(), getMeasuredWidth());
        if(w == 0) {
            measure(0,0);
            w = getMeasuredWidth();
        }
        if (w == 0) {
            // Returns 1 instead of dividing by a zero width.
            return 1;
        }
        final long elapsedTime;
        if (this.getTimezoneMode() == TimeZoneMode.LOCAL) {
            elapsedTime = getEndTimeAsMillis() - getStartTimeAsMillis();
        } else {
            final Period span = new Period((DateTime)this.getStartTime(), (DateTime)this.getEndTime());
            // The seconds are cast to long before multiplying, so spans longer than about 24.8
            // days (2,147,483 s) do not overflow int.
            elapsedTime = (long)span.toStandardSeconds().getSeconds() * 1000; // milliseconds
        }
        // Example: 3,600,000 ms over 720 px gives 5000 ms per pixel; the float quotient is rounded
        // to a whole number.
        return Math.round(elapsedTime / w);
    }
    
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After the chart measures itself, its child views are measured with the same specs.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    public float getPhaseY() {
        return 1f;
    }

    /**
     * The vertical plot bounds come from the view's top and bottom padding offsets, in pixels
     * measured from the view's top edge.
     */
    public float getYAxisTop() {
        return 0 + getTopPaddingOffset();
    }

    public float getYAxisBottom() {
        return getHeight() - getBottomPaddingOffset();
    }
}
