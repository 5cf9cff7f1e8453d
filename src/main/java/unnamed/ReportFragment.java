package unnamed;

import kotlinx.coroutines.CoroutineScope;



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

import com.torvodor.app.ui.widget.LoadingLayout;
import com.torvodor.app.util.CoroutineUtils;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.io.File;
import java.util.Objects;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * Base for report screens. A period stream drives the chart pipeline and the date header.
 * Subclasses supply getLayoutResId, createReportObservable and renderReport.
 */
public abstract class ReportFragment extends BaseFragment2 {

    public ImageButton exitButton;
    public ImageButton forwardButton;
    public RadioGroup timeGroup;

    public NavigationHelper timeZoneProvider;
    public TextView dateHeader;
    public ReportManager dataSource;
    public SensorDataSource formatter;
    public ReportSettings reportSettings;

    public Subscription chartSubscription;
    public Subscription headerSubscription;
    public ConsentCallback<Pair2> chartObservable;
    public final Subject<DateTime> currentDateSubject = Subject.create();
    public final Subject<Period> periodSubject = Subject.create();
    public final Subject<Boolean> enabledSubject = Subject.createDefault(true);

    public TextView daysOfDataView;
    public LoadingLayout chartLoadingLayout;
    public ImageView shareButton;
    public LinearLayout statsTimeBar;
    public View statsShareAndInfoBar;
    public TextView notEnoughDataView;
    public TextView chartSummaryView;
    public ImageView infoButton;
    public View rootView;

    public CoroutineScope logger = CoroutineUtils.c("LLReportFragment");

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
        // Seeds currentDateSubject with the current time when the fragment is constructed.
        setCurrentDate(new DateTime());
    }

    /**
     * Maps a time_group button id to its period. Any other id falls back to ONE_DAY, including the
     * -1 that RadioGroup reports when nothing is checked.
     */
    public static Period periodForId(int id) {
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
        // A missing view counts as already GONE, and nothing is changed.
        if (view != null) {
            int prevVisibility = view.getVisibility();
            view.setVisibility(visibility);
            return prevVisibility;
        } else {
            return View.GONE;
        }
    }

    @Override
    public View C0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.C0(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }

    /**
     * Only NORMAL enables sharing and shows notEnoughDataView. Every other state disables sharing
     * and hides both text views. daysOfDataView is never made visible here.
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
    public void D0() {
        // Disposes the chart and header subscriptions created in P0.
        CoroutineUtils.a(logger, "calling onDestroy() of LLReportFragment");
        RxUtils.dispose(null);
        RxUtils.dispose(chartSubscription);
        RxUtils.dispose(headerSubscription);

        T = true;
    }

    public void onReportResumed() {
    }

    @Override
    public void P0() {
        Logger.root.i("LLReportFragment:onResume()");
        onReportResumed();

        if (chartLoadingLayout != null) {
            chartLoadingLayout.setRetryAction(new RetryAction(this));
        }

        // Shared by the chart pipeline and the header subscription below.
        ConsentCallback<ReportRequest> reportRequests = ConsentCallback.combineLatest(enabledSubject, createPeriodObservable(), CombineFunction.INSTANCE)
                .subscribeOn(SchedulerSource.defaultScheduler)
                .observeOn(SchedulerProvider.mainThread());

        // Each request passes through the start consumer, ReportMapper and the loading consumer,
        // in that order. On an error, RetryFunction decides whether to resubscribe, with a limit
        // of Integer.MAX_VALUE retries.
        chartObservable = reportRequests
                .doOnEach(new ReportStartConsumer(this), Functions.d, Functions.c, Functions.c)
                .doOnEach(ReportMapper.INSTANCE, Functions.d, Functions.c, Functions.c)
                .doOnEach(new ReportLoadingConsumer(this), Functions.d, Functions.c, Functions.c)
                .retry(new RetryFunction(this), false, Integer.MAX_VALUE);

        chartSubscription = chartObservable.subscribe(
                new ReportSuccessConsumer(this),
                new ReportErrorConsumer(this),
                Functions.c);

        // The header font and size are applied, and the header subscription is made, only when the
        // layout has a date_header view.
        if (dateHeader != null) {
            dateHeader.setTypeface(Typeface.createFromAsset(O().getAssets(), "fonts/SourceSansPro-Semibold.ttf"));
            dateHeader.setTextSize(0, f0().getDimension(com.jaldalin.app.us.R.dimen.text_size_report_header));

            headerSubscription = reportRequests.map(new HeaderMapper(this))
                    .subscribe(this.dateHeader::setText, ErrorLogger.INSTANCE, Functions.c);
        }

        if (timeGroup != null) {
            timeGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
            // The period stream is seeded from the checked button only after both subscriptions
            // exist. With nothing checked, the id is -1 and ONE_DAY is used.
            periodSubject.onNext(periodForId(this.timeGroup.getCheckedRadioButtonId()));
        }
        T = true;
    }

    public ConsentCallback<ReportRequest> createPeriodObservable() {
        Objects.requireNonNull(this.periodSubject);
        return new ObservableWrapper<>(this.periodSubject)
                .map(DefaultRangeMapper.INSTANCE);
    }

    /**
     * Returns cache/reports/ and creates it on first use. When the folder already exists, every
     * file in it is deleted first, so callers always get an emptied folder. The results of mkdir
     * and delete are ignored.
     */
    public final File getReportCacheDir() {
        File cacheDir = R().getCacheDir();
        File reportCacheDir = new File(cacheDir.getPath() + "/reports/");
        if (!reportCacheDir.exists()) {
            reportCacheDir.mkdir();
        } else {
            File[] cacheFiles = reportCacheDir.listFiles();
            // listFiles returns null on an I/O error; the folder is then returned untouched.
            // File.delete also leaves non-empty subfolders in place.
            if (cacheFiles != null) {
                for (File reportFile : cacheFiles) {
                    reportFile.delete();
                }
            }
        }
        return reportCacheDir;
    }

    @Override
    public void T0(View view, Bundle savedInstanceState) {
        // With a null view every view field stays null. The methods that touch these views
        // null-check them before use.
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
            infoButton.setOnClickListener(new InfoClickListener(this));
        }

    }

    /**
     * These four return 0 unless a subclass overrides them.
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
    public void F0() {
        T = true;
    }

    @Override
    public void w0(Context activity) {
        super.w0(activity);
        boolean isChartListener = activity instanceof ChartCallbacks.ChartListener;
    }

    public abstract ConsentCallback<Pair2> createReportObservable(ReportRequest period);

    public void setCurrentDate(DateTime dateTime) {
        Logger.root.i("========== Setting currentDate to %s", dateTime);
        currentDateSubject.onNext(dateTime);
    }

}
