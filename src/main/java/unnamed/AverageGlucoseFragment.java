package unnamed;

import android.content.Context;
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.LocalDate;

public class AverageGlucoseFragment extends ReportFragment {
    public BarChart chart;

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
        ChartData chartData = (ChartData) pair.getFirst();
        ChartStyler.configureChart(requireContext(), chart, chartData);
        PageViewModel pageViewModel = (PageViewModel) pair.getSecond();
        chartSummaryView.setText(pageViewModel.summary);

        // Data sets are restyled after configureChart; skipped when the chart holds no bar data.
        if (chart.getBarData() != null) {
            for (ChartContainer dataSet : chart.getBarData().dataSets) {
                dataSet.setColor(getResources().getColor(R.color.black, null));
                dataSet.setTextSize(12f);
                dataSet.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    @Override
    public void onReportResumed() {
        // Configures the chart with no data; renderReport supplies data later.
        ChartStyler.configureChart(requireContext(), chart, null);
    }

    @Override
    public void injectDependencies(AppComponent2 injector) {
        ReportFragmentComponent component = (ReportFragmentComponent) injector;
        settings = component.settingsProvider.get();
        dataSource = component.dataSourceProvider.get();
        viewModel = component.viewModelProvider.get();
        GlucoseFormatter formatter = component.formatterProvider.get();
        timeZoneProvider = component.timeZoneProviderProvider.get();
        reportService = component.reportServiceProvider.get();
    }

    @Override
    public Single<Pair2> createReportObservable(ReportState state) {
        DateTime end = state.getEndTime();
        int days = state.period.getDays();
        double patternHigh = dataSource.highLimitProvider.get().floatValue();
        double patternLow = dataSource.lowLimitProvider.get().floatValue();
        GlucoseUnit unit = dataSource.getGlucoseUnit();
        DataManager dataManager = this.viewModel;
        ChartTimeAxis.Companion timeAxis = ChartTimeAxis.Companion;
        // Readings cover the last days of the report period, ending at the report end time.
        DateTime start = end.minusDays(days);
        Boolean noFlag = Boolean.FALSE;
        List<GlucoseReading<DateTime>> readings = dataManager.getReadings(start, end, noFlag, noFlag);
        Object[] logArgs = {readings.size()};
        Logger.tree.debug("Historic readings - %d", logArgs);
        // The day is split into eight buckets of three hours each.
        float bucketHours = 3;
        // Half a bucket, 1.5 hours, places each column at the midpoint of its three-hour bucket.
        float halfBucket = bucketHours / 2.0F;
        int useOneDecimal;
        // mg/dL values are rounded to whole numbers; any other unit keeps one decimal, for
        // readings and averages alike.
        if (unit != GlucoseUnit.MG_PER_DECILITER) {
            useOneDecimal = 1;
        } else {
            useOneDecimal = 0;
        }
        AverageAccumulator[] buckets = new AverageAccumulator[8];
        for (int index = 0; index < 8; index++) {
            buckets[index] = new AverageAccumulator();
        }
        Set<LocalDate> readingDays = new LinkedHashSet<>();
        double noAverage = 0.0;
        int count = 0;
        double sum = 0.0;
        for (GlucoseReading reading : readings) {
            Object timestamp = reading.timestampLocal;
            // Hour of day divided by three gives a bucket from 0 to 7, e.g. a reading at 14:20
            // falls in bucket 4.
            int bucketOfReading = ((DateTime) timestamp).getHourOfDay() / 3;
            // The calendar day is taken in the reading's own time zone; the set counts each
            // distinct day once.
            LocalDate date = ((DateTime) reading.timestampLocal)
                    .withZone(DateTimeZone.forTimeZone(reading.timeZone)).withTimeAtStartOfDay()
                    .toLocalDate();
            readingDays.add(date);
            double value;
            if (useOneDecimal != 0) {
                value = FoodTypeResources.roundToOneDecimal(reading.glucoseValue);
            } else {
                value = StdlibHelpers.roundToWhole(reading.glucoseValue);
            }
            buckets[bucketOfReading].add(value);
            count++;
            sum += value;
        }
        // Number of days with at least one reading; with 0 no chart model is built.
        int dayCount = readingDays.size();
        ArrayList<ColumnEntry> columns = new ArrayList<>(8);
        int bucketIndex = 0;
        int bucket = 0;
        while (bucket < 8) {
            AverageAccumulator accumulator = buckets[bucket];
            int nextIndex = bucketIndex + 1;
            double bucketAverage;
            if (useOneDecimal != 0) {
                bucketAverage = FoodTypeResources.roundToOneDecimal(accumulator.getAverage());
            } else {
                bucketAverage = StdlibHelpers.roundToWhole(accumulator.getAverage());
            }
            // Column centre in hours, e.g. bucket 4 sits at 4 * 3 + 1.5 = 13.5.
            long x = ChartTimeAxis.Companion.fromHours(bucketIndex * bucketHours + halfBucket);
            String label = FoodTypeResources.formatGlucose(bucketAverage, unit);
            // Bar colour depends on where the bucket average falls against the low and high
            // pattern limits.
            GraphHighlightColor color = GlucoseState.Companion
                    .fromValue(bucketAverage, patternLow, patternHigh, unit).getHighlightColor();
            columns.add(new ColumnEntry(x, (int) bucketAverage, label, color));
            bucket++;
            bucketIndex = nextIndex;
        }
        // The overall mean is over all readings, not over bucket averages; 0.0001 is added before
        // rounding, e.g. 5.45 becomes 5.4501. With no readings it is 0.
        double average = useOneDecimal != 0
                ? FoodTypeResources.roundToOneDecimal(count != 0 ? sum / count + 0.0001 : noAverage)
                : StdlibHelpers.roundToWhole(count != 0 ? sum / count + 0.0001 : noAverage);
        DateTimeZone zone = TimeZones.getDisplayZone();
        // Start of the day after the end time, in the display zone.
        DateTime latestGraphTime = end.withTimeAtStartOfDay().plusDays(1).toDateTime(zone);
        ColumnChartModel chartModel;
        if (dayCount > 0) {
            ArrayList<GridLine> gridLines = new ArrayList<>();
            // Ten vertical grid lines, one every three hours starting at hour 0.
            for (int line = 0; line <= 9; line++) {
                long x = timeAxis.fromHours(line * bucketHours);
                gridLines.add(new GridLine(x, true));
            }
            StdlibHelpers.reorderInPlace(gridLines);
            long maxX = timeAxis.fromHours(24);
            long minX = timeAxis.fromHours(0.0F);
            AxisConfig axis = new AxisConfig(maxX, minX, "", gridLines);
            chartModel = new ColumnChartModel(axis, columns, average, unit, latestGraphTime);
        } else {
            chartModel = null;
        }
        PageModel pageModel = new PageModel(days, dayCount);
        Context context = requireContext();
        ChartPageResult result;
        // Without a chart model the page is still built from the day counts, with no chart data
        // and no summary.
        if (chartModel != null) {
            String summary = context.getResources().getString(R.string.daily_average,
                    FoodTypeResources.formatGlucose(chartModel.average, chartModel.unit),
                    chartModel.unit.getDisplayName(context));
            Iterable columnEntries = chartModel.columns;
            int capacity = StdlibHelpers.collectionSizeOrDefault(columnEntries, 10);
            ArrayList dataSets = new ArrayList<>(capacity);
            // Each column gets its own data set so it can carry its own bar colour.
            for (ColumnEntry column : (Iterable<ColumnEntry>) columnEntries) {
                float x = column.x;
                float y = column.value;
                List entries = StdlibHelpers.listOf(new ChartEntry(x, y, column));
                ChartDataSetBase<ChartEntry> dataSet = new ColumnDataSet(entries, null);
                dataSet.setBarColor(column.highlightColor.getColor(context));
                dataSet.setColor(FoodTypeResources.getColorCompat(R.color.black, context));
                dataSet.setValueFormatter(new ColumnValueFormatter());
                dataSets.add(dataSet);
            }
            // Bars two hours wide inside three-hour buckets leave one hour between neighbouring
            // columns.
            ColumnBarData barData = new ColumnBarData(dataSets);
            // Each column spans two hours.
            barData.barWidth = FoodTypeResources.toChartWidth(new Duration(7200000L));
            ChartData chartData = new ChartData(chartModel, barData);
            PageViewModel pageViewModel = FoodTypeResources.createPageViewModel(context, pageModel, summary);
            result = new ChartPageResult(chartData, pageViewModel);
        } else {
            PageViewModel pageViewModel = FoodTypeResources.createPageViewModel(context, pageModel, null);
            result = new ChartPageResult(null, pageViewModel);
        }
        // The report is computed synchronously; the Single only wraps the finished result.
        return new SingleJust<>(result);
    }
}
