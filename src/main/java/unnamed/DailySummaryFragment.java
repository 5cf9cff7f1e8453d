/*
 * Shows one day of glucose data on a line chart, with back and forward buttons and a calendar
 * picker whose window runs from 89 days before today to tomorrow. The shown day lives in
 * currentDateSubject. createPeriodObservable maps each value to a one-day ReportRequest,
 * createReportObservable builds the chart data and the list of days holding data, and renderReport
 * draws the chart and sets which step buttons work. onViewStateRestored binds the views and
 * restores the saved day, onReportResumed wires the date bar to the calendar, and a picked date
 * returns through onDateSelected.
 */
package unnamed;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.core.Observable;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.formatters.GlucoseFormatter;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.ui.charts.components.llLineChart.LLLineChartView;
import com.torvodor.app.ui.charts.types.GraphType;
import com.torvodor.app.ui.widget.TimeZoneMode;


import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Stream;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.LocalDate;
import org.joda.time.Period;

public class DailySummaryFragment extends ReportFragment implements CalendarPickerDialog.Listener {

    /**
     * Set to 0 in the static block, and MergedSourcesMapper reads it.
     */
    public static final int DEFAULT_POSITION;
    // the date picker icon
    public ImageView datePicker;
    // the line chart for the summary
    public LLLineChartView glucoseLineChart;
    // start of today
    public final DateTime today = new DateTime(new Date()).withTimeAtStartOfDay();
    /**
     * A tap on this bar opens the calendar. The listener is set in onReportResumed.
     */
    public LinearLayout datePickerBar;
    /**
     * These buttons are found in onViewStateRestored and take the step click listeners.
     * renderReport changes the inherited forwardButton and exitButton instead.
     */
    public ImageButton forwardButton2;
    public ImageButton exitButton2;
    public Disposable subscription;
    // the days that hold data, from the latest report
    public CalendarModel calendarModel;

    static {
        DEFAULT_POSITION = 0;
    }

    @Override
    public void renderReport(Pair2 value) {
        // The value must carry a ChartDataState and a CalendarModel, as the DailyReportModel from
        // createReportObservable does. Any other types fail these casts.
        final ChartDataState chartDataState = (ChartDataState) value.getState();
        // Kept so that showCalendar can mark the days that hold data.
        this.calendarModel = (CalendarModel) value.getViewModel();
        GlucoseGraphBinder.Companion.setupChart(this.requireContext(), this.glucoseLineChart, chartDataState);
        // minusDays is the oldest day that can be reached. With today as D, showing D-89 makes
        // after false and hides back, D-88 keeps back, and showing D makes before false and hides
        // forward.
        final LocalDate minusDays = this.today.toLocalDate().minusDays(89);
        final LocalDate localDate = this.currentDateSubject.getValue().toLocalDate();
        final boolean before = localDate.isBefore(this.today.toLocalDate());
        final boolean after = localDate.isAfter(minusDays);
        // Forward works only before today, and back works only after the oldest day. INVISIBLE
        // keeps the button's layout space. The buttons checked here are the inherited
        // forwardButton and exitButton.
        this.forwardButton.setClickable(before);
        this.forwardButton.setVisibility(before ? View.VISIBLE : View.INVISIBLE);
        this.exitButton.setClickable(after);
        this.exitButton.setVisibility(after ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        // The subscription is disposed before super.onDestroyView runs, so chart updates stop
        // reaching this fragment.
        ColorUtils.disposeQuietly(this.subscription);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // This key must match the one onViewStateRestored reads. Only the LocalDate is stored, so a restore starts
        // at the start of that day.
        bundle.putSerializable("DailySummaryCurrentDay", this.currentDateSubject.getValue().toLocalDate());
    }

    // CalendarPickerDialog.Listener
    @Override
    public void onDateSelected(CalendarPickerDialog.Event dateSelection) {
        // Only the year, month and day are kept, so the picked value's time and zone are dropped
        // and the day opens at its midnight in the default zone.
        setCurrentDate(new LocalDate(dateSelection.getDate().getYear(), dateSelection.getDate().getMonthOfYear(), dateSelection.getDate().getDayOfMonth()).toDateTimeAtStartOfDay());
    }

    @Override
    public void inject(ActivityComponent activityComponent) {
        // The component must be an AppComponent2, or this cast throws ClassCastException.
        final AppComponent2 component = (AppComponent2) activityComponent;
        this.settings = component.settingsProvider.get();
        this.dataSource = component.glucoseDisplayProvider.get();
        this.viewModel = component.accountProvider.get();
        final GlucoseFormatter formatter = component.glucoseFormatterProvider.get();
        this.timeZoneProvider = component.sessionProvider.get();
        this.formatter = component.userProvider.get();
    }

    /**
     * Start and end are the same midnight, and the span of the request comes from
     * Period.hours(24).
     */
    @Override
    public Observable<ReportRequest> createPeriodObservable() {
        // Each new current date becomes a fresh report request for that local day.
        return currentDateSubject.map(date -> new ReportRequest(date.toLocalDate().toDateTimeAtStartOfDay(),
                date.toLocalDate().toDateTimeAtStartOfDay(), Period.hours(24), 7, TimeZoneMode.LOCAL));
    }

    @Override
    public void onViewStateRestored(final Bundle bundle) {
        super.onViewStateRestored(bundle);
        final View v = getView();
        final Object[] array = {v};
        final Logger.LogChannel logger = Logger.channel;
        logger.log("View: %s", array);
        // The views are looked up only when the view is non-null.
        if (v != null) {
            this.glucoseLineChart = (LLLineChartView) v.findViewById(com.jaldalin.app.us.R.id.glucose_line_chart);
            this.datePicker = (ImageView) v.findViewById(com.jaldalin.app.us.R.id.date_picker);
            this.datePickerBar = (LinearLayout) v.findViewById(com.jaldalin.app.us.R.id.date_picker_bar);
            this.exitButton2 = (ImageButton) v.findViewById(com.jaldalin.app.us.R.id.exit_button);
            this.forwardButton2 = (ImageButton) v.findViewById(com.jaldalin.app.us.R.id.forward_button);
        }
        logger.log("backButton: %s", this.exitButton2);
        logger.log("forwardButton: %s", this.forwardButton2);
        // Back and forward step the shown day by one.
        this.exitButton2.setOnClickListener(view -> setCurrentDate(this.currentDateSubject.getValue().minusDays(1)));
        this.forwardButton2.setOnClickListener(view -> setCurrentDate(this.currentDateSubject.getValue().plusDays(1)));
        // Both inherited buttons start visible. renderReport later hides whichever direction is
        // out of range.
        Stream.of(new ImageButton[]{this.exitButton, this.forwardButton}).forEach(button -> button.setVisibility(View.VISIBLE));

        // With no bundle, or no saved day in it, the screen opens on today. For example, a day
        // saved while viewing three days ago reopens at that day's midnight.
        LocalDate serializable = null;
        if (bundle != null) {
            serializable = (LocalDate) bundle.getSerializable("DailySummaryCurrentDay");
        }
        this.setCurrentDate((serializable != null) ? serializable.toDateTimeAtStartOfDay() : this.today);
    }

    @Override
    public void onReportResumed() {
        // The chart is first set up with a null state. renderReport sets it up again once a report
        // supplies one.
        GlucoseGraphBinder.Companion.setupChart(this.requireContext(), this.glucoseLineChart, null);
        this.datePicker.setVisibility(View.VISIBLE);
        // GONE frees the time bar's space while the date picker icon is shown.
        this.statsTimeBar.setVisibility(View.GONE);
        // Both bounds come from today, which is fixed when the fragment is created, so the window
        // does not shift if the screen stays open past midnight.
        final DateTime minus = today.minusDays(89);
        final DateTime plus = today.plusDays(1);
        final LocalDate toLocalDate = minus.toLocalDate();
        final LocalDate toLocalDate2 = plus.toLocalDate();

        // A tap on the date bar opens the calendar over the 90-day window.
        this.datePickerBar.setOnClickListener(view -> showCalendar(toLocalDate, toLocalDate2));
    }

    /**
     * Opens the calendar over the 90-day window, offering the days that hold data.
     */
    public void showCalendar(LocalDate oldestDate, LocalDate maxDate) {
        CalendarPickerDialog picker = new CalendarPickerDialog();
        picker.setMinDate(oldestDate);
        picker.setMaxDate(maxDate);
        picker.setSelectedDate(this.currentDateSubject.getValue().toLocalDate());
        // Entry dates are added only after a report has delivered a model with at least one day.
        // refreshEntryDates then updates the picker with them.
        if (this.calendarModel != null && !this.calendarModel.getDaysWithData().isEmpty()) {
            picker.getEntryDates().addAll(this.calendarModel.getDaysWithData());
            picker.refreshEntryDates();
        }
        // The target is this fragment, which implements the picker's Listener and so can receive
        // onDateSelected.
        picker.setTargetFragment(this, 0);
        picker.show(getParentFragmentManager(), "calendar_picker");
    }

    @Override
    public Observable<Pair2> createReportObservable(final ReportRequest reportRequest) {
        final GraphType daily = GraphType.DAILY;
        final Duration duration = daily.getDuration();
        final DateTime end = reportRequest.getEnd();
        reportRequest.period.getDays();
        final double floatValue = this.dataSource.highTarget();
        final double floatValue2 = this.dataSource.lowTarget();
        final GlucoseUnit unit = this.dataSource.getUnit();
        final DataManager viewModel = this.viewModel;
        final GraphContext.Companion companion = GraphContext.Companion;
        // The graph is built from the request's end, the DAILY duration, the data source's high
        // and low targets and its unit.
        final GraphData graphData = companion.createGraph(daily, end, floatValue, floatValue2, null, null, unit, duration, viewModel);
        // The calendar window comes from the device's current date in the default zone, not from
        // the request, so it matches the 90-day window that the buttons and the picker use.
        final LocalDate currentDay = new LocalDate(new Date(), DateTimeZone.forTimeZone(TimeZone.getDefault()));
        final DateTime startOfDay = currentDay.minusDays(89).toDateTimeAtStartOfDay();
        // rangeEnd is tomorrow's midnight, so readings from all of today fall inside the range.
        final DateTime rangeEnd = currentDay.plusDays(1).toDateTimeAtStartOfDay();
        final Boolean false1 = false;
        // The timestamps of historic readings, real-time readings and notes are joined into one
        // list before being reduced to days.
        final List<DateTime> ts = new ArrayList<DateTime>();
        for (final HistoricReading<DateTime> reading : viewModel.historicReadings(startOfDay, rangeEnd, false1, false1)) {
            ts.add(reading.getTime());
        }
        for (final ActivationResult<DateTime> reading : viewModel.realTimeReadings(startOfDay, rangeEnd, false1, false1)) {
            ts.add(reading.getTime());
        }
        for (final NoteEntity noteEntity : viewModel.getNotesBetween(startOfDay, rangeEnd, false1)) {
            ts.add(ReadingTimesKt.noteTime(noteEntity, true));
        }
        // The LinkedHashSet drops repeated days and keeps the order in which days were first seen:
        // historic readings, then real-time readings, then notes. For example, three readings and
        // a note on one day give a single entry.
        final Set<LocalDate> set = new LinkedHashSet<LocalDate>();
        final Iterator<DateTime> iterator3 = ts.iterator();
        while (iterator3.hasNext()) {
            // Only the date of each timestamp is kept, taken in that timestamp's own zone.
            final LocalDate toLocalDate = iterator3.next().withTimeAtStartOfDay().toLocalDate();
            set.add(toLocalDate);
        }
        final CalendarModel model = new CalendarModel(new ArrayList<LocalDate>(set));
        final Context r = this.requireContext();
        final ChartDataState chartState = GlucoseGraphBinder.Companion.buildChartData(r, graphData);
        final DailyReportModel model2 = new DailyReportModel(chartState, model);
        // All the queries above run during this call, and the Observable only emits the finished
        // model.
        return Observable.just(model2);
    }

    /**
     * These four getters return resource ids: a drawable named ic_daily_graph, then the strings
     * daily_info_msg, daily_info_title and daily_graph.
     */
    @Override
    public int getMinimumData() {
        return com.jaldalin.app.us.R.drawable.ic_daily_graph;
    }

    @Override
    public int getMaximumData() {
        return com.jaldalin.app.us.R.string.daily_info_msg;
    }

    @Override
    public int getChartPadding() {
        return com.jaldalin.app.us.R.string.daily_info_title;
    }

    @Override
    public int getDefaultItemCount() {
        return com.jaldalin.app.us.R.string.daily_graph;
    }

    @Override
    public int getLayoutResId() {
        return com.jaldalin.app.us.R.layout.fragment_stats_glucose_chart;
    }
}
