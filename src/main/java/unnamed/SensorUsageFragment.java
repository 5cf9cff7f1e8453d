/*
 * Draws one bar per day of the requested period, counting that day's scans, with a summary of
 * average scans per day and the percentage of expected quarter-hour readings present. renderChart
 * places each scan by its local date relative to the first day of the range; injectComponent fills
 * the settings, glucose display, user and session fields from the app graph.
 */
package unnamed;

import com.jaldalin.app.us.R;
import com.torvodor.app.ui.stats.DataRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * Sensor usage report: the scans of each day of the period, the average scans per day and the
 * share of the period the sensor's historic readings (one per 15 minutes) cover.
 */
public class SensorUsageFragment extends StatsChartFragment {
    /**
     * 96 slots a day, 24 hours times 4 quarter-hours; a 7-day period therefore expects 672
     * readings.
     */
    public static final int READINGS_PER_DAY = 24 * 4;

    public SensorUsageFragment() {
        super(DataRequest.HISTORIC_REALTIME_AND_NOTES);
    }

    @Override
    public void renderChart(DataSourceBundle dataSourceBundle) {
        // Floored at 1, so the bar array, the per-day average and the capture divisor never work
        // with zero days.
        int days = Math.max(1, dataSourceBundle.period.days);
        // The range end's date is the last bar and the first bar lies days-1 earlier; for example,
        // an end on the 10th with 7 days gives the 4th through the 10th.
        LocalDate firstDay = dataSourceBundle.request.getRangeEnd().toLocalDate().minusDays(days - 1);
        float[] scans = new float[days];
        for (ActivationResult<DateTime> scan : dataSourceBundle.scans) {
            // Scans whose index falls outside 0 to days-1 get no bar, but they still count in
            // scansPerDay below, which uses the whole scan list.
            int day = Days.daysBetween(firstDay, scan.getLocalTime().toLocalDate()).getDays();
            if (day >= 0 && day < days) {
                scans[day]++;
            }
        }
        List<String> labels = new ArrayList<>();
        for (int day = 0; day < days; day++) {
            labels.add(firstDay.plusDays(day).toString("d"));
        }
        // 15 scans over 7 days shows 2.1.
        String scansPerDay = String.format(Locale.getDefault(), "%.1f", dataSourceBundle.scans.size() / (float) days);
        // Computed in double and capped at 100, so a surplus of readings still shows 100; for
        // example, 600 readings over 7 days gives 60000/672 ≈ 89.3, rounded to 89.
        int captured = (int) Math.min(100, Math.round(dataSourceBundle.readings.size() * 100.0 / (days * READINGS_PER_DAY)));
        showBars(dataSourceBundle, labels, scans, R.color.theme_glucose_ok,
                formatString(R.string.sensor_usage_summary, scansPerDay, captured));
    }

    @Override
    public void injectComponent(ActivityComponent graph) {
        // Throws ClassCastException unless the graph is an AppComponent2.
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
        return R.string.navigation_drawer_sensor_usage;
    }

    @Override
    public int getInfoTitleRes() {
        return R.string.sensor_usage_info_title;
    }

    @Override
    public int getInfoMessageRes() {
        return R.string.sensor_usage_info_msg;
    }
}
