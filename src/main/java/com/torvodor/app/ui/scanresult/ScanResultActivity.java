/*
 * Shows a scan result screen, built from a chart fragment and a detail fragment in the layout, an
 * add-note button, a note balloon frame and an icon button, and closes itself once a deadline
 * passes. The deadline is set at creation to one minute past the scanSession clock. It is saved in
 * the instance state and restored on recreation. A CountDownTimer built in onStart and cancelled
 * in onStop counts down whatever remains of it. Each onPostResume marks the NFC scan channel
 * closed and resubscribes to the chart's graph states. The options menu comes from the class's
 * ValueTag annotation, and its alarm-unavailable item follows the notifier's alarm state,
 * refreshed through onAlarmStateChanged.
 */
package com.torvodor.app.ui.scanresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torvodor.app.core.App;
import com.torvodor.app.core.alarms.AlarmsAvailabilityStatus;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.types.TextToSpeechEnable;
import com.torvodor.app.ui.alarm.activity.AlarmsSettingsActivity;
import com.torvodor.app.ui.help.AlarmTutorialActivity;
import com.torvodor.app.ui.stats.ScanResultChartFragment;
import com.torvodor.app.ui.widget.mpchart.datadecorators.NoteBalloonFrame;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Minutes;

import unnamed.BaseActivity2;
import unnamed.ChartCallbacks;
import unnamed.ColorUtils;
import unnamed.Combiner;
import unnamed.ConsentPrefs;
import unnamed.ActivationResult;
import unnamed.ActivityComponent;
import unnamed.AlarmSettings;
import unnamed.AppComponent2;
import unnamed.Logger;
import unnamed.NoteBalloonPresenter;
import unnamed.ReadingHolder;
import unnamed.ScanResultAccepter;
import unnamed.SpeechController;
import unnamed.ValidityCombiner;
import unnamed.NonActionableIconClickListener;
import unnamed.NavigationClickListener;
import unnamed.ErrorConsumer;
import unnamed.AddNoteClickListener;
import unnamed.AlarmBaseActivity;
import javax.inject.Provider;

/**
 * onCreateOptionsMenu reads this menu resource back reflectively; if the runtime class carries no
 * such annotation, no menu is inflated.
 */
@BaseActivity2.ValueTag(com.jaldalin.app.us.R.menu.alarm_unavailable_menu)
public class ScanResultActivity extends AlarmBaseActivity implements ChartCallbacks.ChartListener {
    public ScanResultChartFragment chartFragment;
    public ScanResultDetailFragment detailFragment;
    /**
     * Created in onStart and set to null in onStop, so it is null while the activity is stopped.
     */
    public CountDownTimer timeoutTimer;

    /**
     * Length of a scan session, added to the current time to set the initial deadline.
     */
    public static final Minutes defaultTimeout = Minutes.ONE;
    /**
     * Absolute time at which the screen finishes; it is kept across recreation under the "timeout"
     * key, so a rotation does not restart the minute.
     */
    public DateTime timeout;
    /**
     * Chart reading selections are ignored on this screen.
     */
    @Override
    public void onReadingSelected(ReadingHolder<DateTime> reading, boolean isManual) {}
    public GlucoseUnit glucoseUnit;

    /**
     * True only when onCreate ran without saved state.
     */
    public boolean firstLaunch;
    public SpeechController speechController;
    /**
     * Replaces the navigation click handler set by the parent with one bound to this activity.
     */
    @Override
    public void setupToolbar() {
        super.setupToolbar();
        getToolbar().setNavigationOnClickListener(new NavigationClickListener(this));
    }
    public Combiner scanPresenter;
    public Provider<TextToSpeechEnable> textToSpeechEnable;
    public AlarmSettings scanSession;
    public ActivationResult<DateTime> selectedTimestamp;
    public NoteEntity selectedNote;
    public Button addNoteButton;
    public NoteBalloonFrame noteBalloonFrame;
    public FloatingActionButton nonActionableIconButton;
    public Disposable chartSubscription;
    public Disposable extraSubscription;
    /**
     * The component must be an AppComponent2 or the cast throws. requireNonNull throws if the
     * component has no app module. scanPresenter is a new ValidityCombiner on each call rather
     * than an injected value.
     */
    @Override
    public void injectDependencies(ActivityComponent component) {
        AppComponent2 appComponent = (AppComponent2) component;
        appComponent.injectActivity(this);
        scanSession = appComponent.contextProvider.get();
        glucoseUnit = appComponent.unitProvider.get();
        Objects.requireNonNull(appComponent.appModule);
        scanPresenter = new ValidityCombiner();
        textToSpeechEnable = appComponent.speechModeProvider;
    }

    /**
     * Rebuilding the menu reruns onCreateOptionsMenu, so the alarm-unavailable item's visibility
     * matches the new state.
     */
    @Override
    public void onAlarmStateChanged() {
        invalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 102, whatever its result code, calls the chart fragment's
        // onReportResumed.
        if (requestCode == 102)
            chartFragment.onReportResumed();

        // For request code 13579 only a log line is written, split four ways: RESULT_OK (-1),
        // RESULT_CANCELED (0), result code 1, and any other value.
        if (requestCode == 13579) {
            if (resultCode == Activity.RESULT_OK) {
                Object[] objArr = new Object[0];
                Logger.tree.log("Changed Doze Settings. User clicked \"Yes\". Request Code: " + requestCode + " ; Result Code: " + resultCode + " ; Data: " + data, objArr);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Object[] objArr2 = new Object[0];
                Logger.tree.log("Changed Doze Settings. User clicked \"No\". Request Code: " + requestCode + " ; Result Code: " + resultCode + " ; Data: " + data, objArr2);
            } else if (resultCode == 1) {
                Object[] objArr3 = new Object[0];
                Logger.tree.log("Changed Doze Settings. Other action performed. Request Code: " + requestCode + " ; Result Code: " + resultCode + " ; Data: " + data, objArr3);
            } else {
                Object[] objArr4 = new Object[0];
                Logger.tree.log("Changed Doze Settings. Else condition reached. Request Code: " + requestCode + " ; Result Code: " + resultCode + " ; Data: " + data, objArr4);
            }
        }

    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(com.jaldalin.app.us.R.layout.scanresult_activity);
        setupToolbar();

        addNoteButton = (Button) findViewById(com.jaldalin.app.us.R.id.scan_result_add_note);
        noteBalloonFrame = (NoteBalloonFrame) findViewById(com.jaldalin.app.us.R.id.note_balloon_frame);
        nonActionableIconButton = (FloatingActionButton) findViewById(com.jaldalin.app.us.R.id.nonactionable_icon);

        addNoteButton.setOnClickListener(new AddNoteClickListener(this));
        nonActionableIconButton.setOnClickListener(new NonActionableIconClickListener(this));
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(com.jaldalin.app.us.R.string.yourGlucose);

        firstLaunch = (icicle == null);
        // A fresh deadline one minute ahead is set first, then overwritten by the saved one when
        // restoring, so the session is counted from the first creation and not from each
        // recreation.
        timeout = ColorUtils.now(scanSession).plus(defaultTimeout);
        if (icicle != null && icicle.containsKey("timeout")) {
            timeout = (DateTime) icicle.getSerializable("timeout");
        }

        // Both fragments are declared in the layout, so they exist once setContentView has run;
        // onPostResume relies on chartFragment being non-null.
        detailFragment = (ScanResultDetailFragment) getSupportFragmentManager().findFragmentById(com.jaldalin.app.us.R.id.scan_result_detail);
        chartFragment = (ScanResultChartFragment) getSupportFragmentManager().findFragmentById(com.jaldalin.app.us.R.id.scan_result_chart);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Object[] objArr = new Object[1];
        String simpleName = getClass().getSimpleName();
        objArr[0] = simpleName;
        Logger.tree.log("%s -> onCreateOptionsMenu()", objArr);
        BaseActivity2.ValueTag valueTag = (BaseActivity2.ValueTag) getClass().getAnnotation(BaseActivity2.ValueTag.class);
        if (valueTag == null) {
            return false;
        }
        getMenuInflater().inflate(valueTag.value(), menu);
        // The item is hidden only while the availability status is AVAILABLE; a menu without this
        // item is left unchanged.
        MenuItem unavailableAlarmItem = menu.findItem(com.jaldalin.app.us.R.id.action_alarm_unavailable);
        if (unavailableAlarmItem != null) {
            unavailableAlarmItem.setVisible(this.notifier.getAlarmSystemState().availabilityStatus != AlarmsAvailabilityStatus.AVAILABLE);
        }
        return true;
    }

    /**
     * Stops any speech before shutting the engine down, then drops the controller; each
     * subscription is disposed only if it is still live.
     */
    @Override
    public void onDestroy() {
        SpeechController speechController2 = this.speechController;
        if (speechController2 != null) {
            TextToSpeech textToSpeech = speechController2.textToSpeech;
            if (textToSpeech != null) {
                textToSpeech.stop();
                speechController2.textToSpeech.shutdown();
            }
            this.speechController = null;
        }
        Disposable subscription = this.chartSubscription;
        if (subscription != null && !subscription.isDisposed()) {
            this.chartSubscription.dispose();
        }
        if (extraSubscription != null && !extraSubscription.isDisposed()) {
            extraSubscription.dispose();
        }
        super.onDestroy();
    }

    /**
     * True only when both a timestamp and a note are selected and the note's UTC millis equal the
     * selected time's millis exactly; a note one millisecond off counts as not current.
     */
    public final boolean isSelectedNoteCurrent() {
        return selectedTimestamp != null && (selectedNote != null && selectedNote.timestampUTC == selectedTimestamp.getTime().getMillis());
    }

    @Override
    public void onBalloonRequested(NoteBalloonPresenter noteBalloon, boolean animate) {
        noteBalloonFrame.setReferenceView(noteBalloon);
        noteBalloonFrame.setVisibility(View.VISIBLE);
        noteBalloonFrame.bringToFront();
        noteBalloonFrame.forceLayout();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The tutorial intent is built first and replaced by the alarm settings intent once the
        // user has accepted consent, so only users without consent see the tutorial.
        if (item.getItemId() == com.jaldalin.app.us.R.id.action_alarm_unavailable) {
            Intent firstTimeSetupIntent;
            boolean hasAcceptedAgreement = ConsentPrefs.isAccepted(this);
            firstTimeSetupIntent = AlarmTutorialActivity.createIntent(this, false, true, false);
            if (hasAcceptedAgreement) {
                firstTimeSetupIntent = AlarmsSettingsActivity.createIntent(this);
            }
            Object[] objArr = new Object[]{firstTimeSetupIntent};
            Logger.tree.log("StartingActivity: %s", objArr);
            startActivity(firstTimeSetupIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Marks the NFC scan as finished in shared App state with a timestamp, then swaps the chart
     * subscription; the old one is disposed first, so only one subscriber to the graph states is
     * kept at a time.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();

        Object[] objArr2 = new Object[]{};
        Logger.tree.log("[NFC] scan process ended", objArr2);
        App.nfcScanChannelOpen = false;
        App.stampMillis = System.currentTimeMillis();
        if (chartSubscription != null && !chartSubscription.isDisposed()) {
            chartSubscription.dispose();
        }
        chartSubscription = chartFragment.getGraphStates().subscribe(new ScanResultAccepter(this), ErrorConsumer.INSTANCE, Functions.EMPTY_ACTION);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saves the absolute deadline, not the remaining time, so onCreate restores the same end
     * point.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("timeout", timeout);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Calculate the remaining duration of the scan session, so we may tear it down
        Duration remainingDuration = new Duration(ColorUtils.now(scanSession), timeout);

        // Example: created at t and restarted at t+40s gives 20000 ms with a tick each second. If
        // the deadline has already passed, the duration is zero or negative and CountDownTimer
        // calls onFinish at once, closing the screen.
        timeoutTimer = new CountDownTimer(remainingDuration.getMillis(), 1000) {
            @Override
            public void onFinish() {
                finish();
            }

            // Each one-second tick sets the shared App.migrationPending flag to true.
            @Override
            public void onTick(long millisUntilFinished) {
                App.migrationPending = true;
            }
        };
        timeoutTimer.start();
    }

    /**
     * Cancelling here keeps onFinish from closing the screen while it is stopped; onStart rebuilds
     * the timer from the timeout field.
     */
    @Override
    public void onStop() {
        super.onStop();
        timeoutTimer.cancel();
        timeoutTimer = null;
    }
}
