package unnamed;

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

import io.reactivex.rxjava3.internal.functions.Functions;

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

/**
 * Daily report over a 90-day window: the oldest day is today minus 89 days and the newest is
 * today. The `today` field is fixed when the fragment is created, so it does not roll over at
 * midnight.
 */
public class DailySummaryFragment extends ReportFragment implements DatePicker.OnDateSetListener {

    public static final int DEFAULT_POSITION;
    // the date picker icon
    public ImageView datePicker;
    // the line chart for the summary
    public LLLineChartView glucoseLineChart;
    // start of today
    public final DateTime today = new DateTime(new Date()).withTimeAtStartOfDay();
    public LinearLayout datePickerBar;
    public ImageButton forwardButton2;
    public ImageButton exitButton2;
    public Subscription subscription;

    static {
        DEFAULT_POSITION = 0;
    }

    @Override
    public void renderReport(Pair2 value) {
        final ChartDataState chartDataState = (ChartDataState) value.first();
        GlucoseGraphBinder.setupChart(this.R(), this.glucoseLineChart, chartDataState);
        // This is the oldest reachable day. Example: if today is the 90th of a span, this is day
        // 1.
        final LocalDate minusDays = this.today.toLocalDate().minusDays(89);
        final LocalDate localDate = this.currentDateSubject.getValue().toLocalDate();
        final boolean before = localDate.isBefore(this.today.toLocalDate());
        final boolean after = localDate.isAfter(minusDays);
        // Forward works only before today, and back works only after the oldest day. Visibility 0
        // is VISIBLE and 4 is INVISIBLE, which keeps the button's layout space. The buttons
        // checked here are the inherited forwardButton and exitButton.
        this.forwardButton.setClickable(before);
        final ImageButton forward = this.forwardButton;
        final int visibility = 0;
        int visibility2;
        if (before) {
            visibility2 = 0;
        } else {
            visibility2 = 4;
        }
        forward.setVisibility(visibility2);
        this.exitButton.setClickable(after);
        final ImageButton exitButton = this.exitButton;
        int visibility3;
        if (after) {
            visibility3 = visibility;
        } else {
            visibility3 = 4;
        }
        exitButton.setVisibility(visibility3);
    }

    @Override
    public void D0() {
        // The subscription is disposed before super.D0 runs, so chart updates stop reaching this
        // fragment.
        ColorUtils.dispose(this.subscription);
        super.D0();
    }

    @Override
    public void Q0(Bundle bundle) {
        // This key must match the one t0 reads. Only the LocalDate is stored, so a restore starts
        // at the start of that day.
        bundle.putSerializable("DailySummaryCurrentDay", this.currentDateSubject.getValue().toLocalDate());
    }

    // DatePicker.OnDateSetListener
    @Override
    public void onDateSet(DatePicker.DateSelection dateSelection) {
        // Rebuilding from year, month and day drops the picked time and zone, then lands on the
        // start of that day in the default zone.
        setCurrentDate(new LocalDate(dateSelection.selectedDate.getYear(), dateSelection.selectedDate.getMonthOfYear(), dateSelection.selectedDate.getDayOfMonth()).toDateTimeAtStartOfDay());
    }

    @Override
    public void injectDependencies(ActivityComponent activityComponent) {
        // The cast assumes the activity component is always an AppComponent2.
        final AppComponent2 component = (AppComponent2) activityComponent;
        this.settings = component.settingsProvider.get();
        this.dataSource = component.glucoseDisplayProvider.get();
        this.viewModel = component.accountProvider.get();
        final GlucoseFormatter formatter = component.glucoseFormatterProvider.get();
        this.timeZoneProvider = component.sessionProvider.get();
        this.userPreferences = component.userPreferencesProvider.get();
    }

    @Override
    public ConsentCallback<ReportRequest> createPeriodObservable() {
        // Each new current date becomes a fresh report request through PeriodMapper.
        return currentDateSubject.map(PeriodMapper.INSTANCE);
    }

    @Override
    public void t0(final Bundle bundle) {
        this.T = true;
        final View v = this.V;
        final Object[] array = {v};
        final Logger.LogChannel logger = Logger.channel;
        logger.log("View: %s", array);
        // The views are looked up only when V is non-null.
        if (v != null) {
            this.glucoseLineChart = (LLLineChartView) v.findViewById(com.jaldalin.app.us.R.id.glucose_line_chart);
            this.datePicker = (ImageView) v.findViewById(com.jaldalin.app.us.R.id.date_picker);
            this.datePickerBar = (LinearLayout) v.findViewById(com.jaldalin.app.us.R.id.date_picker_bar);
            this.exitButton2 = (ImageButton) v.findViewById(com.jaldalin.app.us.R.id.exit_button);
            this.forwardButton2 = (ImageButton) v.findViewById(com.jaldalin.app.us.R.id.forward_button);
        }
        logger.log("backButton: %s", this.exitButton2);
        logger.log("forwardButton: %s", this.forwardButton2);
        this.exitButton2.setOnClickListener(new ExitClickListener(this));
        this.forwardButton2.setOnClickListener(new ForwardClickListener(this));
        Stream.of(new ImageButton[]{this.exitButton, this.forwardButton}).map(ButtonMapper.MAPPER).forEach(ButtonVisibility.CONSUMER);

        LocalDate serializable = null;
        if (bundle != null) {
            serializable = (LocalDate) bundle.getSerializable("DailySummaryCurrentDay");
        }
        // A saved day restores the selection; without one, the selection starts at today.
        this.setCurrentDate((serializable != null) ? serializable.toDateTimeAtStartOfDay() : this.today);
    }

    @Override
    public void onReportResumed() {
        GlucoseGraphBinder.setupChart(this.R(), this.glucoseLineChart, null);
        this.datePicker.setVisibility(0);
        this.statsTimeBar.setVisibility(8);
        // The end is the start of tomorrow, so the whole of today falls inside the 90-day range.
        final DateTime minus = today.minusDays(89);
        final DateTime plus = today.plusDays(1);
        final LocalDate toLocalDate = minus.toLocalDate();
        final LocalDate toLocalDate2 = plus.toLocalDate();

        final ConsentCallback previousNextObservable = ColorUtils.clicks(this.datePickerBar).subscribeOn(SchedulerProvider.mainThread());
        final ReportRequest reportRequest = new ReportRequest(minus, plus, Period.hours(24), 7, TimeZoneMode.LOCAL);
        final ValueObservable<ReportRequest> valueObservable = new ValueObservable<>(reportRequest);
        final ConsentCallback timeRangeObservable = valueObservable
                .flatMap(new ReportLoader(this), false, Integer.MAX_VALUE)
                .flatMap(MergedSourcesMapper.INSTANCE, false, Integer.MAX_VALUE);

        final WorkScheduler ioScheduler = SchedulerHolder.IO_SCHEDULER;

        // Each date-bar click is combined with the latest loaded data. Work runs on IO and results
        // arrive on the main thread. The handle is kept so D0 can dispose it.
        this.subscription = ConsentCallback.combine(previousNextObservable, timeRangeObservable.subscribeOn(ioScheduler), ReportCombiner.INSTANCE).map(new DateRangeMapper(toLocalDate, toLocalDate2)).subscribeOn(ioScheduler).observeOn(SchedulerProvider.mainThread())
                .subscribe(new ReportSubscriber(this, toLocalDate, toLocalDate2), Functions.e, Functions.c);
    }

    @Override
    public ConsentCallback<Pair2> createReportObservable(final ReportRequest reportRequest) {
        final GraphType daily = GraphType.DAILY;
        final Duration duration = daily.getDuration();
        // From the request, only its end time shapes the graph.
        final DateTime end = reportRequest.getEndTime();
        reportRequest.period.getDays();
        final double floatValue = this.dataSource.upperLimit.get();
        final double floatValue2 = this.dataSource.lowerLimit.get();
        final GlucoseUnit unit = this.dataSource.getUnit();
        final DataManager viewModel = this.viewModel;
        final GraphContext.GraphFactory companion = GraphContext.Companion;
        final GraphData graphData = companion.createGraph(daily, end, floatValue, floatValue2, null, null, unit, duration, viewModel);
        // The window here is recomputed from the current date in the default zone, separate from
        // the `today` field.
        final LocalDate currentDay = new LocalDate(new Date(), DateTimeZone.forTimeZone(TimeZone.getDefault()));
        final DateTime startOfDay = currentDay.minusDays(89).toDateTimeAtStartOfDay();
        final DateTime rangeEnd = currentDay.plusDays(1).toDateTimeAtStartOfDay();
        final Boolean false1 = false;
        final Iterable<TimedRecord> indexTagger = xn3.T((Iterable)viewModel.getTimedRecords(startOfDay, rangeEnd, false1, false1), new IndexTagger<Object>(0));
        final List a2 = viewModel.getActivationResults(startOfDay, rangeEnd, false1, false1);
        final Iterable<ActivationResult> iterable = xn3.T(a2, new IndexTagger<Object>(1));
        final Iterable<NoteEntity> collection = viewModel.getNotes(startOfDay, rangeEnd, false1);
        final ArrayList<DateTime> list = new ArrayList<DateTime>(hn3.G(indexTagger, 10));
        for (final TimedRecord timedRecord : indexTagger) {
            gq3.d((Object)timedRecord, "it");
            list.add((DateTime)timedRecord.timestamp);
        }
        final ArrayList<DateTime> list2 = new ArrayList<DateTime>(hn3.G(iterable, 10));
        for (final ActivationResult activationResult : iterable) {
            gq3.d((Object)activationResult, "it");
            list2.add((DateTime)activationResult.timestamp);
        }
        final List<DateTime> k = xn3.K(list, list2);
        gq3.d((Object)collection, "notes");
        final ArrayList<DateTime> list3 = new ArrayList<DateTime>(hn3.G(collection, 10));
        for (final NoteEntity noteEntity : collection) {
            gq3.d((Object)noteEntity, "it");
            list3.add(ColorUtils.toDateTime(noteEntity, true));
        }
        // The timestamps of records, activation results and notes are joined into one list before
        // being reduced to days.
        final List<DateTime> ts = xn3.K(k, list3);
        // The set keeps one entry per calendar day in first-seen order. Example: entries at 08:00
        // and 21:00 on the same day give a single date.
        final Set<LocalDate> set = new LinkedHashSet<LocalDate>();
        final Iterator<DateTime> iterator3 = ts.iterator();
        while (iterator3.hasNext()) {
            final LocalDate toLocalDate = iterator3.next().withTimeAtStartOfDay().toLocalDate();
            gq3.d((Object)toLocalDate, "current.withTimeAtStartOfDay().toLocalDate()");
            set.add(toLocalDate);
        }
        // Only days that have at least one entry reach the calendar model.
        final CalendarModel model = new CalendarModel(xn3.Y((Iterable)set));
        gq3.e((Object)model, "pageModel");
        final Context r = this.R();
        final ChartContextHelper.Companion companion2 = ChartContextHelper.Companion;
        gq3.e((Object)r, "context");
        final ChartDataState chartState = GlucoseGraphBinder.Companion.createChartState(r, graphData);
        final CalendarPresenter presenter = new CalendarPresenter(model);
        final DailyReportModel model2 = new DailyReportModel(chartState, presenter);
        // Emits the single report model built above.
        return new ValueObservable<>(model2);
    }

    /**
     * These overrides return resource ids, not counts: an icon, an info message, an info title and
     * a graph label.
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
