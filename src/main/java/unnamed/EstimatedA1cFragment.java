/*
 * Report fragment that averages the period's historic glucose readings, converts that average to
 * an estimated A1c and shows it as one display-only bar with a one-decimal label. Its dependencies
 * are pulled from the activity graph in injectComponent.
 */
package unnamed;

import com.jaldalin.app.us.R;
import com.torvodor.app.ui.stats.DataRequest;

import java.util.Collections;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Estimated A1c report: the A1c (in %) that the period's average glucose corresponds to, by the
 * linear relation A1c = (average mg/dL + 46.7) / 28.7.
 */
public class EstimatedA1cFragment extends StatsChartFragment {

    public EstimatedA1cFragment() {
        // Asks the base class for historic readings only.
        super(DataRequest.HISTORIC_ONLY);
    }

    public static double estimateA1c(double averageMgPerDl) {
        // Example: an average of 154 mg/dL gives (154 + 46.7) / 28.7 = 200.7 / 28.7 ≈ 6.99, which
        // the label shows as 7.0.
        return (averageMgPerDl + 46.7) / 28.7;
    }

    @Override
    public void renderChart(DataSourceBundle dataSourceBundle) {
        double sum = 0;
        for (HistoricReading<DateTime> reading : dataSourceBundle.readings) {
            sum += reading.getGlucoseValue();
        }
        int count = dataSourceBundle.readings.size();
        // With no readings the average would be 0/0, so the bar shows 0 instead.
        float a1c = count == 0 ? 0 : (float) estimateA1c(sum / count);
        // Formats in the default locale, so the decimal separator follows the user's locale, for
        // example "7,0" where a comma is used.
        String value = String.format(Locale.getDefault(), "%.1f", a1c);
        showBars(dataSourceBundle, Collections.singletonList(getString(R.string.navigation_drawer_estimated_a1c)),
                new float[] {a1c}, R.color.theme_glucose_ok, formatString(R.string.estimated_a1c_value, value));
    }

    @Override
    public void injectComponent(ActivityComponent graph) {
        // The graph is cast to AppComponent2, so a graph of any other type throws
        // ClassCastException.
        AppComponent2 appGraph = (AppComponent2) graph;
        settings = appGraph.settingsProvider.get();
        glucoseSettings = appGraph.glucoseDisplayProvider.get();
        user = appGraph.userProvider.get();
        session = appGraph.sessionProvider.get();
    }

    @Override
    public void configureChart() {
        configureDisplayOnly();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_stats_bar_chart;
    }

    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public int getTitleRes() {
        return R.string.navigation_drawer_estimated_a1c;
    }

    @Override
    public int getInfoTitleRes() {
        return R.string.a1c_info_title;
    }

    @Override
    public int getInfoMessageRes() {
        return R.string.a1c_info_msg;
    }
}
