/*
 * Builds an average-glucose-by-time-of-day report and shows it as a bar chart. inject fills the
 * inherited fields, and createReportObservable does all of the work. It reads the readings for the
 * requested period, rounds each one for the display unit and drops it into one of eight three-hour
 * buckets. It then averages each bucket and all readings together, and turns the result into one
 * coloured MPAndroidChart bar per bucket plus a page model with a summary line. renderReport takes
 * that state and applies it to the chart. onCreateView must have run first, because it binds
 * chart.
 */
package unnamed;

import android.content.Context;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.torvodor.app.ui.charts.components.graphPatterns.GraphPatternsModelBuilder;

import io.reactivex.rxjava3.core.Observable;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalin.app.us.R;
import com.github.mikephil.charting.charts.BarChart;
import com.torvodor.app.formatters.GlucoseFormatter;
import com.torvodor.app.types.GlucoseState;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.ui.charts.types.GraphHighlightColor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.DoubleSummaryStatistics;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.LocalDate;

public class AverageGlucoseFragment extends ReportFragment {
    /**
     * Set in onCreateView from the inflated layout, so it is null until the view exists.
     */
    public BarChart chart;

    /**
     * These four overrides hand the base report class resource ids: the info title string, the
     * drawer label string, the icon drawable and the info message string.
     */
    @Override
    public int getChartPadding()
    {
        return R.string.average_glucose_info_title;
    }

    @Override
    public int getDefaultItemCount()
    {
        return R.string.navigation_drawer_average_glucose;
    }

    @Override
    public int getMinimumData()
    {
        return R.drawable.ic_average_glucose;
    }

    @Override
    public int getMaximumData()
    {
        return R.string.average_glucose_info_msg;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_stats_column_chart;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle
            savedInstanceState) {
        View view = super.onCreateView(inflater, viewGroup, savedInstanceState);
        chart = (BarChart) view.findViewById(R.id.column_chart);
        return view;
    }

    @Override
    public void renderReport(Pair2 pair) {
        // Expects the BarChartModel that createReportObservable builds. When no day had readings
        // the state was built as null, and the cast passes that null on to configureChart.
        BarChartModel chartData = (BarChartModel) pair.getState();
        ChartStyler.Companion.configureChart(requireContext(), chart, chartData);
        PageViewModel pageViewModel = (PageViewModel) pair.getViewModel();
        chartSummaryView.setText(pageViewModel.summary);

        // Any bar data now on the chart gets its value labels restyled to black, size 12, in the
        // default typeface.
        if (chart.getBarData() != null) {
            for (IBarDataSet dataSet : chart.getBarData().getDataSets()) {
                dataSet.setValueTextColor(getResources().getColor(R.color.black, null));
                dataSet.setValueTextSize(12f);
                dataSet.setValueTypeface(Typeface.DEFAULT);
            }
        }
    }

    @Override
    public void onReportResumed() {
        // On resume the chart is configured with no model.
        ChartStyler.Companion.configureChart(requireContext(), chart, null);
    }

    @Override
    public void inject(ActivityComponent injector) {
        // dataSource supplies the targets and unit, and viewModel serves as the DataManager for
        // readings in createReportObservable.
        AppComponent2 component = (AppComponent2) injector;
        settings = component.settingsProvider.get();
        dataSource = component.glucoseDisplayProvider.get();
        viewModel = component.accountProvider.get();
        GlucoseFormatter formatter = component.glucoseFormatterProvider.get();
        timeZoneProvider = component.sessionProvider.get();
        this.formatter = component.userProvider.get();
    }

    @Override
    public Observable<Pair2> createReportObservable(ReportRequest state) {
        DateTime end = state.getEnd();
        int days = state.period.getDays();
        double patternHigh = dataSource.highTarget();
        double patternLow = dataSource.lowTarget();
        GlucoseUnit unit = dataSource.getUnit();
        DataManager dataManager = this.viewModel;
        // The window reaches back the period's number of days from end; with 14 days, start is
        // exactly 14 days before end.
        DateTime start = end.minusDays(days);
        Boolean noFlag = Boolean.FALSE;
        List<HistoricReading<DateTime>> readings = dataManager.historicReadings(start, end, noFlag, noFlag);
        Object[] logArgs = {readings.size()};
        Logger.tree.debug("Historic readings - %d", logArgs);
        // The day is split into eight buckets of three hours each.
        float bucketHours = 3;
        // Half of a bucket, 1.5 hours, places each column at the middle of its three-hour slot.
        float halfBucket = bucketHours / 2.0F;
        int useOneDecimal;
        // Units other than mg/dL keep one decimal; mg/dL values are rounded to whole numbers.
        if (unit != GlucoseUnit.MG_PER_DECILITER) {
            useOneDecimal = 1;
        } else {
            useOneDecimal = 0;
        }
        DoubleSummaryStatistics[] buckets = new DoubleSummaryStatistics[8];
        for (int index = 0; index < 8; index++) {
            buckets[index] = new DoubleSummaryStatistics();
        }
        Set<LocalDate> readingDays = new LinkedHashSet<>();
        double noAverage = 0.0;
        int count = 0;
        double sum = 0.0;
        for (HistoricReading<DateTime> reading : readings) {
            Object timestamp = reading.getLocalTime();
            // Hours 0 to 23 divided by 3 give buckets 0 to 7; a reading at 14:40 has hour 14 and
            // lands in bucket 4 (12:00 to 14:59).
            int bucketOfReading = ((DateTime) timestamp).getHourOfDay() / 3;
            // The calendar day is taken in the reading's own time zone, and the set drops repeats,
            // so dayCount is the number of distinct days that have readings.
            LocalDate date = ((DateTime) reading.getLocalTime())
                    .withZone(DateTimeZone.forTimeZone(reading.getTimeZone())).withTimeAtStartOfDay()
                    .toLocalDate();
            readingDays.add(date);
            double value;
            if (useOneDecimal != 0) {
                value = ReadingTimesKt.roundToDecimals(reading.getGlucoseValue(), 1);
            } else {
                // Math.rint rounds halves to the even neighbour, so 120.5 becomes 120 and 121.5
                // becomes 122.
                value = Math.rint(reading.getGlucoseValue());
            }
            buckets[bucketOfReading].accept(value);
            count++;
            sum += value;
        }
        int dayCount = readingDays.size();
        ArrayList<AverageGlucoseElementModel> columns = new ArrayList<>(8);
        int bucketIndex = 0;
        int bucket = 0;
        // Every bucket yields a column, even an empty one; DoubleSummaryStatistics reports an
        // average of 0 when it saw no values.
        while (bucket < 8) {
            DoubleSummaryStatistics accumulator = buckets[bucket];
            int nextIndex = bucketIndex + 1;
            double bucketAverage;
            if (useOneDecimal != 0) {
                bucketAverage = ReadingTimesKt.roundToDecimals(accumulator.getAverage(), 1);
            } else {
                bucketAverage = Math.rint(accumulator.getAverage());
            }
            // The column sits at the bucket's centre; bucket 2 gives 2 × 3 + 1.5 = 7.5 hours.
            long x = fromHours(bucketIndex * bucketHours + halfBucket);
            String label = GlucoseFormatter.formatValue(bucketAverage, unit);
            GraphHighlightColor color = GlucoseState
                    .fromValue(bucketAverage, patternLow, patternHigh, unit).getHighlightColor();
            // The y value is cast to int, so an average of 6.7 is plotted at 6, while the label
            // keeps the formatted 6.7.
            columns.add(new AverageGlucoseElementModel(x, (int) bucketAverage, label, color));
            bucket++;
            bucketIndex = nextIndex;
        }
        // The mean is taken over the rounded readings, and 0.0001 lifts exact halves before
        // rounding, so 120.5 becomes 120.5001 and rint gives 121. With no readings the average is
        // 0.
        double average = useOneDecimal != 0
                ? ReadingTimesKt.roundToDecimals(count != 0 ? sum / count + 0.0001 : noAverage, 1)
                : Math.rint(count != 0 ? sum / count + 0.0001 : noAverage);
        DateTimeZone zone = GlucoseFormatDefaults.getDefaultZone();
        // Start of the day after end, expressed in the default zone.
        DateTime latestGraphTime = end.withTimeAtStartOfDay().plusDays(1).toDateTime(zone);
        ColumnChartModel chartModel;
        // A chart model exists only when at least one day had readings; otherwise the page carries
        // coverage alone, with no summary.
        if (dayCount > 0) {
            ArrayList<TickMark> gridLines = new ArrayList<>();
            // Nine vertical grid lines, one every three hours from hour 0 to hour 24.
            for (int line = 0; line <= 8; line++) {
                long x = fromHours(line * bucketHours);
                gridLines.add(new TickMark(x, true));
            }
            // After the reverse the grid lines run from hour 24 down to hour 0.
            Collections.reverse(gridLines);
            long maxX = fromHours(24);
            long minX = fromHours(0.0F);
            XAxisConfig axis = new XAxisConfig(maxX, minX, "", gridLines);
            chartModel = new ColumnChartModel(axis, columns, average, unit, latestGraphTime);
        } else {
            chartModel = null;
        }
        // Pairs the period's length in days with the number of days that actually had readings.
        ReportCoverage pageModel = new ReportCoverage(days, dayCount);
        Context context = requireContext();
        PageNavigation result;
        if (chartModel != null) {
            String summary = context.getResources().getString(R.string.daily_average,
                    GlucoseFormatter.formatValue(chartModel.average, chartModel.unit),
                    chartModel.unit.getLabel(context));
            Iterable columnEntries = chartModel.columns;
            int capacity = chartModel.columns.size();
            ArrayList dataSets = new ArrayList<>(capacity);
            for (AverageGlucoseElementModel column : (Iterable<AverageGlucoseElementModel>) columnEntries) {
                float x = column.getX();
                float y = column.getY();
                // Each column gets its own single-entry data set, so each can carry its own
                // colour. The model object rides along as the entry's data for the label
                // formatter.
                List<BarEntry> entries = Collections.singletonList(new BarEntry(x, y, column));
                BarDataSet dataSet = new BarDataSet(entries, null);
                dataSet.setColor(column.getHighlightColor().getColor(context));
                dataSet.setValueTextColor(ColorUtils.resolveColor(R.color.black, context));
                // Each column is labelled with its formatted average.
                dataSet.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getBarLabel(BarEntry barEntry) {
                        return ((AverageGlucoseElementModel) barEntry.getData()).getTitle();
                    }
                });
                dataSets.add(dataSet);
            }
            BarData barData = new BarData(dataSets);
            // Each column spans two hours.
            barData.setBarWidth(new Duration(7200000L).getMillis());
            BarChartModel chartData = new BarChartModel(chartModel, barData);
            PageViewModel pageViewModel = ReportCoverage.createPageViewModel(context, pageModel, summary);
            result = new PageNavigation(chartData, pageViewModel);
        } else {
            PageViewModel pageViewModel = ReportCoverage.createPageViewModel(context, pageModel, null);
            result = new PageNavigation(null, pageViewModel);
        }
        // The whole report is computed synchronously inside this call, and the observable only
        // emits the finished result.
        return Observable.just(result);
    }

    /** The x position of the given time of day, in hours, on the chart's time axis. */
    private static long fromHours(float hours) {
        // Offsets hour 0 of the pattern axis; 1.5 hours adds 5,400,000 ms.
        return GraphPatternsModelBuilder.Companion.hourToMillis(0) + (long) (hours * 3600000L);
    }
}
