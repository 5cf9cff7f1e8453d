/*
 * Feeds the low glucose bar chart from historic data only. renderChart walks the bundle's readings
 * in the order given. It opens an event at each reading that is below the low target when the
 * reading before it was not, and counts the event in the slot of that reading's local hour. The
 * slot counts, their labels and the total then go to showBars with the low glucose colour.
 * injectComponent fills glucoseSettings, which supplies the target renderChart reads.
 */
package unnamed;

import com.jaldalin.app.us.R;
import com.torvodor.app.ui.stats.DataRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Low glucose events report: the number of low glucose events of the period by the time of day
 * they began, in eight three-hour slots. An event is a run of consecutive readings below the
 * user's low target.
 */
public class LowGlucoseFragment extends StatsChartFragment {
    public static final int SLOT_HOURS = 3;

    public LowGlucoseFragment() {
        super(DataRequest.HISTORIC_ONLY);
    }

    @Override
    public void renderChart(DataSourceBundle dataSourceBundle) {
        float lowTarget = glucoseSettings.lowTarget();
        // 24 / SLOT_HOURS gives eight slots. SLOT_HOURS must divide 24: with 5 the array would
        // have 4 slots, and hour 23 would index slot 4, which does not exist.
        float[] events = new float[24 / SLOT_HOURS];
        int total = 0;
        boolean inEvent = false;
        for (HistoricReading<DateTime> reading : dataSourceBundle.readings) {
            boolean low = reading.getGlucoseValue() < lowTarget;
            if (low && !inEvent) {
                // An event starting at 07:40 counts in slot 7 / 3 = 2, labelled "06-09".
                events[reading.getLocalTime().getHourOfDay() / SLOT_HOURS]++;
                total++;
            }
            // Any reading at or above the target ends the event, so a run of lows counts once
            // however long it lasts.
            inEvent = low;
        }
        List<String> labels = new ArrayList<>();
        for (int slot = 0; slot < events.length; slot++) {
            // Slot 7 gets the label "21-24".
            labels.add(String.format(Locale.getDefault(), "%02d-%02d", slot * SLOT_HOURS, (slot + 1) * SLOT_HOURS));
        }
        showBars(dataSourceBundle, labels, events, R.color.theme_glucose_low, formatString(R.string.low_glucose_events_total, total));
    }

    @Override
    public void injectComponent(ActivityComponent graph) {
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
        return R.string.navigation_drawer_low_glucose;
    }

    @Override
    public int getInfoTitleRes() {
        return R.string.low_glucose_info_title;
    }

    @Override
    public int getInfoMessageRes() {
        return R.string.low_glucose_info_msg;
    }
}
