/*
 * Statistics chart fragment that shows, as a bar chart, how many historic readings fall in each
 * glucose range. renderChart writes the user's low and high targets into bounds 1 and 2 and builds
 * one label per range. It drops interior ranges whose formatted bounds would run backwards, counts
 * readings per range and removes the matching bars and colors. It then shows either a no-data view
 * or the data, and styles the x axis with the labels. injectComponent must have run first, because
 * renderChart reads the glucose settings and formatter it sets.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.jaldalin.app.us.R;
import com.torvodor.app.formatters.GlucoseFormatter;
import com.torvodor.app.ui.stats.DataRequest;
import com.torvodor.app.ui.widget.mpchart.GlucoseColors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TimeInTargetFragment extends StatsChartFragment {

    public GlucoseFormatter formatter;
    public final int[] rangeBounds = ((GlucoseRanges.Defaults) null).BOUNDS;
    /**
     * Indices of interior ranges left out of this render. They are kept in descending order, so
     * removing them one by one from the entry and color lists never shifts an index still to be
     * removed.
     */
    public List<Integer> skippedIndices = new ArrayList<>();
    /**
     * Bar labels in display order: one "less than" label, one label per kept interior range, then
     * one "greater than" label.
     */
    public final List<String> rangeLabels = new ArrayList<>();

    public TimeInTargetFragment() {
        super(DataRequest.HISTORIC_ONLY);
    }

    @Override
    public void renderChart(DataSourceBundle dataSourceBundle) {
        // Index 0 keeps its preset lower bound, while indices 1 and 2 take the user's targets
        // rounded to the nearest integer.
        rangeBounds[1] = Math.round(glucoseSettings.lowTarget());
        rangeBounds[2] = Math.round(glucoseSettings.highTarget());
        // Both lists are cleared so that a repeat render does not append to the labels or skips
        // left from the previous one.
        rangeLabels.clear();
        skippedIndices.clear();
        rangeLabels.add(formatString(R.string.timeintarget_glucose_less_than, formatter.format(rangeBounds[0])));
        for (int i = 1; i < rangeBounds.length; i++) {
            // The third formatBound argument is -1 for the upper bound when i is 1, 1 for the
            // lower bound when i is 3 or more, and 0 otherwise.
            String f1 = formatter.formatBound(rangeBounds[i - 1], i > 2 ? 1 : 0);
            String f2 = formatter.formatBound(rangeBounds[i], i < 2 ? -1 : 0);
            // A range is kept when its formatted lower bound parses no higher than its upper one;
            // equal values pass, so a range collapsed to one value still gets a label.
            if (StatsUtils.parseGlucose(f1) <= StatsUtils.parseGlucose(f2)) {
                rangeLabels.add(formatString(R.string.timeintarget_glucose_range, f1, f2));
            } else {
                // ranges whose formatted bounds overlap are left out of the chart
                skippedIndices.add(0, i);
            }
        }
        // The label count is now the number of kept interior ranges plus two.
        rangeLabels.add(formatString(R.string.timeintarget_glucose_greater_than, formatter.format(rangeBounds[rangeBounds.length - 1])));

        // Bars are built from these counts by position, so the skip indices assume that count i
        // belongs to the range numbered i in the label loop.
        int[] array = StatsUtils.countInRanges(glucoseSettings, dataSourceBundle.readings);

        ArrayList<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            entries.add(new BarEntry(i, array[i]));
        }
        // Descending indices leave lower positions untouched: skips [3, 2] on five entries remove
        // entry 3 and then entry 2, leaving entries 0, 1 and 4.
        for (Integer index : skippedIndices) {
            entries.remove(index.intValue());
        }
        // x values are renumbered 0 to n-1 after the removals, so bars sit side by side and line
        // up with rangeLabels positions.
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).setX(i);
        }
        BarDataSet barDataSet = new BarDataSet(entries, "DataSet");
        // The palette with the skipped ranges' colors removed keeps each bar on its own range's
        // color; the full range palette is the fallback when that returns null.
        if (getAvailableColors(entries) != null) {
            barDataSet.setColors(getAvailableColors(entries));
        } else {
            barDataSet.setColors(GlucoseColors.getRangeColors(getContext()));
        }
        ArrayList dataSets = new ArrayList<>();
        dataSets.add(barDataSet);
        BarData barChart = new BarData(dataSets);

        chart.removeAllViews();
        // No data means both readings and scans are empty; when only readings are empty, the chart
        // is still given data.
        boolean noData = dataSourceBundle.readings.isEmpty() && dataSourceBundle.scans.isEmpty();
        if (noData) {
            chart.clear();
            noDataView.setVisibility(View.VISIBLE);
            showNoData();
        } else {
            noDataView.setVisibility(View.INVISIBLE);
            chart.setData(barChart);
            showDataPeriod(dataSourceBundle.period);
        }
        chart.invalidate();

        String tirLowBound = formatter.format(glucoseSettings.lowTarget());
        String tirHighBound = formatter.format(glucoseSettings.highTarget());
        String unitString = getString(formatter.getUnitsRes());
        String rangeString = formatString(R.string.glucoseRangeFormat, tirLowBound, tirHighBound, unitString);
        String timeInTargetFormat = formatString(R.string.timeInTargetGlucoseRangeLabel, rangeString);
        rangeTextView.setText(timeInTargetFormat);
        // getBarData is null when no data was set, such as after chart.clear in the no-data
        // branch, so axis styling runs only when there is data.
        BarData chartData = chart.getBarData();
        if (chartData != null) {
            chart.setDescription(null);
            XAxis xAxis = chart.getXAxis();
            // An axis from -0.5 to label count minus 0.5 centers each bar on an integer x with
            // half a slot of margin, so 5 labels give -0.5 to 4.5.
            xAxis.setAxisMinimum(-0.5F);
            xAxis = chart.getXAxis();
            xAxis.setAxisMaximum(rangeLabels.size() - 0.5F);
            xAxis = chart.getXAxis();
            // One label a bar over a range of one a bar gives steps of one, each label on its bar
            // (a forced count would spread the labels from edge to edge instead).
            xAxis.setLabelCount(rangeLabels.size(), false);
            xAxis = chart.getXAxis();
            xAxis.setTextColor(getResources().getColor(R.color.graphLabelAxisColor, null));
            xAxis = chart.getXAxis();
            xAxis.setTextSize(12.0F);
            xAxis = chart.getXAxis();
            // Axis text comes from rangeLabels, so its count and order must match the renumbered
            // bars.
            xAxis.setValueFormatter(new LabelListFormatter(rangeLabels));
            chart.setExtraTopOffset(25.0F);
            chart.setExtraLeftOffset(100.0F);
            chart.setExtraRightOffset(50.0F);
            Iterator iterator = chartData.getDataSets().iterator();
            while (iterator.hasNext()) {
                IBarDataSet s = (IBarDataSet) iterator.next();
                s.setValueTextColor(getResources().getColor(R.color.black, null));
                s.setValueTextSize(12.0F);
                s.setValueTypeface(Typeface.DEFAULT);
            }
            // The custom x-axis renderer is built from the first data set, the only one added
            // above, together with the glucose settings.
            UnifiedBarRender uBarRender = new UnifiedBarRender(requireContext(), chartData.getDataSetByIndex(0), chart, glucoseSettings);
            chart.setXAxisRenderer(uBarRender);
        }
        chart.invalidate();

    }

    /**
     * Returns the range palette minus the colors at skipped indices, removed in the same
     * descending order as the bars so each remaining color stays matched to its bar.
     */
    public List<Integer> getAvailableColors(List<BarEntry> entryList) {
        List<Integer> colors = GlucoseColors.getRangeColors(getContext());
        for (Integer index : skippedIndices) {
            colors.remove(index.intValue());
        }
        return colors;
    }

    @Override
    public void injectComponent(ActivityComponent graph) {
        AppComponent2 appGraph = (AppComponent2) graph;
        settings = appGraph.settingsProvider.get();
        glucoseSettings = appGraph.glucoseDisplayProvider.get();
        formatter = appGraph.glucoseFormatterProvider.get();
        user = appGraph.userProvider.get();
        session = appGraph.sessionProvider.get();
        formatter = appGraph.glucoseFormatterProvider.get();
    }

    @Override
    public void configureChart() {
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);
        chart.setHighlightFullBarEnabled(true);
        chart.setDrawBarShadow(false);
        chart.setTouchEnabled(false);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setScaleEnabled(false);
        chart.setNoDataText("");
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_stats_bar_chart;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_time_in_target;
    }

    @Override
    public int getTitleRes() {
        return R.string.time_in_target;
    }

    @Override
    public int getInfoTitleRes() {
        return R.string.time_in_target_info_title;
    }

    @Override
    public int getInfoMessageRes() {
        return R.string.time_in_target_info_msg;
    }
}
