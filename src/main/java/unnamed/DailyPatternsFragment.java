/*
 * Builds the daily patterns report: glucose percentile bands by hour of day over a chosen period.
 * Periods pushed into periodSubject become ReportRequests in createPeriodObservable.
 * createReportObservable then fetches historic readings and bins them into 25 hourly buckets. For
 * each hour with enough data it takes the 10th, 25th, 50th, 75th and 90th percentiles, then
 * smooths, extrapolates and clamps the bands and builds the axes. Finally it converts the result
 * into line chart datasets wrapped with a coverage page. renderReport passes the chart model to
 * GlucoseGraphBinder; onCreateView must have found glucoseLineChart first, and inject must have
 * set dataSource and viewModel.
 */
package unnamed;

import io.reactivex.rxjava3.core.Observable;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import org.joda.time.Period;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalin.app.us.R;
import com.torvodor.app.formatters.GlucoseFormatter;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.ui.charts.components.graphPatterns.GraphPatternsModelBuilder;
import com.torvodor.app.ui.charts.components.llLineChart.LLLineChartView;
import com.torvodor.app.ui.charts.types.GraphType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.base.BaseDateTime;

public class DailyPatternsFragment extends ReportFragment {
    public static final int INITIAL_INDEX = 0;
    private static final double PERCENTILE_10 = 0.1d;
    private static final double PERCENTILE_25 = 0.25d;
    private static final double PERCENTILE_50 = 0.5d;
    private static final double PERCENTILE_75 = 0.75d;
    private static final double PERCENTILE_90 = 0.9d;
    public LLLineChartView glucoseLineChart;

    /**
     * These overrides return resource IDs, not numbers: this one returns the info-title string.
     * The base class decides how each is used.
     */
    @Override
    public int getChartPadding() {
        return R.string.daily_patterns_info_title;
    }

    @Override
    public int getDefaultItemCount() {
        return R.string.daily_patterns;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_stats_glucose_chart;
    }

    /**
     * Returns the info-message string resource.
     */
    @Override
    public int getMaximumData() {
        return R.string.daily_patterns_info_msg;
    }

    /**
     * Returns the patterns icon drawable resource.
     */
    @Override
    public int getMinimumData() {
        return R.drawable.ic_dailypatterns;
    }

    @Override
    public void onReportResumed() {
        // Sets up the chart with a null model. renderReport later calls the same method with the
        // built model.
        GlucoseGraphBinder.Companion.setupChart(requireContext(), this.glucoseLineChart, null);
    }

    @Override
    public Observable<ReportRequest> createPeriodObservable() {
        // requireNonNull throws if the subject has not been created yet. hide() exposes only the
        // Observable side, so subscribers cannot push periods. Each emitted period is then mapped
        // to a ReportRequest by DefaultRangeMapper.
        BehaviorSubject<Period> subject = this.periodSubject;
        Objects.requireNonNull(subject);
        return (subject).hide().map(DefaultRangeMapper.INSTANCE);
    }

    @Override
    public Observable<Pair2> createReportObservable(ReportRequest reportRequest) {
        PatternsReportModel reportModel;
        DateTime endTimestampLocal = reportRequest.getEnd();
        int days = reportRequest.period.getDays();
        // The target range is read here and passed to the graph model as its min and max.
        double min = dataSource.lowTarget();
        double max = dataSource.highTarget();
        GlucoseUnit glucoseUnit = dataSource.getUnit();
        DataManager dataManager = this.viewModel;
        Intrinsics.checkNotNullParameter(endTimestampLocal, "end");
        Intrinsics.checkNotNullParameter(glucoseUnit, "UOM");
        Intrinsics.checkNotNullParameter(dataManager, "dataManager");
        GraphPatternsModelBuilder.Companion companion = GraphPatternsModelBuilder.Companion;
        Objects.requireNonNull(companion);
        // reportEnd is the midnight after the request's end day. The window starts `days` days
        // before that, less 29 minutes, and ends 30 minutes before reportEnd. For example, with an
        // end of day D at 14:00 and days = 14, reportEnd is D+1 00:00, start is D-14 23:31 and end
        // is D 23:30. The half-hour edges match the +30-minute rounding below.
        DateTime reportEnd = endTimestampLocal.withTimeAtStartOfDay().plusDays(1);
        DateTime startTime = reportEnd.minusDays(days).minusMinutes(29);
        DateTime endTime = reportEnd.minusMinutes(30);
        Boolean disabled = Boolean.FALSE;
        List<HistoricReading<DateTime>> historicReadings = dataManager.historicReadings(startTime, endTime, disabled, disabled);
        Intrinsics.checkNotNullExpressionValue(historicReadings, "parameters.dataManager.h\u2026  false\n                )");
        Object[] logArgs = {Integer.valueOf(historicReadings.size())};
        Logger.log.debug("Historic readings - %d", logArgs);
        DateTimeZone defaultZone = GlucoseFormatDefaults.getDefaultZone();
        // Midnight one day after reportEnd, converted to the default zone. It is passed to the
        // graph model as the latest graph time.
        DateTime latestGraphTime = reportEnd.withTimeAtStartOfDay().plusDays(1).toDateTime(defaultZone);
        ArrayList hourlyBuckets = new ArrayList<>();
        // Creates 25 buckets, for hours 0 through 24. Bucket 24 is the closing point of the day.
        // The thresholds tested below are read from these bucket objects.
        for (int hour = 0; hour <= 24; hour++) {
            hourlyBuckets.add(new HourlyBucket(5, 2));
        }
        int dayCount = 0;
        if (!historicReadings.isEmpty()) {
            // The set removes duplicate dates, so dayCount is the number of distinct days with at
            // least one reading. Dates are taken after the same +30-minute shift, so a reading at
            // 23:45 counts for the next day.
            Set daysWithData = new LinkedHashSet<>();
            Iterator<HistoricReading<DateTime>> it = historicReadings.iterator();
            while (it.hasNext()) {
                HistoricReading<DateTime> curGlucoseReading = it.next();
                Object timestamp = curGlucoseReading.getLocalTime();
                Intrinsics.checkNotNullExpressionValue(timestamp, "curReading.timestampLocal");
                daysWithData.add(((DateTime) timestamp).plusMinutes(30).toLocalDate());
                Object timestamp2 = curGlucoseReading.getLocalTime();
                Intrinsics.checkNotNullExpressionValue(timestamp2, "curReading.timestampLocal");
                DateTime localTimestamp = (DateTime) timestamp2;
                Intrinsics.checkNotNullParameter(localTimestamp, "$this$localHourOfDayForAgp");
                // withZoneRetainFields(UTC) keeps the local wall-clock fields but reads them as
                // UTC. Millis modulo 86,400,000 is then local time of day with no offset. Adding
                // 30 minutes before dividing by 3,600,000 rounds to the nearest hour. For example,
                // 07:29 gives hour 7, 07:30 gives 8, and 23:40 becomes 00:10, which is hour 0.
                BaseDateTime utcEquivalent = localTimestamp.withZoneRetainFields(DateTimeZone.UTC).plusMinutes(30);
                Intrinsics.checkNotNullExpressionValue(utcEquivalent, "utcEquivalentTimestamp.plusMinutes(30)");
                // Hour of day rounded to the nearest hour; readings in bucket 0 also count for the closing bucket.
                int hourIndex = (int) (utcEquivalent.getMillis() % 86400000 / 3600000);
                ((HourlyBucket) hourlyBuckets.get(hourIndex)).add(curGlucoseReading);
                if (hourIndex == 0) {
                    ((HourlyBucket) hourlyBuckets.get(hourlyBuckets.size() - 1)).add(curGlucoseReading);
                }
            }
            dayCount = daysWithData.size();
        }
        // Coverage pairs the requested number of days with the number of days that had data.
        ReportCoverage coverage = new ReportCoverage(days, dayCount);
        ArrayList<ChartPoint> batchPointsPercentile50 = new ArrayList<>();
        ArrayList<ChartPoint> batchPointsPercentile90 = new ArrayList<>();
        ArrayList<ChartPoint> batchPointsPercentile10 = new ArrayList<>();
        ArrayList<ChartPoint> batchPointsPercentile75 = new ArrayList<>();
        ArrayList<ChartPoint> batchPointsPercentile25 = new ArrayList<>();
        int sufficientHours = 0;
        for (int hour = 0; hour <= 24; hour++) {
            HourlyBucket bucket = (HourlyBucket) hourlyBuckets.get(hour);
            // An hour qualifies only if its readings span at least minimumCount distinct days and
            // number at least minimumCount × valuesPerDay. For example, if those were 5 and 2, it
            // would need 5 days and 10 readings.
            boolean hasEnoughData = bucket.days.size() >= bucket.minimumCount
                    && bucket.values.size() >= bucket.minimumCount * bucket.valuesPerDay;
            if (hasEnoughData) {
                // Math.rint rounds to the nearest integer, with ties going to the even value, so
                // 120.5 becomes 120. The x value is the hour converted to millis.
                batchPointsPercentile50.add(new ChartPoint(companion.hourToMillis(hour), (int) Math.rint(bucket.percentile(PERCENTILE_50))));
                batchPointsPercentile90.add(new ChartPoint(companion.hourToMillis(hour), (int) Math.rint(bucket.percentile(PERCENTILE_90))));
                batchPointsPercentile10.add(new ChartPoint(companion.hourToMillis(hour), (int) Math.rint(bucket.percentile(PERCENTILE_10))));
                batchPointsPercentile75.add(new ChartPoint(companion.hourToMillis(hour), (int) Math.rint(bucket.percentile(PERCENTILE_75))));
                batchPointsPercentile25.add(new ChartPoint(companion.hourToMillis(hour), (int) Math.rint(bucket.percentile(PERCENTILE_25))));
                sufficientHours++;
            } else {
                // Hours without enough data still get a point, with value 0, so all five series
                // keep 25 points lined up by hour.
                batchPointsPercentile50.add(new ChartPoint(companion.hourToMillis(hour), 0));
                batchPointsPercentile90.add(new ChartPoint(companion.hourToMillis(hour), 0));
                batchPointsPercentile10.add(new ChartPoint(companion.hourToMillis(hour), 0));
                batchPointsPercentile75.add(new ChartPoint(companion.hourToMillis(hour), 0));
                batchPointsPercentile25.add(new ChartPoint(companion.hourToMillis(hour), 0));
            }
        }
        // A graph is built only if at least one hour had enough data. Otherwise the report carries
        // coverage alone.
        if (sufficientHours > 0 && batchPointsPercentile50.size() > 0) {
            // All five series go through the same steps in the same order: smoothing, then
            // extrapolation.
            List<ChartPoint> smoothPoints = companion.smoothedPoints(batchPointsPercentile90);
            List<ChartPoint> smoothPoints2 = companion.smoothedPoints(batchPointsPercentile75);
            List<ChartPoint> smoothPoints3 = companion.smoothedPoints(batchPointsPercentile50);
            List<ChartPoint> smoothPoints4 = companion.smoothedPoints(batchPointsPercentile25);
            List<ChartPoint> smoothPoints5 = companion.smoothedPoints(batchPointsPercentile10);
            List<ChartPoint> pointsWithinDay = companion.extrapolatedPoints(smoothPoints);
            List<ChartPoint> pointsWithinDay2 = companion.extrapolatedPoints(smoothPoints2);
            List<ChartPoint> pointsWithinDay3 = companion.extrapolatedPoints(smoothPoints3);
            List<ChartPoint> pointsWithinDay4 = companion.extrapolatedPoints(smoothPoints4);
            List<ChartPoint> pointsWithinDay5 = companion.extrapolatedPoints(smoothPoints5);
            // Each band is clamped against its neighbour nearer the median. The 25th and 75th are
            // clamped against the median, then the 10th against the clamped 25th and the 90th
            // against the clamped 75th. The inner bands must therefore be clamped before the outer
            // ones.
            List<ChartPoint> clampToBounds = companion.clampToBounds(pointsWithinDay4, pointsWithinDay3, null);
            List<ChartPoint> clampToBounds2 = companion.clampToBounds(pointsWithinDay2, null, pointsWithinDay3);
            List<ChartPoint> clampToBounds3 = companion.clampToBounds(pointsWithinDay5, clampToBounds, null);
            List<ChartPoint> clampToBounds4 = companion.clampToBounds(pointsWithinDay, null, clampToBounds2);
            // Adds one tick per hour, 25 in all. Only every third hour (0, 3, …, 24) is labelled,
            // which makes 9 labels.
            ArrayList<TickMark> xTicks = new ArrayList<>();
            int tickHour = 0;
            while (true) {
                long hourToMillis = companion.hourToMillis(tickHour);
                boolean labeled = tickHour % 3 == 0;
                xTicks.add(new TickMark(hourToMillis, labeled));
                if (tickHour == 24) {
                    break;
                }
                tickHour++;
            }
            // Reversing makes the ticks run from hour 24 down to hour 0, the same order as
            // XAxisConfig's arguments, hourToMillis(24) then hourToMillis(0).
            Collections.reverse(xTicks);
            XAxisConfig xAxisModel = new XAxisConfig(companion.hourToMillis(24), companion.hourToMillis(0), "", xTicks);
            GlucoseUnit mgPerDeciliter = GlucoseUnit.MG_PER_DECILITER;
            Intrinsics.checkNotNullParameter(clampToBounds4, "points");
            Intrinsics.checkNotNullParameter(glucoseUnit, "UOM");
            // The step is 50 for mg/dL and 54 for other units. maxValue is taken only from the
            // clamped 90th band, the highest series.
            int yStep = glucoseUnit == mgPerDeciliter ? 50 : 54;
            Iterator<ChartPoint> pointIterator = clampToBounds4.iterator();
            int maxValue = 0;
            while (pointIterator.hasNext()) {
                maxValue = Math.max(maxValue, pointIterator.next().getValue());
            }
            int yMax;
            // Above 350 the axis extends to glucoseLimit. Otherwise mg/dL uses 351, which gives
            // ticks 0 to 350 in steps of 50. Other units use 378, which is 7 × 54 and gives ticks
            // 0 to 378.
            if (maxValue > 350) {
                                yMax = GlucoseFormatDefaults.glucoseLimit;
            } else if (glucoseUnit == mgPerDeciliter) {
                yMax = 351;
            } else {
                yMax = 378;
            }
            ArrayList yTicks = new ArrayList<>();
            // The ticks run from 0 in steps of yStep up to the last step not above yMax.
            int first = 0;
            int last = yMax - yMax % yStep;
            int step = yStep;
            // With a positive step the ticks are added only when 0 ≤ last. last is a whole
            // multiple of the step, so value reaches it exactly and the loop stops there.
            if (step >= 0 ? first <= last : first >= last) {
                int value = first;
                while (true) {
                    yTicks.add(new TickMark(value, true));
                    if (value == last) {
                        break;
                    }
                    value += step;
                }
            }
            // The axis top is yMax plus 10, leaving headroom above the highest tick; for mg/dL
            // that is 361. The bottom is 0.
            YAxisConfig yAxisModel = new YAxisConfig(yMax + 10, 0, null, yTicks, false);
            // The median is split from its unclamped series. The four other bands are split from
            // their clamped series.
            List<List<ChartPoint>> segmentsPercentile90 = companion.splitIntoSegments(clampToBounds4);
            List<List<ChartPoint>> segmentsPercentile75 = companion.splitIntoSegments(clampToBounds2);
            List<List<ChartPoint>> segmentsPercentile50 = companion.splitIntoSegments(pointsWithinDay3);
            List<List<ChartPoint>> segmentsPercentile25 = companion.splitIntoSegments(clampToBounds);
            List<List<ChartPoint>> segmentsPercentile10 = companion.splitIntoSegments(clampToBounds3);
            GraphType graphType = GraphType.PATTERNS;
            Intrinsics.checkNotNullExpressionValue(latestGraphTime, "latestGraphTime");
            // The segment lists are passed in the order 90th, 10th, 75th, 25th, median. The fields
            // read back below must follow this order.
            PatternsGraphModel graphModel = new PatternsGraphModel(graphType, xAxisModel, yAxisModel, glucoseUnit, latestGraphTime, 24, min, max, segmentsPercentile90, segmentsPercentile10, segmentsPercentile75, segmentsPercentile25, segmentsPercentile50);
            reportModel = new PatternsReportModel(graphModel, coverage);
        } else {
            reportModel = new PatternsReportModel(null, coverage);
        }
        Context context = requireContext();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(reportModel, "reportModel");
        // From here the model becomes chart data. Outer fills pair the 90th and 10th segments,
        // inner fills pair the 75th and 25th, and median lines follow. They are added in that
        // order, so later sets come after the bands.
        PatternsGraphModel graphModel = reportModel.graphModel;
        PageNavigation page;
        if (graphModel != null) {
            ArrayList dataSets = new ArrayList<>();
            Iterable upperOuterSegments = graphModel.percentile90Segments;
            ArrayList upperOuterEntries = new ArrayList<>(((java.util.Collection) upperOuterSegments).size());
            for (Object segment : upperOuterSegments) {
                Iterable points = (List) segment;
                ArrayList entries = new ArrayList<>(((java.util.Collection) points).size());
                for (ChartPoint point : (Iterable<ChartPoint>) points) {
                    // Each Entry takes the point's time as x and its value as y, and keeps the
                    // ChartPoint itself as the entry's data.
                    entries.add(new Entry(point.getTime(), point.getValue(), point));
                }
                upperOuterEntries.add(entries);
            }
            Iterable lowerOuterSegments = graphModel.percentile10Segments;
            ArrayList lowerOuterEntries = new ArrayList<>(((java.util.Collection) lowerOuterSegments).size());
            for (Object segment : lowerOuterSegments) {
                Iterable points = (List) segment;
                ArrayList entries = new ArrayList<>(((java.util.Collection) points).size());
                for (ChartPoint point : (Iterable<ChartPoint>) points) {
                    entries.add(new Entry(point.getTime(), point.getValue(), point));
                }
                lowerOuterEntries.add(entries);
            }
            int outerCount = upperOuterEntries.size();
            // Segments are paired by index, so the lower band list must have at least as many
            // segments as the upper one.
            for (int index = 0; index < outerCount; index++) {
                dataSets.add(GlucoseGraphBinder.Companion.createTargetRangeDataSet(context, (List) upperOuterEntries.get(index),
                        (List) lowerOuterEntries.get(index), R.color.adc_percentile_bright));
            }
            Iterable upperInnerSegments = graphModel.percentile75Segments;
            ArrayList upperInnerEntries = new ArrayList<>(((java.util.Collection) upperInnerSegments).size());
            for (Object segment : upperInnerSegments) {
                Iterable points = (List) segment;
                ArrayList entries = new ArrayList<>(((java.util.Collection) points).size());
                for (ChartPoint point : (Iterable<ChartPoint>) points) {
                    entries.add(new Entry(point.getTime(), point.getValue(), point));
                }
                upperInnerEntries.add(entries);
            }
            Iterable lowerInnerSegments = graphModel.percentile25Segments;
            ArrayList lowerInnerEntries = new ArrayList<>(((java.util.Collection) lowerInnerSegments).size());
            for (Object segment : lowerInnerSegments) {
                Iterable points = (List) segment;
                ArrayList entries = new ArrayList<>(((java.util.Collection) points).size());
                for (ChartPoint point : (Iterable<ChartPoint>) points) {
                    entries.add(new Entry(point.getTime(), point.getValue(), point));
                }
                lowerInnerEntries.add(entries);
            }
            int innerCount = upperInnerEntries.size();
            for (int index = 0; index < innerCount; index++) {
                dataSets.add(GlucoseGraphBinder.Companion.createTargetRangeDataSet(context, (List) upperInnerEntries.get(index),
                        (List) lowerInnerEntries.get(index), R.color.adc_percentile_dark));
            }
            Iterable medianSegments = graphModel.medianSegments;
            ArrayList medianEntries = new ArrayList<>(((java.util.Collection) medianSegments).size());
            for (Object segment : medianSegments) {
                Iterable points = (List) segment;
                ArrayList entries = new ArrayList<>(((java.util.Collection) points).size());
                for (ChartPoint point : (Iterable<ChartPoint>) points) {
                    entries.add(new Entry(point.getTime(), point.getValue(), point));
                }
                medianEntries.add(entries);
            }
            for (Object entries : medianEntries) {
                LineDataSet medianLine = new LineDataSet((List<Entry>) entries, null);
                // The median is drawn as a 4-width cubic Bezier line with no value labels and no
                // point circles.
                medianLine.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                medianLine.setLineWidth(4.0F);
                medianLine.setColor(ColorUtils.resolveColor(R.color.graphLineColor, context));
                medianLine.setFillAlpha(100);
                medianLine.setDrawValues(false);
                medianLine.setDrawCircles(false);
                dataSets.add(medianLine);
            }
            ChartModelHolder chartPage = new ChartModelHolder(new LineData(dataSets), graphModel);
            // The coverage page is built in both branches. Only the chart part is null when no
            // graph was made.
            PageViewModel coverageModel = ReportCoverage.createPageViewModel(context, reportModel.coverage, null);
            page = new PageNavigation(chartPage, coverageModel);
        } else {
            PageViewModel coverageModel = ReportCoverage.createPageViewModel(context, reportModel.coverage, null);
            page = new PageNavigation(null, coverageModel);
        }
        // All the work above runs when this method is called, not when the Observable is
        // subscribed; just() only emits the finished page.
        return Observable.just(page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base class inflates the layout. The chart is found here and must be set before
        // onReportResumed or renderReport use it.
        this.glucoseLineChart = (LLLineChartView) view.findViewById(R.id.glucose_line_chart);
        return view;
    }

    @Override
    public void renderReport(Pair2 eitherValueOrError) {
        // The state is cast to ChartModelHolder, so any other state type throws
        // ClassCastException.
        ChartModelHolder chartPageModel = (ChartModelHolder) eitherValueOrError.getState();
        GlucoseGraphBinder.Companion.setupChart(requireContext(), this.glucoseLineChart, chartPageModel);
    }

    @Override
    public void inject(ActivityComponent component) {
        // The component is cast to AppComponent2. The fields filled here feed
        // createReportObservable: dataSource gives targets and unit, and viewModel gives historic
        // readings.
        AppComponent2 appComponent = (AppComponent2) component;
        this.settings = appComponent.settingsProvider.get();
        this.dataSource = appComponent.glucoseDisplayProvider.get();
        this.viewModel = appComponent.accountProvider.get();
        GlucoseFormatter glucoseFormatter = appComponent.glucoseFormatterProvider.get();
        this.formatter = appComponent.userProvider.get();
        this.timeZoneProvider = appComponent.sessionProvider.get();
    }
}
