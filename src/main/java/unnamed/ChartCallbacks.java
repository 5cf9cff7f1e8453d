/*
 * Abstract chart fragment that turns a selected date and time period into chart loads.
 * currentDateSubject and periodSubject combine into a ReportRequest, which is then combined with
 * enabledSubject. onResume subscribes to that stream, so each request shows the loading state on
 * the main thread, builds a ChartViewState on the io scheduler, then returns to the main thread to
 * draw it. Subclasses supply the layout, graph type, padding and item counts. Chart taps go to the
 * host ChartListener, which is held between onAttach and onDetach.
 */
package unnamed;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.core.Observable;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvodor.app.core.alarms.AlarmsPatchInformation;
import com.torvodor.app.formatters.GlucoseFormatter;
import com.torvodor.app.ui.charts.components.llLineChart.LLLineChartView;
import com.torvodor.app.ui.charts.types.GraphType;
import com.torvodor.app.ui.widget.LoadingLayout;
import com.torvodor.app.ui.widget.TimeZoneMode;
import com.torvodor.app.ui.widget.mpchart.datadecorators.NoteBalloonFrame;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.torvodor.app.database.NoteEntity;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Date;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.Period;

public abstract class ChartCallbacks extends BaseFragment2 implements OnChartValueSelectedListener {

    /**
     * Flag 16 is Pattern.LITERAL, so these separators match as plain text rather than as regular
     * expressions.
     */
    public static final Pattern SEPARATOR_DASH = Pattern.compile(" - ", 16);
    public static final Pattern SEPARATOR_SLASH = Pattern.compile(" / ", 16);
    public static final Pattern SPACE = Pattern.compile(" ");
    public static final Pattern SLASH = Pattern.compile("/");

    static {
        Period.days(0);
    }

    public static final Period ONE_DAY = Period.days(1);
    public static final Period ONE_WEEK = Period.days(7);
    public static final Period TWO_WEEKS = Period.days(14);
    /**
     * ONE_MONTH is a fixed 30 days, not a calendar month.
     */
    public static final Period ONE_MONTH = Period.days(30);
    public static final Period NINETY_DAYS = Period.days(90);
    public GlucoseDisplaySettings glucoseDisplay;
    public Disposable chartSubscription;
    public LoadingLayout chartLoadingLayout;
    public TextView daysOfDataView;
    public TextView dateHeader;
    public Disposable dateHeaderSubscription;
    public LLLineChartView chartView;
    public Observable<ChartViewState> chartObservable;
    public GlucoseAlarmsManager notifier;
    public DataManager account;
    public TextView notEnoughDataView;
    public RadioGroup timeGroup;
    public GlucoseFormatter glucoseFormatter;
    public ImageView shareButton;
    public View rootView;
    public SensorDataSource user;
    public NavigationHelper session;
    public Disposable headerSubscription;
    public ImageView infoButton;
    public ChartListener chartListener = null;
    public final BehaviorSubject<DateTime> currentDateSubject = BehaviorSubject.create();
    public final BehaviorSubject<Period> periodSubject = BehaviorSubject.create();
    public final BehaviorSubject<Boolean> enabledSubject = BehaviorSubject.createDefault(Boolean.TRUE);

    /**
     * Seeds currentDateSubject with the current time, since combineLatest in
     * createPeriodObservable emits nothing until each of its sources has a value.
     */
    public ChartCallbacks() {
        final DateTime dateTime = new DateTime(new Date());
        final Object[] array = { dateTime };
        Logger.channel.debug("========== Setting currentDate to %s", array);
        this.currentDateSubject.onNext(dateTime);
    }

    /**
     * Maps a time_group radio button id to its Period. Any other id, including -1 when no button
     * is checked, falls back to ONE_DAY. Example: the time30 button gives ONE_MONTH, 30 days.
     */
    public static Period periodForId(final int checkedId) {
        Period period;
        switch (checkedId) {
            case com.jaldalin.app.us.R.id.time14: {
                period = TWO_WEEKS;
                break;
            }
            case com.jaldalin.app.us.R.id.time30: {
                period = ONE_MONTH;
                break;
            }
            case com.jaldalin.app.us.R.id.time7: {
                period = ONE_WEEK;
                break;
            }
            case com.jaldalin.app.us.R.id.time90: {
                period = NINETY_DAYS;
                break;
            }
            default: {
                period = ONE_DAY;
                break;
            }
        }
        return period;
    }

    public abstract GraphType getGraphType();

    public abstract int getDefaultItemCount();

    public abstract int getMaxItemCount();

    public void onChartLoaded(final ChartViewState chartViewState) {
        this.updateChart(chartViewState);
    }

    public abstract int getLayoutResId();

    public abstract int getChartPadding();

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // Inflated without attaching, since the fragment framework adds the returned view to its
        // container.
        this.rootView = layoutInflater.inflate(this.getLayoutResId(), viewGroup, false);
        this.chartView = (LLLineChartView)this.rootView.findViewById(com.jaldalin.app.us.R.id.glucose_line_chart);
        final ImageButton exitButton = (ImageButton)this.rootView.findViewById(com.jaldalin.app.us.R.id.exit_button);
        final ImageButton forwardButton = (ImageButton)this.rootView.findViewById(com.jaldalin.app.us.R.id.forward_button);
        this.rootView.findViewById(com.jaldalin.app.us.R.id.dateBar);
        this.dateHeader = (TextView)this.rootView.findViewById(com.jaldalin.app.us.R.id.date_header);
        this.timeGroup = (RadioGroup)this.rootView.findViewById(com.jaldalin.app.us.R.id.time_group);
        this.daysOfDataView = (TextView)this.rootView.findViewById(com.jaldalin.app.us.R.id.days_of_data);
        this.chartLoadingLayout = (LoadingLayout)this.rootView.findViewById(com.jaldalin.app.us.R.id.chartLoadingView);
        this.shareButton = (ImageView)this.rootView.findViewById(com.jaldalin.app.us.R.id.share);
        final LinearLayout statsTimeBar = (LinearLayout)this.rootView.findViewById(com.jaldalin.app.us.R.id.stats_time_bar);
        this.rootView.findViewById(com.jaldalin.app.us.R.id.stats_share_and_info_bar);
        this.notEnoughDataView = (TextView)this.rootView.findViewById(com.jaldalin.app.us.R.id.not_enough_data);
        this.infoButton = (ImageView)this.rootView.findViewById(com.jaldalin.app.us.R.id.info);
        // The info listener receives the subclass's padding, maximum item count and default item
        // count; layouts without an info view skip it.
        if (this.infoButton != null) {
            this.infoButton.setOnClickListener(new InfoClickListener(this, getChartPadding(), getMaxItemCount(), getDefaultItemCount()));
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Disposes each stream subscription set up in onResume, so none keeps updating views after
        // they are gone.
        if (this.chartSubscription != null) this.chartSubscription.dispose();
        if (this.headerSubscription != null) this.headerSubscription.dispose();
        if (this.dateHeaderSubscription != null) this.dateHeaderSubscription.dispose();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so selection callbacks no longer reach it after detaching.
        this.chartListener = null;
    }

    @Override
    public void onNothingSelected() {
        // The balloon frame is looked up in the activity, not in rootView, and may be absent.
        final NoteBalloonFrame referenceView = (NoteBalloonFrame)this.requireActivity().findViewById(com.jaldalin.app.us.R.id.note_balloon_frame);
        if (referenceView != null) {
            referenceView.setReferenceView(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.channel.debug("onResume()", new Object[0]);
        // Resets the chart with no model before any data arrives.
        GlucoseGraphBinder.setupChart(this.requireContext(), this.chartView, null);
        if (this.chartLoadingLayout != null) {
            // Retry pushes TRUE into enabledSubject again, which makes the combined stream re-emit
            // the latest request and reload.
            this.chartLoadingLayout.setRetryAction(this::onReportResumed);
        }
        // Only the request from the combined pair is kept; enabledSubject just acts as a trigger.
        // Each subscriber below gets its own subscription to the subjects, and BehaviorSubject
        // replays its latest value to each one, so all three see the current request.
        final Observable<ReportRequest> reportRequests = Observable.combineLatest(this.enabledSubject, this.createPeriodObservable(), (enabled, request) -> request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // LOADING is set on the main thread, buildChartState runs on the io scheduler so graph
        // building stays off the main thread, and the result comes back to the main thread for
        // drawing.
        this.chartObservable = reportRequests.doOnNext(request -> updateViewsForState(LoadingLayout.State.LOADING)).doOnNext(request -> Logger.channel.debug("Chart request %s", request)).observeOn(Schedulers.io()).map(this::buildChartState).observeOn(AndroidSchedulers.mainThread());
        // onResume can run many times, so earlier subscriptions are disposed before new ones
        // replace them.
        if (this.chartSubscription != null) this.chartSubscription.dispose();
        if (this.headerSubscription != null) this.headerSubscription.dispose();
        if (this.dateHeaderSubscription != null) this.dateHeaderSubscription.dispose();
        this.chartSubscription = this.chartObservable.subscribe(state -> {
            // NORMAL is applied before onChartLoaded, so when a model exists updateChart can hide
            // the not-enough-data view that this state has just made visible.
            updateViewsForState(LoadingLayout.State.NORMAL);
            onChartLoaded(state);
        }, new ChartErrorHandler(this));
        this.headerSubscription = reportRequests.map(request -> request.period).subscribe(period -> Logger.channel.debug("Chart period %s", period), error -> Logger.channel.error(error, "Error updating chart period", new Object[0]));
        if (this.dateHeader != null) {
            // Text size unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension because
            // it returns pixels.
            this.dateHeader.setTypeface(Typeface.createFromAsset(this.requireActivity().getAssets(), "fonts/SourceSansPro-Semibold.ttf"));
            this.dateHeader.setTextSize(0, this.getResources().getDimension(com.jaldalin.app.us.R.dimen.text_size_report_header));
            // The header shows the request's end date, formatted by DateUtils for the device
            // locale.
            this.dateHeaderSubscription = reportRequests.map(request -> android.text.format.DateUtils.formatDateTime(requireContext(), request.getEnd().getMillis(), android.text.format.DateUtils.FORMAT_SHOW_DATE)).subscribe(this.dateHeader::setText, error -> Logger.channel.error(error, "Error updating date header", new Object[0]));
        }
        if (this.timeGroup != null) {
            // Each checked change pushes a new period, and the next line pushes the current
            // selection once so that a first request is made. Without a time_group, periodSubject
            // never gets a value and no request is ever built.
            this.timeGroup.setOnCheckedChangeListener((group, checkedId) -> this.periodSubject.onNext(periodForId(checkedId)));
            this.periodSubject.onNext(periodForId(this.timeGroup.getCheckedRadioButtonId()));
        }
    }

    @Override
    public void onValueSelected(final Entry groupEntry, final Highlight highlight) {
        // Only entries carrying a PlotElement or a BalloonModel as data lead to a callback, and
        // only while a ChartListener is attached.
        if (groupEntry != null && highlight != null) {
            final Object[] array = { groupEntry.getX(), groupEntry.getY() };
            Logger.channel.debug("Entry Selected: %f, %f", array);
            final Object data = groupEntry.getData();
            if (data instanceof PlotElement) {
                final NoteBalloonFrame referenceView = (NoteBalloonFrame)this.requireActivity().findViewById(com.jaldalin.app.us.R.id.note_balloon_frame);
                // Selecting a reading clears any balloon reference first, and only valid markers
                // are forwarded.
                if (referenceView != null) {
                    referenceView.setReferenceView(null);
                }
                final PlotElement noteMarker = (PlotElement)groupEntry.getData();
                if (noteMarker.isValid() && this.chartListener != null) {
                    this.chartListener.onReadingSelected(noteMarker.getReading(), true);
                }
            }
            else if (data instanceof BalloonModel) {
                final BalloonModel balloonModel = (BalloonModel)data;
                // A balloon is requested only when the model has at least one note.
                if (!balloonModel.getNotes().isEmpty() && this.chartListener != null) {
                    this.chartListener.onBalloonRequested(new NoteBalloonPresenter(balloonModel, highlight, this.chartView, this.requireContext(), this.settings), true);
                }
            }
        }
    }

    public Observable<ReportRequest> createPeriodObservable() {
        // hide() exposes the subjects as plain observables. A change of either date or period
        // builds a fresh ReportRequest from the latest pair, always in local time zone mode.
        return Observable.combineLatest((this.currentDateSubject).hide(), (this.periodSubject).hide(), (date, period) -> new ReportRequest(null, date, period, 1, TimeZoneMode.LOCAL));
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host activity receives chart callbacks only if it implements ChartListener;
        // otherwise chartListener stays null and taps are ignored.
        if (context instanceof ChartListener) {
            this.chartListener = (ChartListener)context;
        }
    }

    /**
     * Runs on the io scheduler when reached through the chart stream. The present and clear alarm
     * thresholds are passed to the graph only when patch information exists, its family is
     * systemE, it is not deactivated and that alarm is enabled; otherwise they are null.
     * Thresholds are rounded to the nearest whole number, so 72.5 becomes 73.
     */
    public ChartViewState buildChartState(final ReportRequest reportRequest) {
        final AlarmsPatchInformation.Family systemE = AlarmsPatchInformation.Family.systemE;
        final Object[] array = { reportRequest.getEnd().toString() };
        Logger.channel.debug("\n\n--------  Loading model -> %s", array);
        final GraphType graphType = this.getGraphType();
        final DateTime dateTime = reportRequest.getEnd();
        final float targetHigh = this.glucoseDisplay.highTarget();
        final float targetLow = this.glucoseDisplay.lowTarget();
        final AlarmsState alarmSystemState = this.notifier.getAlarmSystemState();
        final AlarmsPatchInformation patchInformation = alarmSystemState.patchInformation;
        Integer presentThreshold;
        if (patchInformation != null && patchInformation.family == systemE && !patchInformation.deactivated && alarmSystemState.presentAlarm.enabled) {
            presentThreshold = Math.round(alarmSystemState.presentAlarm.threshold);
        }
        else {
            presentThreshold = null;
        }
        // Alarm system state is read again here, so the clear threshold comes from a second read
        // of the notifier.
        final AlarmsState alarmSystemState2 = this.notifier.getAlarmSystemState();
        final AlarmsPatchInformation patchInformation2 = alarmSystemState2.patchInformation;
        Integer clearThreshold;
        if (patchInformation2 != null && patchInformation2.family == systemE && !patchInformation2.deactivated && alarmSystemState2.clearAlarm.enabled) {
            clearThreshold = Math.round(alarmSystemState2.clearAlarm.threshold);
        }
        else {
            clearThreshold = null;
        }
        final GraphData buildGraphData = GraphContext.Companion.createGraph(graphType, dateTime, (double)targetHigh, (double)targetLow, presentThreshold, clearThreshold, this.glucoseDisplay.getUnit(), this.getGraphType().getDuration(), this.account);
        // No graph data yields a state with a null model, which updateChart shows as not enough
        // data.
        if (buildGraphData == null) {
            return new ChartViewState(null, null, null, -1);
        }
        final ChartModelHolder buildChartData = GlucoseGraphBinder.Companion.buildChartData(this.requireContext(), buildGraphData);
        final ActivationResult<DateTime> firstOrNull = buildGraphData.getFirstScanTime();
        // The first scan time, when present, is carried in the state; both branches pass -1 as the
        // last argument.
        if (firstOrNull != null) {
            return new ChartViewState(buildChartData, firstOrNull, null, -1);
        }
        return new ChartViewState(buildChartData, null, null, -1);
    }

    public void onReportResumed() {
        // Re-emits TRUE so the combined request stream fires again with its latest request.
        this.enabledSubject.onNext(Boolean.TRUE);
    }

    public void updateChart(final ChartViewState chartViewState) {
        // With a model, the chart is rebuilt, this fragment becomes its selection listener and the
        // not-enough-data view is hidden.
        if (chartViewState.model != null) {
            final Object[] array = { chartViewState.dayCount };
            final Logger.LogChannel channel = Logger.channel;
            channel.debug("Updating chart with %d days of data", array);
            GlucoseGraphBinder.setupChart(this.requireContext(), this.chartView, chartViewState.model);
            this.chartView.setOnChartValueSelectedListener(this);
            if (this.notEnoughDataView != null) {
                this.notEnoughDataView.setVisibility(View.GONE);
            }
            // X values are read as epoch milliseconds so the shown date range can be logged.
            channel.debug("-- Chart xAxis %s to %s", new DateTime((long)this.chartView.getLineData().getXMin()).toString(), new DateTime((long)this.chartView.getLineData().getXMax()).toString());
        }
        else {
            // A null model clears the chart and shows the not-enough-data view.
            this.chartView.setViewModel(null);
            if (this.notEnoughDataView != null) {
                this.notEnoughDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The loading layout takes the state as given. Share is enabled only in NORMAL, and the
     * not-enough-data view is visible in NORMAL and gone otherwise, until updateChart hides it for
     * a loaded model.
     */
    public final void updateViewsForState(final LoadingLayout.State state) {
        final LoadingLayout.State normal = LoadingLayout.State.NORMAL;
        if (this.chartLoadingLayout != null) {
            this.chartLoadingLayout.setState(state);
        }
        // Only ever hidden here; this method never makes it visible again.
        if (this.daysOfDataView != null && state != normal) {
            this.daysOfDataView.setVisibility(View.GONE);
        }
        if (this.shareButton != null) {
            this.shareButton.setEnabled(state == normal);
        }
        if (this.notEnoughDataView != null) {
            this.notEnoughDataView.setVisibility(state == normal ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Host callbacks for chart taps: a note balloon request or a selected reading.
     */
    public interface ChartListener {
        void onBalloonRequested(final NoteBalloonPresenter p0, final boolean p1);

        void onReadingSelected(final ReadingHolder<DateTime> p0, final boolean p1);
    }
}
