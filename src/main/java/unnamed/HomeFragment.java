/*
 * Home screen chart fragment showing a 24-hour glucose graph and three summary rows: time in
 * target, average and last scan. createPeriodObservable records the current time and requests a
 * 24-hour report. When the chart loads, onChartLoaded copies the filtered readings into a set.
 * computeStatistics then derives the count, the in-target percentage and the average from readings
 * no older than one day before that time, and the rows are filled through setRowValue.
 * Dependencies such as glucoseDisplay and glucoseFormatter arrive through inject, and onCreateView
 * finds the placeholder layout that holds the rows, so both must happen before a chart load.
 */
package unnamed;

import io.reactivex.rxjava3.core.Observable;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvodor.app.database.SensorReadingsSet;
import com.torvodor.app.formatters.GlucoseFormatter;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.ui.charts.components.llLineChart.LLLineChartView;
import com.torvodor.app.ui.charts.types.GraphType;
import com.torvodor.app.ui.widget.GlucoseUnitsOfMeasureView;
import com.torvodor.app.ui.widget.TimeZoneMode;

import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;

public class HomeFragment extends ChartCallbacks {
    public static final int NO_VALUE = 0;
    /**
     * Formatted average from computeStatistics; empty when there are no readings.
     */
    public String averageText;
    public LinearLayout placeholderLayout;
    /**
     * Count of readings in the 24-hour window, stored as a float; zero makes the statistics rows
     * show "--".
     */
    public float readingCount = 0.0f;
    /**
     * Set by createPeriodObservable; computeStatistics measures its one-day window back from this
     * time, so that call must come first.
     */
    public DateTime currentTime;
    /**
     * Rounded in-target percentage as locale-formatted text, without the percent sign, which is a
     * separate view.
     */
    public String timeInTargetText;

    @Override
    public int getChartPadding() {
        return com.jaldalin.app.us.R.string.home;
    }

    @Override
    public int getDefaultItemCount() {
        return com.jaldalin.app.us.R.drawable.ic_home;
    }

    @Override
    public int getMaxItemCount() {
        return com.jaldalin.app.us.R.string.home;
    }

    @Override
    public void updateChart(ChartViewState dashboardState) {
        // The base update runs first, then the note and real-time reading are highlighted, but
        // only if the chart view exists.
        super.updateChart(dashboardState);
        LLLineChartView chartView = this.chartView;
        if (chartView != null) {
            chartView.highlightNote(dashboardState.note, false);
            this.chartView.highlightRealTimeReading(dashboardState.realTimeReading);
        }
    }

    public final void computeStatistics(SensorReadingsSet sensorReadings) {
        // The window starts one day before currentTime taken in UTC; because the filter uses
        // !isBefore, a reading at exactly that instant is kept.
        DateTime twentyFourHoursAgo = this.currentTime.toDateTime(DateTimeZone.UTC).minusDays(1);
        if (sensorReadings != null) {
            final List<ReadingHolder> readings = sensorReadings.stream()
                    .filter(ReadingFilter.INSTANCE)
                    .filter(reading -> !reading.getTime().isBefore(twentyFourHoursAgo))
                    .collect(Collectors.toList());
            this.readingCount = readings.size();
            NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
            long inTarget = readings.stream()
                    .filter(reading -> reading.getGlucoseValue() >= glucoseDisplay.lowTarget()
                            && reading.getGlucoseValue() <= glucoseDisplay.highTarget())
                    .count();
            // For example, 18 of 24 readings in target gives round(75.0) = 75, formatted in the
            // default locale; an empty list gives 0 instead of dividing by zero.
            this.timeInTargetText = numberFormat.format(readings.isEmpty() ? 0 : Math.round(inTarget * 100.0 / readings.size()));
            java.util.DoubleSummaryStatistics accumulator = readings.stream()
                    .mapToDouble(ReadingHolder::getGlucoseValue)
                    .summaryStatistics();

            // An empty stream's average is 0, so this count guard leaves the text empty rather
            // than showing a false zero.
            if (this.readingCount > 0) {
                double average = accumulator.getAverage();
                // Readings are averaged in mg/dL; the formatter shows the average in the
                // displayed unit.
                this.averageText = glucoseFormatter.format(average);
            } else {
                this.averageText = "";
            }
        } else {
            // A null set clears all three values, so onChartLoaded shows "--" in each row.
            this.readingCount = 0.0f;
            this.timeInTargetText = "";
            this.averageText = "";
        }
    }

    @Override
    public void onChartLoaded(ChartViewState state) {
        ChartModelHolder statisticsModel = state.model;
        // A missing state model and a model holding no graph both take the null branch below.
        GraphConfig m = statisticsModel != null ? statisticsModel.getModel() : null;
        if (m != null) {
            GraphData graphData = (GraphData) m;
            SensorReadingsSet readingsSet = new SensorReadingsSet();
            // The chart's crossing points stay out: one can share its instant with a reading.
            graphData.getReadings().stream().filter(ReadingFilter.INSTANCE).forEach(readingsSet::add);
            computeStatistics(readingsSet);
            updateUomView(com.jaldalin.app.us.R.id.last_scan, com.jaldalin.app.us.R.string.lastScan, graphData);
        } else {
            computeStatistics(null);
            updateUomView(com.jaldalin.app.us.R.id.last_scan, com.jaldalin.app.us.R.string.lastScan, null);
        }
        // The chart is updated after the statistics, so the rows below read values already
        // computed for this state.
        updateChart(state);

        // With no readings the row shows "--" and its percent sign view is hidden.
        setRowValue(com.jaldalin.app.us.R.id.time_in_target, com.jaldalin.app.us.R.string.time_in_target, this.readingCount > 0 ? this.timeInTargetText : "--")
                .findViewById(com.jaldalin.app.us.R.id.home_percent).setVisibility(this.readingCount > 0 ? View.VISIBLE : View.GONE);
        GlucoseUnitsOfMeasureView glucoseUnitsOfMeasureView = (GlucoseUnitsOfMeasureView) setRowValue(com.jaldalin.app.us.R.id.average, com.jaldalin.app.us.R.string.average, this.readingCount > 0 ? this.averageText : "--")
                .findViewById(com.jaldalin.app.us.R.id.glucose_uom_view);
        glucoseUnitsOfMeasureView.setVisibility(this.readingCount > 0 ? View.VISIBLE : View.GONE);
        // The unit view always takes the current display unit, even when hidden.
        glucoseUnitsOfMeasureView.set(glucoseDisplay.getUnit());
    }

    public final View setRowValue(int rowId, int labelResource, String value) {
        // A null value keeps the row's current text, but the content description is always
        // rewritten as "label: value".
        View row = this.placeholderLayout.findViewById(rowId);
        TextView textView = row.findViewById(com.jaldalin.app.us.R.id.data_value);
        if (value != null) {
            textView.setText(value);
        }
        row.setContentDescription(String.format("%s: %s", getResources().getString(labelResource), value));
        return row;
    }

    public final void updateUomView(int rowId, int labelResource, GraphData graphData) {
        // The row is first reset to "--" with its unit hidden, so a null graph, or one without
        // scan data, leaves it that way.
        View glucoseUomView = setRowValue(rowId, labelResource, "--");
        glucoseUomView = glucoseUomView.findViewById(com.jaldalin.app.us.R.id.glucose_uom_view);
        glucoseUomView.setVisibility(View.GONE);
        if (graphData != null) {
            GraphData.ScanDescription describeLastScan = null;
            // A first-scan value takes priority over the last scan time in the branches below.
            if (graphData.getFirstScanTime() != null) {
                String glucoseValue = GlucoseFormatter.formatValue(graphData.getFirstScanTime().getGlucoseValue(), graphData.getUnit());
                GlucoseUnit unit = graphData.getUnit();
                double reversedGlucose = graphData.getFirstScanTime().getGlucoseValue();
                // out-of-range values are shown without a unit
                if (reversedGlucose > GlucoseFormatDefaults.glucoseMax || reversedGlucose < GlucoseFormatDefaults.glucoseMin) {
                    // A null unit here makes the unit view hidden when the row is filled below.
                    unit = null;
                }
                describeLastScan = new GraphData.ScanDescription(glucoseValue, unit);
            }
            Context context = requireContext();
            String lastReadsString = null;
            if (graphData.getLastScanTimeStampUTC() != null) {
                TimeFormatter.Companion timeFormats = TimeFormatter.Companion;
                DateTime lastScanTimeStampUTC = graphData.getLastScanTimeStampUTC();
                // The timestamp is shown in the zone of the graph's time rather than in UTC.
                DateTime zone = lastScanTimeStampUTC.withZone(graphData.getGraphTime().getZone());
                lastReadsString = timeFormats.formatTime(context, zone);
            }
            if (describeLastScan != null) {
                glucoseUomView = setRowValue(rowId, labelResource, describeLastScan.getGlucoseValue()).findViewById(com.jaldalin.app.us.R.id.glucose_uom_view);
                ((GlucoseUnitsOfMeasureView) glucoseUomView).set(describeLastScan.getUOM());
                glucoseUomView.setVisibility((describeLastScan.getUOM() != null) ? View.VISIBLE : View.GONE);
            } else if (lastReadsString != null) {
                glucoseUomView = setRowValue(rowId, labelResource, lastReadsString);
                glucoseUomView = glucoseUomView.findViewById(com.jaldalin.app.us.R.id.glucose_uom_view);
                glucoseUomView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return com.jaldalin.app.us.R.layout.dashboard_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (root != null) {
            // setRowValue looks rows up in this layout, so a null root leaves it null.
            this.placeholderLayout = root.findViewById(com.jaldalin.app.us.R.id.placeholder);
        }
        // The parent fragment becomes the chart listener only when it implements the listener
        // interface.
        if (getParentFragment() instanceof ChartCallbacks.ChartListener) {
            chartListener = (ChartCallbacks.ChartListener) getParentFragment();
        }
        return root;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {
        AppComponent2 appComponent2 = (AppComponent2) activityComponent;
        // Each dependency is pulled once from the component's providers; computeStatistics and
        // onChartLoaded rely on glucoseDisplay and glucoseFormatter being set here.
        this.settings = appComponent2.settingsProvider.get();
        this.glucoseDisplay = appComponent2.glucoseDisplayProvider.get();
        this.glucoseFormatter = appComponent2.glucoseFormatterProvider.get();
        this.user = appComponent2.userProvider.get();
        this.session = appComponent2.sessionProvider.get();
        this.account = appComponent2.accountProvider.get();
        this.notifier = appComponent2.notifierProvider.get();
    }

    @Override
    public GraphType getGraphType() {
        return GraphType.HOUR24;
    }

    @Override
    public Observable<ReportRequest> createPeriodObservable() {
        this.currentTime = new DateTime(new Date());
        // The report covers 24 hours ending at the moment just stored in currentTime, with times
        // in UTC_AS_LOCAL mode.
        ReportRequest reportRequest = new ReportRequest(null, this.currentTime, Period.hours(24), 2, TimeZoneMode.UTC_AS_LOCAL);
        // Emits the single request for this period.
        return Observable.just(reportRequest);
    }
}
