/*
 * Base for report screens that let the user pick a period and show a chart for it. onViewCreated
 * binds the views a layout has, and onResume joins the enabled flag with the chosen period into
 * report requests; each request sets the loading state, refreshes the share action and is mapped
 * through ScanResultMapper off the main thread, while the date header follows the same requests.
 * showReport fills the summary views and hands each report to the subclass's renderReport.
 * Subscriptions are rebuilt on every resume and disposed in onDestroyView.
 */
package unnamed;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.core.Observable;

import kotlinx.coroutines.CoroutineScope;



import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvodor.app.ui.widget.LoadingLayout;
import com.torvodor.app.util.CoroutineUtils;


import java.io.File;
import java.util.Objects;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.Period;

public abstract class ReportFragment extends BaseFragment2 {

    public ImageButton exitButton;
    public ImageButton forwardButton;
    public RadioGroup timeGroup;

    public NavigationHelper timeZoneProvider;
    public TextView dateHeader;
    public GlucoseDisplaySettings dataSource;
    public SensorDataSource formatter;
    public DataManager viewModel;

    public Disposable chartSubscription;
    public Disposable headerSubscription;
    public Observable<Pair2> chartObservable;
    /**
     * Replays its latest date to new subscribers; the constructor seeds it with the current time.
     */
    public final BehaviorSubject<DateTime> currentDateSubject = BehaviorSubject.create();
    /**
     * Starts empty, so no request is made until onResume pushes the checked button's period.
     */
    public final BehaviorSubject<Period> periodSubject = BehaviorSubject.create();
    /**
     * Starts true so combineLatest can emit as soon as a period arrives; the combiner ignores its
     * value, so a new flag only repeats the latest request.
     */
    public final BehaviorSubject<Boolean> enabledSubject = BehaviorSubject.createDefault(true);

    public TextView daysOfDataView;
    public LoadingLayout chartLoadingLayout;
    public ImageView shareButton;
    public LinearLayout statsTimeBar;
    public View statsShareAndInfoBar;
    public TextView notEnoughDataView;
    public TextView chartSummaryView;
    public ImageView infoButton;
    public View rootView;

    /**
     * Named scope cancelled in onDestroyView.
     */
    public CoroutineScope logger = CoroutineUtils.createLogger("LLReportFragment");

    /**
     * Called on the main thread with each built report, after showReport has updated the shared
     * views.
     */
    public abstract void renderReport(Pair2 asData);

    public static final Period ONE_DAY = Period.days(1);
    public static final Period ONE_WEEK = Period.days(7);
    public static final Period TWO_WEEKS = Period.days(14);
    public static final Period ONE_MONTH = Period.days(30);
    public static final Period NINETY_DAYS = Period.days(90);

    // Results are not kept
    static {
        Period.days(0);
        Pattern.compile(" - ", Pattern.LITERAL);
        Pattern.compile(" / ", Pattern.LITERAL);
        Pattern.compile(" ");
        Pattern.compile("/");
    }

    public ReportFragment() {
        // Seeding here means any subscriber gets a date right away.
        setCurrentDate(new DateTime());
    }

    public static Period periodForId(int id) {
        // Any other id, including the -1 RadioGroup returns when nothing is checked, falls back to
        // one day.
        switch (id) {
            case com.jaldalin.app.us.R.id.time14:
                return TWO_WEEKS;
            case com.jaldalin.app.us.R.id.time30:
                return ONE_MONTH;
            case com.jaldalin.app.us.R.id.time7:
                return ONE_WEEK;
            case com.jaldalin.app.us.R.id.time90:
                return NINETY_DAYS;
            default:
                return ONE_DAY;
        }
    }

    /*
     * Change view visibility and return previous visibility.
     */
    public int swapVisibility(View view, int visibility) {
        // A null view reports GONE as its previous visibility, so a missing view counts as hidden.
        if (view != null) {
            int prevVisibility = view.getVisibility();
            view.setVisibility(visibility);
            return prevVisibility;
        } else {
            return View.GONE;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflates without attaching; the framework adds the returned root to the container.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }

    /**
     * Each view is skipped when the layout lacks it. Leaving NORMAL hides the days-of-data line
     * and disables sharing; the not-enough-data note shows in NORMAL, and showReport then sets it
     * from the report's state.
     */
    public final void updateViewsForState(LoadingLayout.State state) {
        LoadingLayout.State normalState = LoadingLayout.State.NORMAL;

        if (chartLoadingLayout != null) {
            chartLoadingLayout.setState(state);
        }

        if (daysOfDataView != null) {
            if (state != normalState)
                daysOfDataView.setVisibility(View.GONE);
        }

        if (shareButton != null) {
            shareButton.setEnabled(state == normalState);
        }

        if (notEnoughDataView != null) {
            notEnoughDataView.setVisibility(state == normalState ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Disposes the chart and header subscriptions created in onResume.
        CoroutineUtils.cancel(logger, "calling onDestroy() of LLReportFragment");
        // Disposing keeps results from reaching views that are being torn down.
        if (chartSubscription != null) chartSubscription.dispose();
        if (headerSubscription != null) headerSubscription.dispose();

        super.onDestroyView();
    }

    public void onReportResumed() {
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.root.i("LLReportFragment:onResume()");
        onReportResumed();

        if (chartLoadingLayout != null) {
            chartLoadingLayout.setRetryAction(new TrueSignalTask(this));
        }

        // Earlier chains are disposed first so repeated resumes do not stack duplicate
        // subscriptions.
        if (chartSubscription != null) chartSubscription.dispose();
        if (headerSubscription != null) headerSubscription.dispose();

        // combineLatest emits only once both sources have emitted, then on every change of either,
        // passing on the latest request.
        Observable<ReportRequest> reportRequests = Observable.combineLatest(enabledSubject, createPeriodObservable(), (enabled, request) -> request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // Each request shows the loading state, is logged, and is turned into its report on a
        // background thread; the report comes back to the main thread.
        chartObservable = reportRequests
                .doOnNext(request -> updateViewsForState(LoadingLayout.State.LOADING))
                .doOnNext(request -> shareButton.setOnClickListener(new ScreenshotShareClickListener(this, request)))
                .doOnNext(DataRequestConsumer.INSTANCE)
                .observeOn(Schedulers.io())
                .flatMap(new ScanResultMapper(this), false, Integer.MAX_VALUE)
                .observeOn(AndroidSchedulers.mainThread());

        // Reports go to showReport and errors to ChartErrorConsumer; after an error this chain
        // ends until the next resume rebuilds it.
        chartSubscription = chartObservable.subscribe(
                this::showReport,
                new ChartErrorConsumer(this));

        if (dateHeader != null) {
            // The font comes from the app assets; size unit 0 is TypedValue.COMPLEX_UNIT_PX,
            // matching getDimension, which already returns pixels.
            dateHeader.setTypeface(Typeface.createFromAsset(requireActivity().getAssets(), "fonts/SourceSansPro-Semibold.ttf"));
            dateHeader.setTextSize(0, getResources().getDimension(com.jaldalin.app.us.R.dimen.text_size_report_header));

            // The header subscribes to the same requests, so it changes with each period apart
            // from the chart chain.
            headerSubscription = reportRequests.map(this::dateHeaderText)
                    .subscribe(this.dateHeader::setText, ErrorLogger.INSTANCE);
        }

        if (timeGroup != null) {
            // Each checked change pushes its period and so a new request; the push below covers
            // the button already checked, since the listener fires only on later changes.
            timeGroup.setOnCheckedChangeListener((group, checkedId) -> periodSubject.onNext(periodForId(checkedId)));
            periodSubject.onNext(periodForId(this.timeGroup.getCheckedRadioButtonId()));
        }
    }

    /**
     * Shows a built report: its days of data and summary beside the chart, then the chart itself.
     */
    public void showReport(Pair2 report) {
        updateViewsForState(LoadingLayout.State.NORMAL);
        // Reports without a page view model (the daily graph) show only their chart.
        PageViewModel viewModel = report.getViewModel() instanceof PageViewModel ? (PageViewModel) report.getViewModel() : null;
        // Days of data and summary come only from a PageViewModel, and the summary line hides when
        // the summary is null.
        if (viewModel != null && daysOfDataView != null) {
            daysOfDataView.setText(viewModel.daysOfData);
            daysOfDataView.setVisibility(View.VISIBLE);
        }
        if (viewModel != null && chartSummaryView != null) {
            chartSummaryView.setText(viewModel.summary);
            chartSummaryView.setVisibility(viewModel.summary != null ? View.VISIBLE : View.GONE);
        }
        if (notEnoughDataView != null) {
            // The not-enough-data note shows when the report has no state.
            notEnoughDataView.setVisibility(report.getState() == null ? View.VISIBLE : View.GONE);
        }
        renderReport(report);
    }

    /**
     * The date header of a request: its first and last day.
     */
    public String dateHeaderText(ReportRequest request) {
        // Prints the span from the request's start to end millis as dates with abbreviated months.
        return DateUtils.formatDateRange(requireContext(), request.getRangeStart().getMillis(),
                request.getRangeEnd().getMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }

    public Observable<ReportRequest> createPeriodObservable() {
        Objects.requireNonNull(this.periodSubject);
        // hide() exposes only an Observable, so callers cannot push periods; DefaultRangeMapper
        // turns each period into a request.
        return (this.periodSubject).hide()
                .map(DefaultRangeMapper.INSTANCE);
    }

    /**
     * Returns cacheDir/reports, creating it when absent; when it exists its files are deleted
     * first, so the folder starts empty on each call.
     */
    public final File getReportCacheDir() {
        File cacheDir = requireContext().getCacheDir();
        File reportCacheDir = new File(cacheDir.getPath() + "/reports/");
        if (!reportCacheDir.exists()) {
            reportCacheDir.mkdir();
        } else {
            File[] cacheFiles = reportCacheDir.listFiles();
            // listFiles can return null on an I/O error, hence the check.
            if (cacheFiles != null) {
                for (File reportFile : cacheFiles) {
                    reportFile.delete();
                }
            }
        }
        return reportCacheDir;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViewById returns null for an id the layout lacks, so those view fields stay null.
        if (view != null) {
            this.exitButton = view.findViewById(com.jaldalin.app.us.R.id.exit_button);
            this.forwardButton = view.findViewById(com.jaldalin.app.us.R.id.forward_button);
            view.findViewById(com.jaldalin.app.us.R.id.dateBar);
            this.dateHeader = view.findViewById(com.jaldalin.app.us.R.id.date_header);
            this.timeGroup = view.findViewById(com.jaldalin.app.us.R.id.time_group);

            this.daysOfDataView = view.findViewById(com.jaldalin.app.us.R.id.days_of_data);
            this.chartLoadingLayout = view.findViewById(com.jaldalin.app.us.R.id.chartLoadingView);
            this.shareButton = view.findViewById(com.jaldalin.app.us.R.id.share);
            this.statsTimeBar = view.findViewById(com.jaldalin.app.us.R.id.stats_time_bar);
            this.statsShareAndInfoBar = view.findViewById(com.jaldalin.app.us.R.id.stats_share_and_info_bar);
            this.notEnoughDataView = view.findViewById(com.jaldalin.app.us.R.id.not_enough_data);
            this.chartSummaryView = view.findViewById(com.jaldalin.app.us.R.id.chart_summary);

            this.infoButton = view.findViewById(com.jaldalin.app.us.R.id.info);
        }

        if (infoButton != null) {
            infoButton.setOnClickListener(new ReportsInfoClickListener(this));
        }

    }

    /**
     * These hooks return 0 unless a subclass overrides them.
     */
    public int getChartPadding() {
        return 0;
    }

    public int getDefaultItemCount() {
        return 0;
    }

    public int getMinimumData() {
        return 0;
    }

    public int getMaximumData() {
        return 0;
    }

    public abstract int getLayoutResId();

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        boolean isChartListener = activity instanceof ChartCallbacks.ChartListener;
    }

    public abstract Observable<Pair2> createReportObservable(ReportRequest period);

    /**
     * The subject keeps this date as the latest value for current and later subscribers.
     */
    public void setCurrentDate(DateTime dateTime) {
        Logger.root.i("========== Setting currentDate to %s", dateTime);
        currentDateSubject.onNext(dateTime);
    }

}
