package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jaldalin.app.us.R;
import com.torvodor.app.ui.stats.DataRequest;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the statistics reports drawn as one bar chart from the stored data of the chosen
 * period. The report base does the period buttons, loading, header and info; subclasses load
 * nothing themselves and draw the chart from the loaded data in renderChart.
 */
public abstract class StatsChartFragment extends ReportFragment implements OnChartValueSelectedListener {
    public final DataRequest dataRequest;

    public GlucoseDisplaySettings glucoseSettings;
    public SensorDataSource user;
    public NavigationHelper session;

    public BarChart chart;
    public View noDataView;
    public TextView rangeTextView;

    public StatsChartFragment(DataRequest dataRequest) {
        this.dataRequest = dataRequest;
    }

    public abstract void renderChart(DataSourceBundle dataSourceBundle);

    public abstract void injectComponent(ActivityComponent graph);

    public abstract void configureChart();

    public abstract int getLayoutRes();

    public abstract int getIconRes();

    public abstract int getTitleRes();

    public abstract int getInfoTitleRes();

    public abstract int getInfoMessageRes();

    @Override
    public void inject(ActivityComponent component) {
        injectComponent(component);
    }

    @Override
    public int getLayoutResId() {
        return getLayoutRes();
    }

    @Override
    public int getChartPadding() {
        return getInfoTitleRes();
    }

    @Override
    public int getMaximumData() {
        return getInfoMessageRes();
    }

    @Override
    public int getMinimumData() {
        return getIconRes();
    }

    @Override
    public int getDefaultItemCount() {
        return getTitleRes();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chart = view.findViewById(R.id.bar_chart);
        noDataView = view.findViewById(R.id.no_data);
        rangeTextView = view.findViewById(R.id.time_in_target_range);
        configureChart();
    }

    @Override
    public Observable<Pair2> createReportObservable(ReportRequest request) {
        return DataSourceBundle.load(user, session, request, dataRequest)
                .map(bundle -> (Pair2) new PageNavigation(bundle, ReportCoverage.createPageViewModel(requireContext(), bundle.period, null)));
    }

    /**
     * Draws the loaded period and lets it be shared as an image.
     */
    @Override
    public void renderReport(Pair2 report) {
        DataSourceBundle dataSourceBundle = (DataSourceBundle) report.getState();
        if (shareButton != null) {
            shareButton.setOnClickListener(new ScreenshotShareClickListener(this, dataSourceBundle.request));
        }
        renderChart(dataSourceBundle);
    }

    public String formatString(int resId, Object... args) {
        return getString(resId, args);
    }

    /**
     * Nothing was stored in the period: there are no days of data to tell and nothing to share.
     */
    public void showNoData() {
        swapVisibility(daysOfDataView, View.GONE);
        if (shareButton != null) {
            shareButton.setEnabled(false);
        }
    }

    /**
     * Tells how many of the period's days have data.
     */
    public void showDataPeriod(ReportCoverage period) {
        if (daysOfDataView != null) {
            daysOfDataView.setText(ReportCoverage.createPageViewModel(requireContext(), period, null).daysOfData);
            daysOfDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws one bar per label, at 0..n-1 in the given colour, with the summary above the chart;
     * a period without readings or scans shows the no-data view instead.
     */
    public void showBars(DataSourceBundle dataSourceBundle, List<String> labels, float[] values, int colorRes, String summary) {
        chart.clear();
        if (dataSourceBundle.readings.isEmpty() && dataSourceBundle.scans.isEmpty()) {
            noDataView.setVisibility(View.VISIBLE);
            showNoData();
        } else {
            noDataView.setVisibility(View.INVISIBLE);
            ArrayList<BarEntry> entries = new ArrayList<>();
            for (int i = 0; i < values.length; i++) {
                entries.add(new BarEntry(i, values[i]));
            }
            BarDataSet dataSet = new BarDataSet(entries, null);
            dataSet.setColor(getResources().getColor(colorRes, null));
            dataSet.setValueTextColor(getResources().getColor(R.color.black, null));
            chart.setData(new BarData(Collections.<IBarDataSet>singletonList(dataSet)));
            XAxis xAxis = chart.getXAxis();
            xAxis.setAxisMinimum(-0.5F);
            xAxis.setAxisMaximum(labels.size() - 0.5F);
            // Steps of one, each label on its bar.
            xAxis.setLabelCount(labels.size(), false);
            xAxis.setTextColor(getResources().getColor(R.color.graphLabelAxisColor, null));
            xAxis.setValueFormatter(new LabelListFormatter(labels));
            showDataPeriod(dataSourceBundle.period);
        }
        rangeTextView.setText(summary);
        chart.invalidate();
    }

    /**
     * The bar reports are display-only: no touch, zoom or scaling; the no-data view stands in
     * for the chart's own no-data text.
     */
    public void configureDisplayOnly() {
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(false);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setScaleEnabled(false);
        chart.setNoDataText("");
        chart.setDescription(null);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }
}
