/*
 * Opens report pages of the reports screen under Robolectric over readings that StoredReadings
 * writes to the sensor store, and checks the charts, labels and summary texts they show. open
 * builds StatsActivity with a reportId extra and polls through StoredReadings.await until a
 * resumed fragment of the wanted type passes the caller's predicate, because reports load off the
 * main thread. Several tests set a fragment's data source or store field to null to make a load
 * fail. They then restore it and start a reload by the retry view, a period change or
 * enabledSubject. y reads one chart value by data-set and entry index.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.jaldalin.app.us.R;
import com.torvodor.app.ui.widget.LoadingLayout;
import com.torvodor.app.ui.stats.StatsActivity;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Test;

import java.util.concurrent.TimeUnit;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/** The report pages of the reports screen, drawn from the readings the sensor store holds. */
@RunWith(RobolectricTestRunner.class)
public class StatsReportsTest {

    /** Opens the reports on the page of the given drawer item and waits until it is shown. */
    static <F extends ReportFragment> F open(int reportId, Class<F> type, Predicate<F> shown) throws Exception {
        // The reportId extra selects the drawer item whose page the screen opens on.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), StatsActivity.class).putExtra("reportId", reportId);
        StatsActivity activity = Robolectric.buildActivity(StatsActivity.class, intent).setup().get();
        // A one-element array, because the lambda below can only capture effectively final locals.
        // It keeps the match found by the last poll.
        Object[] found = new Object[1];
        // await idles the main looper between polls and throws AssertionError after 200 tries of
        // 25 ms, about five seconds.
        StoredReadings.await(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // isResumed skips fragments still being attached or already leaving. If several
                // match, the last one in the manager's list wins.
                if (type.isInstance(fragment) && fragment.isResumed() && shown.test(type.cast(fragment))) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /**
     * For time in target the ranges are entries 0..4 of set 0. For average glucose each three-hour
     * slot is its own set, read at entry 0.
     */
    static float y(ChartData<?> data, int set, int entry) {
        return ((IDataSet<?>) data.getDataSetByIndex(set)).getEntryForIndex(entry).getY();
    }

    @Test
    public void timeInTargetShowsTheShareOfTheTimeInEachRange() throws Exception {
        // Two days of readings, 50, 100 and 200 mg/dL in turn (193 readings).
        StoredReadings.store(48, utc -> new double[] {50, 100, 200}[(int) (utc / 900000 % 3)]);
        TimeInTargetFragment report = open(R.id.navigation_item_time_in_target, TimeInTargetFragment.class, f -> f.chart.getBarData() != null);
        ChartData<?> data = report.chart.getBarData();
        assertEquals(5, report.rangeLabels.size());
        // Each range's label sits on its bar, the last one included.
        report.chart.notifyDataSetChanged();
        XAxis axis = report.chart.getXAxis();
        // One axis entry per bar, at positions 0 to 4, with no extra entries at the edges.
        assertArrayEquals(new float[] {0, 1, 2, 3, 4}, axis.mEntries, 0.001f);
        for (int i = 0; i < 5; i++) {
            assertEquals(report.rangeLabels.get(i), axis.getValueFormatter().getAxisLabel(axis.mEntries[i], axis));
        }
        // None of 50, 100 and 200 falls in ranges 1 or 4 with the targets in force, so those bars
        // are zero.
        assertEquals(0, y(data, 0, 1) + y(data, 0, 4), 0);
        // Each bar is its range's share of the time, as the home screen gives it.
        assertEquals(100, y(data, 0, 0) + y(data, 0, 2) + y(data, 0, 3), 0);
        // Each of the three values holds 64 or 65 of 193 readings, 33.2 % to 33.7 %, so every
        // non-empty bar is at least 33.
        assertTrue(y(data, 0, 0) >= 33 && y(data, 0, 2) >= 33 && y(data, 0, 3) >= 33);
        assertEquals(View.INVISIBLE, report.noDataView.getVisibility());
        // The second number follows the chosen period: 14 on first opening, 7 and 30 after the
        // period changes in the next test.
        assertEquals(report.getString(R.string.report_days_of_data, 3, 14), report.daysOfDataView.getText().toString());
    }

    @Test
    public void aReportLoadsAgainByRetryOrAPeriodAfterALoadError() throws Exception {
        StoredReadings.store(48, utc -> 120);
        TimeInTargetFragment report = open(R.id.navigation_item_time_in_target, TimeInTargetFragment.class, f -> f.chart.getBarData() != null);
        // With user cleared, the next load cannot reach the readings and the loading layout turns
        // to ERROR. The saved reference lets the test put it back.
        SensorDataSource user = report.user;
        report.user = null;
        // Choosing the 7-day period starts a load, which fails while user is null.
        report.timeGroup.check(R.id.time7);
        StoredReadings.await(() -> report.chartLoadingLayout.state == LoadingLayout.State.ERROR);
        report.user = user;
        // The error view works as a retry. With user restored, the reload succeeds, which the days
        // text for period 7 shows.
        report.chartLoadingLayout.errorView.performClick();
        StoredReadings.await(() -> report.daysOfDataView.getText().toString().equals(report.getString(R.string.report_days_of_data, 3, 7)));
        report.user = null;
        // Emitting true on enabledSubject also starts a load, failing again with user null.
        report.enabledSubject.onNext(true);
        StoredReadings.await(() -> report.chartLoadingLayout.state == LoadingLayout.State.ERROR);
        report.user = user;
        // A period change after an error loads again; success shows as the 30-day text.
        report.timeGroup.check(R.id.time30);
        StoredReadings.await(() -> report.daysOfDataView.getText().toString().equals(report.getString(R.string.report_days_of_data, 3, 30)));
        // A report that reads the store while it is built fails and loads again the same way.
        AverageGlucoseFragment average = open(R.id.navigation_item_average_glucose, AverageGlucoseFragment.class, f -> f.chart.getBarData() != null);
        DataManager store = average.viewModel;
        // Clearing the store field makes the page's own load fail rather than the user lookup.
        average.viewModel = null;
        average.enabledSubject.onNext(true);
        StoredReadings.await(() -> average.chartLoadingLayout.state == LoadingLayout.State.ERROR);
        average.viewModel = store;
        average.chartLoadingLayout.errorView.performClick();
        // NORMAL after retry means the page recovered from the same failure path.
        StoredReadings.await(() -> average.chartLoadingLayout.state == LoadingLayout.State.NORMAL);
    }

    @Test
    public void dailyPatternsDrawsTheMedianAndPercentileBandsOfEachHour() throws Exception {
        // A week, the quarters of each hour at 100, 110, 120 and 130 mg/dL in turn.
        StoredReadings.store(7 * 24, utc -> 100 + 10 * (utc / 900000 % 4));
        DailyPatternsFragment report = open(R.id.navigation_item_daily_patterns, DailyPatternsFragment.class,
                f -> f.glucoseLineChart.getData() != null);
        ChartData<?> data = report.glucoseLineChart.getData();
        // The 10-90 band, the 25-75 band and the median line, a point for each hour 0..24.
        assertEquals(3, data.getDataSetCount());
        // 25 points: the hours 0 through 24 inclusive.
        assertEquals(25, data.getDataSetByIndex(2).getEntryCount());
        // An hour of day far from now, so that each of its days is whole.
        int hour = (new DateTime().getHourOfDay() + 12) % 24;
        // Each hour holds equal numbers of 100, 110, 120 and 130, so its median lies midway, at
        // 115. The tolerance of 3 allows for how percentiles are interpolated.
        assertEquals(115, y(data, 2, hour), 3);
        assertEquals(130, y(data, 0, hour), 3);
        assertEquals(120, y(data, 1, hour), 3);
    }

    @Test
    public void dailyPatternsNeedsFiveDaysOfData() throws Exception {
        // Three days of steady readings are fewer than the five the page needs.
        StoredReadings.store(3 * 24, utc -> 120);
        DailyPatternsFragment report = open(R.id.navigation_item_daily_patterns, DailyPatternsFragment.class,
                f -> f.daysOfDataView.getVisibility() == View.VISIBLE);
        // The page shows its days-of-data notice and never sets line data.
        assertNull(report.glucoseLineChart.getData());
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void averageGlucoseAveragesEachThreeHoursOfTheDay() throws Exception {
        // A steady day: 129 in the first three hours, 132 in the others.
        StoredReadings.store(3 * 24, utc -> new DateTime(utc).getHourOfDay() < 3 ? 129 : 132);
        AverageGlucoseFragment report = open(R.id.navigation_item_average_glucose, AverageGlucoseFragment.class,
                f -> f.chart.getBarData() != null);
        ChartData<?> data = report.chart.getBarData();
        // Twenty-four hours in three-hour slots give 8 sets. Set 0 covers 00–03 (129) and set 7
        // covers 21–24 (132).
        assertEquals(8, data.getDataSetCount());
        assertEquals(129, y(data, 0, 0), 0);
        assertEquals(132, y(data, 7, 0), 0);
        // The slot-weighted mean, (3 × 129 + 21 × 132) / 24 = 131.6, also rounds to 132.
        assertTrue(report.chartSummaryView.getText().toString().contains("132"));
        // Each bar is labelled with its average as the app formats it, inside the chart's content.
        List<String> drawn = new ArrayList<>();
        float top = report.chart.getViewPortHandler().contentTop();
        // Drawing onto a Canvas subclass records every drawText call instead of painting it.
        report.chart.draw(new Canvas(Bitmap.createBitmap(report.chart.getWidth(), report.chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // The baseline minus the text size approximates the text's top. Text whose top
                // lies above contentTop, outside the plotted area, is left out.
                if (y - paint.getTextSize() >= top) {
                    drawn.add(text);
                }
            }
        });
        // Seven slots average 132, so its label must appear exactly seven times. The list is the
        // failure message.
        assertEquals(drawn.toString(), 7, Collections.frequency(drawn, "132"));
        assertTrue(drawn.toString(), drawn.contains("129"));
    }

    @Test
    public void dailyGraphShowsOneDayAndStepsBack() throws Exception {
        // Six hours ending now and one scan a minute ago, so the data lies on today.
        StoredReadings.store(6, utc -> 120, System.currentTimeMillis() - 60000);
        DailySummaryFragment report = open(R.id.navigation_item_daily_graph, DailySummaryFragment.class,
                f -> f.glucoseLineChart.getData() != null);
        assertTrue(report.calendarModel.getDaysWithData().contains(LocalDate.now()));
        assertEquals(3, report.glucoseLineChart.getData().getDataSetCount());
        // Today is the newest day, so there is no later day to step forward to.
        assertEquals(View.INVISIBLE, report.forwardButton.getVisibility());
        // exitButton2 steps back one day, after which forward becomes possible again.
        report.exitButton2.performClick();
        StoredReadings.await(() -> report.forwardButton.getVisibility() == View.VISIBLE);
        assertEquals(LocalDate.now().minusDays(1), report.currentDateSubject.getValue().toLocalDate());
    }

    @Test
    public void lowGlucoseEventsEstimatedA1cAndSensorUsage() throws Exception {
        // Every fourth whole hour inside the two days is low (12 events); two scans.
        long now = System.currentTimeMillis();
        // The whole-hour index of the time 48 hours ago. Hours 2, 6, …, 46 after it are low: 12
        // hours of 60 mg/dL, each counted as one event.
        long firstHour = (now - TimeUnit.HOURS.toMillis(48)) / 3600000;
        // Scans one minute and two hours ago. Their values come from the same function.
        StoredReadings.store(48, utc -> (utc / 3600000 - firstHour) % 4 == 2 ? 60 : 154, now - 60000, now - 7200000);
        LowGlucoseFragment low = open(R.id.navigation_item_low_glucose, LowGlucoseFragment.class, f -> f.chart.getBarData() != null);
        assertEquals(low.getString(R.string.low_glucose_events_total, 12), low.rangeTextView.getText().toString());
        // Average 130.5 mg/dL.
        EstimatedA1cFragment a1c = open(R.id.navigation_item_estimated_a1c, EstimatedA1cFragment.class, f -> f.chart.getBarData() != null);
        // The estimate is shown with one decimal.
        assertEquals(a1c.getString(R.string.estimated_a1c_value, "6.2"), a1c.rangeTextView.getText().toString());
        // Its one bar's label shows once, on the bar, not again at the axis's half-slot ends.
        a1c.chart.notifyDataSetChanged();
        XAxis axis = a1c.chart.getXAxis();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < axis.mEntries.length; i++) {
            labels.add(axis.mEntries[i] + " " + axis.getValueFormatter().getAxisLabel(axis.mEntries[i], axis));
        }
        // A single bar at 0 gives axis entries at −0.5, 0 and 0.5. Only the centre one carries a
        // label.
        assertEquals(Arrays.asList("-0.5 ", "0.0 " + a1c.getString(R.string.navigation_drawer_estimated_a1c), "0.5 "), labels);
        // Its info button reports which info was opened (the dialog that follows is not shown by
        // a reports screen that the licence check closes).
        List<String> events = new ArrayList<>();
        // Replaces the event factory with one that records each requested name and still returns
        // an AnalyticsEvent.
        a1c.settings = name -> {
            events.add(name);
            return new AnalyticsEvent(name);
        };
        a1c.infoButton.performClick();
        // Exactly one event, named for the estimated A1c info.
        assertEquals(Collections.singletonList("didPress_reports_info_estimatedA1c"), events);
        // 193 of 14 x 96 readings; 2 scans in 14 days.
        SensorUsageFragment usage = open(R.id.navigation_item_sensor_usage, SensorUsageFragment.class, f -> f.chart.getBarData() != null);
        // Two scans over 14 days are 0.14 a day, shown to one decimal as "0.1".
        assertEquals(usage.getString(R.string.sensor_usage_summary, "0.1", 14), usage.rangeTextView.getText().toString());
    }

    @Test
    public void aReportWithoutReadingsShowsNoDataAndCannotBeShared() throws Exception {
        // Nothing is stored, so the wait is for the no-data view rather than chart data.
        TimeInTargetFragment report = open(R.id.navigation_item_time_in_target, TimeInTargetFragment.class,
                f -> f.noDataView.getVisibility() == View.VISIBLE);
        assertFalse(report.shareButton.isEnabled());
    }

    @Test
    public void shareSendsTheReportAsAnImage() throws Exception {
        // Clears the file provider's path cache and the file logger left over from earlier tests,
        // whose app data directory differed. The share below goes through the file provider.
        ProcessStatics.reset();
        StoredReadings.store(7 * 24, utc -> 120);
        DailyPatternsFragment report = open(R.id.navigation_item_daily_patterns, DailyPatternsFragment.class,
                f -> f.glucoseLineChart.getData() != null);
        report.shareButton.performClick();
        // Sharing starts a chooser that wraps the actual share intent.
        Intent chooser = shadowOf(report.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The class-typed getParcelableExtra overload is the API 33 form.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("image/png", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("com.jaldalin.app.us.fileprovider", uri.getAuthority());
        // The image is written under cacheDir/reports. Exactly one non-empty file shows that a
        // single PNG was produced for this share.
        File[] files = new File(report.requireContext().getCacheDir(), "reports").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).contains(report.getString(R.string.daily_patterns)));
    }
}
