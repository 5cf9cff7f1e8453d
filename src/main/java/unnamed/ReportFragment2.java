/*
 * Base fragment for a period-based report screen. Subclasses supply layout and resource ids and
 * renderReport. onResume combines the period chosen in the time RadioGroup, fed into
 * periodSubject, with loadingSubject. The combined stream runs on a background scheduler, is
 * observed on the main thread, and drives three subscriptions: the report body, the share and
 * header state, and the date header text. Those subscriptions are disposed and recreated on each
 * resume and disposed in onDestroyView. Views may be absent from a layout, so every use of a view
 * field is null-checked.
 */
package unnamed;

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

import com.jaldalin.app.us.R;
import com.torvodor.app.ui.stats.DataRequest;
import com.torvodor.app.ui.widget.LoadingLayout;
import com.torvodor.app.ui.widget.TimeZoneMode;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.io.File;
import java.util.Objects;
import java.util.regex.Pattern;

import org.joda.time.Period;

public abstract class ReportFragment2 extends BaseFragment2 {
  public TextView daysOfData;
  public ReportManager reportManager;

  static {
    Period.days(0);
    Period.days(1);
  }

  public static final Period WEEK_PERIOD = Period.days(7);
  public static final Period TWO_WEEKS_PERIOD = Period.days(14);
  public static final Period MONTH_PERIOD = Period.days(30);
  public static final Period THREE_MONTHS_PERIOD = Period.days(90);

  public static final Pattern RANGE_SEPARATOR_PATTERN = Pattern.compile(" - ", Pattern.LITERAL);
  public static final Pattern SPACED_SLASH_PATTERN = Pattern.compile(" / ", Pattern.LITERAL);
  public static final Pattern SPACE_PATTERN = Pattern.compile(" ");
  public static final Pattern SLASH_PATTERN = Pattern.compile("/");

  public LoadingLayout loadingLayout;
  public ChartManager chartManager;
  public StatsManager statsManager;
  public String title = "";

  public final ValueSubject<Period> periodSubject = ValueSubject.create();
  public final ValueSubject<Boolean> loadingSubject = ValueSubject.createDefault(Boolean.TRUE);
  public TextView dateHeader;

  public Disposable reportSubscription;
  public TextView notEnoughData;
  public final TimeZoneMode timeZoneMode;
  public ImageView shareButton;

  public Disposable dateSubscription;
  public Disposable headerSubscription;
  public int selectedIndex = 0;
  public Single<DataSourceBundle> stateSubject;
  public RadioGroup timeGroup;
  public ImageView infoButton;
  public final DataRequest dataRequest;
  public View rootView;
  public View shareAndInfoBar;

  public ReportFragment2(DataRequest dataRequest, TimeZoneMode timeZoneMode) {
    this.dataRequest = dataRequest;
    this.timeZoneMode = timeZoneMode;
  }

  public abstract int getLayoutResId();

  public abstract int getTitleResId();

  public abstract int getHeaderResId();

  public abstract int getChartResId();

  public abstract int getDaysResId();

  /**
   * Any id other than the three listed falls to the 90-day period. That includes -1, which
   * RadioGroup reports when nothing is checked.
   */
  public static Period periodForId(int id) {
    switch (id) {
      case R.id.time7:
        return WEEK_PERIOD;
      case R.id.time14:
        return TWO_WEEKS_PERIOD;
      case R.id.time30:
        return MONTH_PERIOD;
      default:
        return THREE_MONTHS_PERIOD;
    }
  }

  /**
   * Returns the view's previous visibility, or 8 (View.GONE) when there is no view.
   */
  public int setViewVisibility(View view, int visibility) {
    if (view != null) {
      int prevState = view.getVisibility();
      view.setVisibility(visibility);
      return prevState;
    }
    return 8;
  }

  /**
   * Only the NORMAL state enables sharing and shows notEnoughData. Any other state hides
   * daysOfData, disables sharing and hides notEnoughData.
   */
  public final void setLoadingState(LoadingLayout.State state) {
    LoadingLayout.State normalState = LoadingLayout.State.NORMAL;
    LoadingLayout loadingLayout = this.loadingLayout;
    if (loadingLayout != null) {
      loadingLayout.setState(state);
    }
    TextView textView = this.daysOfData;
    if (textView != null && state != normalState) {
      textView.setVisibility(View.GONE);
    }
    ImageView imageView = shareButton;
    if (imageView != null) {
      imageView.setEnabled(state == normalState);
    }
    TextView textView2 = this.notEnoughData;
    if (textView2 != null) {
      textView2.setVisibility(state == normalState ? 0 : 8);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(getLayoutResId(), container, false);
    // View fields are bound only when inflation yields a view; otherwise they remain null.
    if (rootView != null) {
      ImageButton backButton = rootView.findViewById(R.id.exit_button);
      ImageButton forwardButton = rootView.findViewById(R.id.forward_button);
      View dateBar = rootView.findViewById(R.id.dateBar);
      dateHeader = rootView.findViewById(R.id.date_header);
      timeGroup = rootView.findViewById(R.id.time_group);
      daysOfData = rootView.findViewById(R.id.days_of_data);
      loadingLayout = rootView.findViewById(R.id.chartLoadingView);
      shareButton = rootView.findViewById(R.id.share);
      LinearLayout timeBar = rootView.findViewById(R.id.stats_time_bar);
      shareAndInfoBar = rootView.findViewById(R.id.stats_share_and_info_bar);
      notEnoughData = rootView.findViewById(R.id.not_enough_data);
      infoButton = rootView.findViewById(com.jaldalin.app.us.R.id.info);
    }
    if (infoButton != null) {
      infoButton.setOnClickListener(new ReportsInfoClickListener(this));
    }
    // The superclass result is ignored, and the view inflated here is what is returned.
    super.onCreateView(inflater, container, savedInstanceState);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    // All three subscriptions are released so that none outlives the view it updates.
    ColorUtils.dispose(reportSubscription);
    ColorUtils.dispose(headerSubscription);
    ColorUtils.dispose(dateSubscription);
    this.called = true;
  }

  public void disableShareButton() {
    if (shareButton != null) {
      shareButton.setEnabled(false);
    }
  }

  @Override
  public void onResume() {
    Logger instance = Logger.instance;
    Object[] objects = new Object[0];
    instance.info("ChartLoadingFragment:onResume()", objects);
    onBeforeLoad();
    LoadingLayout loadingLayout = this.loadingLayout;
    if (loadingLayout != null) {
      // The retry action is attached on every resume, before the streams are built.
      loadingLayout.setRetryAction(new TrueSignalTask(this));
    }
    // This combined Single feeds all three subscriptions below, and each one maps or chains it
    // separately.
    Single rk = Single
        .combineLatest(this.loadingSubject, buildReportObservable(), ReportCombiner.INSTANCE)
        .subscribeOn(Schedulers.background)
        .observeOn(AndroidSchedulers.mainThread());
    ResultConsumer<Object> objectResultConsumer = Functions.d;
    Action action = Functions.c;
    // Subscriptions from an earlier resume are released before new ones are made, so repeated
    // resumes do not stack subscribers.
    ColorUtils.dispose(reportSubscription);
    ColorUtils.dispose(headerSubscription);
    ColorUtils.dispose(dateSubscription);
    // Each emission passes through ReportLoadingConsumer and DataRequestConsumer side effects. It
    // is then flat-mapped by ReportPeriodMapper into the DataSourceBundle stream, with no
    // concurrency limit.
    this.stateSubject = rk.doOnEach(new ReportLoadingConsumer(this), objectResultConsumer, action, action)
            .doOnEach(DataRequestConsumer.INSTANCE, objectResultConsumer, action, action).flatMap(new ReportPeriodMapper(this), false, Integer.MAX_VALUE);
    this.reportSubscription = this.stateSubject.subscribe(new ReportSuccessConsumer(this), new ReportErrorConsumer(this), action);
    this.headerSubscription = rk.map(new ReportMapper(this)).subscribe(new ReportStateConsumer(this), ChartLoadErrorConsumer.INSTANCE, action);
    TextView textView = this.dateHeader;
    if (textView != null) {
      textView.setTypeface(Typeface.createFromAsset(requireActivity().getAssets(), "fonts/SourceSansPro-Semibold.ttf"));
      TextView textView2 = this.dateHeader;
      // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension is applied as raw pixels.
      textView2.setTextSize(0, getResources().getDimension(R.dimen.text_size_report_header));
      TextView textView3 = this.dateHeader;
      // The header text is produced by formatTitle from each ReportState and written into the
      // TextView.
      this.dateSubscription = rk.map((Function2<ReportState, String>) this::formatTitle).to(RxViews.textObserver(textView3)).subscribe(textView3::setText, Functions.e, action);
    }
    RadioGroup radioGroup = this.timeGroup;
    if (radioGroup != null) {
      radioGroup.setOnCheckedChangeListener(new TimeGroupCheckListener(this));
      // The initial period is pushed only after every subscription exists and only when the
      // RadioGroup is present. For example, if time14 is checked, the 14-day period is sent.
      periodSubject.onNext(periodForId(timeGroup.getCheckedRadioButtonId()));
    }
    this.called = true;
  }

  public void onBeforeLoad() {
  }

  /**
   * The click listener captures this reportState, so sharing uses the state current when the
   * button was last enabled.
   */
  public void enableShareButton(ReportState reportState) {
    ImageView imageView = this.shareButton;
    if (imageView != null) {
      imageView.setEnabled(true);
      imageView.setOnClickListener(new ShareReportClickListener(this, reportState));
    }
  }

  public abstract void renderReport(DataSourceBundle reportState);

  public Single<ReportState> buildReportObservable() {
    ValueSubject<Period> obs = periodSubject;
    Objects.requireNonNull(obs);
    // Each Period emitted by periodSubject is mapped to a ReportState by PeriodMapper.
    return new ObservableWrap<Period>(obs).map(new PeriodMapper(this));
  }

  public final File getReportsDirectory() {
    File cacheDir = requireContext().getCacheDir();
    File reportsDir = new File(cacheDir.getPath() + "/reports/");
    // The directory is created if missing. Otherwise its direct entries are deleted, so every call
    // returns an emptied cache/reports directory.
    if (!reportsDir.exists()) {
      reportsDir.mkdir();
    } else {
      File[] files = reportsDir.listFiles();
      if (files != null) {
        for (File f : files) {
          f.delete();
        }
      }
    }
    return reportsDir;
  }
}
