/*
 * Reminder list screen in the navigation drawer. It fills a vertical RecyclerView through
 * ReminderListAdapter, giving the adapter a callbacks object that wraps this activity so rows can
 * open the config screen. Data is reloaded through a CoroutineUtils job on creation and on every
 * resume, with separate error and completion handlers that receive this activity. The add button
 * builds a fresh alarm and starts ReminderConfigActivity for a result. onDestroy dismisses the
 * notifications dialog and disposes the ReminderService the adapter also holds.
 */
package com.torvodor.app.ui.reminders;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldalin.app.us.R;
import com.torvodor.app.database.AlarmEntity;
import com.torvodor.app.types.ActivitySource;
import com.torvodor.app.types.PassingObjects;
import com.torvodor.app.ui.widget.CountDownTextView;
import com.torvodor.app.util.CoroutineUtils;
import com.torvodor.app.util.extensions.Direction;

import org.joda.time.LocalTime;

import unnamed.AlarmSettings;
import unnamed.LoadCompleteHandler;
import unnamed.NavigationDrawerActivity;
import unnamed.Logger;
import unnamed.LoadReminderBlock;
import unnamed.NotificationsDialogCallback;
import unnamed.ActivityComponent;
import unnamed.AppComponent2;
import unnamed.ReminderItemDecoration;
import unnamed.ColorUtils;
import unnamed.NavigationHelper;
import unnamed.GlucoseAlarmsManager;
import unnamed.BaseActivity2;
import unnamed.LoadErrorHandler;
import unnamed.AnalyticsEvent;
import unnamed.ReminderCallbacks;

@BaseActivity2.RequiresNfc
public class ReminderListActivity extends NavigationDrawerActivity {

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int dx) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    };

    /**
     * Taken from the component in injectDependencies and shared with the adapter; it is disposed
     * in onDestroy, so it must not be used after the activity is destroyed.
     */
    public ReminderService service;
    public ReminderListAdapter adapter;

    public RecyclerView reminderList;
    public AlertDialog notificationsDialog;
    public CountDownTextView nextReminderText;
    public Button addReminderButton;

    /**
     * timeProvider supplies the current time for onClickAddReminder; it comes from the component's
     * context provider, scheduler from its session provider, and reminderSettings from its
     * notifier provider.
     */
    public AlarmSettings timeProvider;
    public NavigationHelper scheduler;
    public GlucoseAlarmsManager reminderSettings;

    @Override
    public void injectDependencies(ActivityComponent activityComponent) {
        // analytics and service, assigned here, are read in onCreate to build the adapter, so they
        // are null there if injection has not run first.
        AppComponent2 component = (AppComponent2) activityComponent;
        hipaaConsentType = component.urgentLowAlarmProvider.get();
        rweConsentType = component.predictiveAlarmProvider.get();
        navigator = component.sessionProvider.get();
        clock = component.contextProvider.get();
        layoutHolder = component.clockProvider.get();
        scanSoundState = component.scanSoundValueProvider;
        agreementRepository = component.tokenProvider.get();
        pendingCountState = component.snoozeMinutesProvider.get();
        highThreshold = component.highThresholdProvider.get();
        lastAgreementCheckTime = component.timestampProvider.get();
        launchIntentSubject = component.intentProvider;
        agreementStatusSubject = component.dataStoreProvider;
        pendingAgreementMap = component.alarmMapProvider;
        alarmsEnabledStore = component.connectedProvider.get();
        networkTimeEnabledSubject = component.sensorActiveProvider;
        lastSyncTime = component.startTimeProvider.get();
        lastScanTime = component.endTimeProvider.get();
        glucoseUnitState = component.unitProvider;
        userSession = component.userProvider.get();
        analytics = component.settingsProvider.get();
        scanController = component.alarmServiceProvider.get();
        notifier = component.notifierProvider.get();
        alarmManagerWrapper = component.alarmManagerWrapperProvider.get();
        userFirstName = component.alertTextProvider.get();
        userLastName = component.alertTitleProvider.get();
        restartLauncher = component.intentProvider;
        reminderSettings = component.notifierProvider.get();
        AlarmManager alarmManager = component.alarmManagerProvider.get();
        scheduler = component.sessionProvider.get();
        timeProvider = component.contextProvider.get();
        NotificationManager notificationManager = component.notificationManagerProvider.get();
        service = component.nfcReminderService();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.reminder_list_activity;
    }

    @Override
    public int getCheckedMenuItemId() {
        return R.id.navigation_item_reminders;
    }

    @Override
    public ActivitySource getActivitySource() {
        return ActivitySource.REMINDER_LIST_ACTIVITY;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder_list_activity);

        nextReminderText = (CountDownTextView) findViewById(R.id.nextReminderText);
        reminderList = (RecyclerView) findViewById(R.id.reminderList);

        addReminderButton = (Button) findViewById(R.id.addReminderButton);
        addReminderButton.setOnClickListener(this::onClickAddReminder);

        reminderList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        reminderList.addItemDecoration(new ReminderItemDecoration(this));

        // The adapter reaches this activity only through ReminderListCallbacks, and openReminder
        // casts its listener to exactly that type.
        adapter = new ReminderListAdapter(new ReminderListCallbacks(), analytics, service);
        reminderList.setAdapter(adapter);
        reminderList.addOnScrollListener(scrollListener);

        // Android calls onResume right after onCreate, so a fresh start loads the list here and
        // again in onResume.
        loadReminders();

        // Reads a static flag on GlucoseAlarmsManager; the shown dialog is kept in
        // notificationsDialog so onDestroy can dismiss it.
        if (!GlucoseAlarmsManager.systemState.notificationsEnabled) {
            this.notificationsDialog = PassingObjects.Dialog.okCancel(this, 0, R.string.notifications_disabled, 0,
                    new NotificationsDialogCallback(this), null).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadReminders();
    }

    public void loadReminders() {
        // New handlers are built on each call, each holding this activity; the completion handler
        // is passed both into the load block and as the job's completion callback, under the label
        // "timers_alarms".
        LoadErrorHandler errorHandler = new LoadErrorHandler(this);
        LoadCompleteHandler completeHandler = new LoadCompleteHandler(this);
        CoroutineUtils.Runners.launch(this, this, "timers_alarms", null,
                new LoadReminderBlock(this, completeHandler), errorHandler, completeHandler);
    }

    public void onClickAddReminder(View v) {
        // Rounds up to the next whole hour: at 14:37:45 this gives 15:37:45, then 15:00:45, since
        // only the minute field is reset. At 23:20 it gives 00:00 and a few seconds, because
        // toLocalTime drops the date.
        LocalTime time = ColorUtils.now(this.timeProvider).
                plusHours(1).
                withMinuteOfHour(0).
                toLocalTime();
        // The new alarm is not saved here; it only travels in the intent to the editor.
        AlarmEntity alarmEntity = new AlarmEntity(time,
                getString(R.string.myReminder));
        // Uses the same extra key ReminderConfigActivity reads, so an AlarmEntity there opens the
        // alarm editor.
        Intent intent = new Intent(this, ReminderConfigActivity.class)
                .putExtra("com.jaldalin.app.us.extras.REMINDER", alarmEntity);
        ((AnalyticsEvent) analytics.event("didPress_addReminder")).send();
        if (intent != null) {
            // Request code 100 is used both in the transition extras and in
            // startActivityForResult.
            ColorUtils.addTransitionExtras(intent, Direction.FORWARD, getLocalClassName(), 100);
            startActivityForResult(intent, 100);
        } else {
            Logger.instance.warn("intent is null - not starting", new Object[0]);
        }
    }

    @Override
    public void onDestroy() {
        // The dialog and the service are released before super.onDestroy(); notificationsDialog is
        // still null here if the notifications dialog was never shown.
        ColorUtils.dismissDialog(notificationsDialog, "dialogNotificationsDisabled");
        service.dispose();
        super.onDestroy();
    }

    /**
     * Any ReminderCallbacks handed to ReminderListAdapter must be this class, because
     * ReminderItemHolder.openReminder casts to it.
     */
    public final class ReminderListCallbacks implements ReminderCallbacks {

        // Lets the adapter open reminder screens from this activity.
        public ReminderListActivity getActivity() {
            return ReminderListActivity.this;
        }
    }
}
