/*
 * Lists the glucose and signal-loss alarms and keeps that list and an "alarms unavailable" dialog
 * in step with the alarm state. onCreate wires a RecyclerView whose MenuAdapter shares the
 * menuItems list, and onResume empties and refills that list from
 * GlucoseAlarmsManager.systemState, writing thresholds in mg/dL or mmol/L. A notification type
 * passed in the intent is applied once on resume and then removed. refreshDialog runs on each
 * resume and on each alarm-state change and compares the current availability status with the one
 * recorded in availabilityDialogState, so a dialog is shown again only when the status differs.
 * Activity and permission results go to a fresh AlarmResultHandler.
 */
package com.torvodor.app.ui.alarm.activity;

import com.torvodor.app.types.ActivitySource;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.alarms.AlarmsAvailabilityStatus;
import com.torvodor.app.types.GlucoseNotificationType;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.types.PassingObjects;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.util.extensions.Direction;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import unnamed.ActivityComponent;
import unnamed.ActivityResultDispatcher;
import unnamed.Analytics;
import unnamed.AlarmMenuItem;
import unnamed.AlarmResultHandler;
import unnamed.AlarmResultListener;
import unnamed.AlarmsState;
import unnamed.AppComponent2;
import unnamed.GlucoseAlarmsManager;
import unnamed.LearnMoreClickListener;
import unnamed.MenuAdapter;
import unnamed.NavigationDrawerActivity;
import unnamed.ColorUtils;
import javax.inject.Provider;

/**
 * Alarm list screen. It builds one row per alarmNameIds entry from
 * GlucoseAlarmsManager.systemState and opens the matching detail screen when a row is tapped.
 */
public class AlarmsSettingsActivity extends NavigationDrawerActivity {
    // Threshold strings carry a plain %f placeholder that is shown with one decimal.
    public static final Pattern FLOAT_PLACEHOLDER_PATTERN =
            Pattern.compile("%f", Pattern.LITERAL);
    /**
     * Used for the above-threshold mmol string; with Pattern.LITERAL the percent sign and the f
     * match only as plain characters.
     */
    public static final Pattern FLOAT_PLACEHOLDER_PATTERN_HIGH =
            Pattern.compile("%f", Pattern.LITERAL);

    /**
     * The adapter holds this same list instance, so onResume must clear and refill it in place
     * rather than assign a new list.
     */
    public final List<AlarmMenuItem> menuItems = new ArrayList<>();
    public MenuAdapter menuAdapter;
    public Provider<GlucoseUnit> glucoseUnitProvider;
    public Analytics analyticsTracker;
    public RecyclerView alarmMenuList;
    public Button learnMoreButton;
    /**
     * Set from the "extra_go_home" intent extra; when true, Back opens HomeActivity instead of
     * leaving this screen.
     */
    public boolean goHome = false;
    public AlertDialog alarmsDialog;
    /** The availability dialog last shown (null when none was needed) and the status it was for. */
    public Pair<AlertDialog, AlarmsAvailabilityStatus> availabilityDialogState;

    public static Intent createIntent(Context context) {
        // FLAG_ACTIVITY_CLEAR_TOP reuses an instance of this screen already in the task and
        // finishes any activities above it.
        return new Intent(context, AlarmsSettingsActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    public void injectDependencies(@NonNull ActivityComponent component) {
        AppComponent2 appComponent = (AppComponent2) component;
        appComponent.injectActivity(this);
        glucoseUnitProvider = appComponent.unitProvider;
        analyticsTracker = appComponent.settingsProvider.get();
    }

    private AlarmResultHandler createResultHandler() {
        // A new handler is built for each result callback from fields of the base class, with this
        // screen as the source.
        return new AlarmResultHandler(this,
                this,
                alarmManagerWrapper,
                notifier,
                agreementStatusSubject,
                pendingAgreementMap,
                ActivitySource.ALARMS_SETTINGS_ACTIVITY,
                new AlarmResultListener(this));
    }

    @Override
    public void onAlarmStateChanged() {
        super.onAlarmStateChanged();
        // Re-checks the availability dialog whenever the alarm state changes while this screen
        // exists.
        refreshDialog();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_alarm_settings;
    }

    @Override
    public int getCheckedMenuItemId() {
        return R.id.navigation_item_alarms;
    }

    @Override
    public ActivitySource getActivitySource() {
        return ActivitySource.ALARMS_SETTINGS_ACTIVITY;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultDispatcher.dispatchActivityResult(createResultHandler(), requestCode,
                resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (goHome) {
            startActivity(HomeActivity.newIntent(this));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_settings);
        setTitle(getString(R.string.cgm_alarms));
        // Defaults to false, so a plain launch keeps the normal Back behaviour.
        goHome = getIntent().getBooleanExtra("extra_go_home", false);
        alarmMenuList = findViewById(R.id.alarmMenuList);
        learnMoreButton = findViewById(R.id.learnMore);
        learnMoreButton.setOnClickListener(new LearnMoreClickListener(this));
        Drawable drawable = AppCompatResources.getDrawable(this, 2131231071);
        if (drawable != null) {
            drawable.setAutoMirrored(true);
        }
        getIntent().getBooleanExtra("showLocationPermissionDialog", true);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        alarmMenuList.setLayoutManager(layoutManager);
        alarmMenuList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The list is still empty here; rows appear only when onResume fills menuItems and
        // notifies the adapter.
        menuAdapter = new MenuAdapter(menuItems, itemClickCallback);
        alarmMenuList.setAdapter(menuAdapter);
        notifier.refreshAlarms();
    }

    @Override
    public void onDestroy() {
        // alarmsDialog is null when no availability dialog was needed; the string names the
        // caller.
        ColorUtils.dismissDialog(alarmsDialog, "AlarmsSettingsActivity::onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ActivityResultDispatcher.dispatchPermissionResult(createResultHandler(), requestCode,
                permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The three flags are read once per resume and reused for every row below.
        boolean lowAlarmEnabled = GlucoseAlarmsManager.systemState.lowAlarmEnabled;
        boolean highAlarmEnabled = GlucoseAlarmsManager.systemState.highAlarmEnabled;
        boolean signal = GlucoseAlarmsManager.systemState.signalLossAlarmEnabled;

        final boolean displayGlucoseInMg = glucoseUnitProvider.get() == GlucoseUnit.MG_PER_DECILITER;
        // Clearing first keeps repeated resumes from adding the same rows twice.
        menuItems.clear();
        // Rows follow the order of getAlarmNameIds(); each is matched by comparing its resolved
        // title with the low and high titles, and any other title is handled as signal loss.
        for (int id : getAlarmNameIds()) {
            String itemTitle = getString(id);
            int numericAlarmValue = 0;
            boolean alarmEnabled = false;
            String alarmSpecificSubtitle;
            int alarmToneIndex;
            // The item starts with defaults and is filled in below, so its threshold text stays
            // null unless a threshold is written.
            AlarmMenuItem item = new AlarmMenuItem(id,
                    false,
                    null,
                    null,
                    false,
                    null,
                    null,
                    0,
                    null);
            if (itemTitle.equals(getString(R.string.alarm_low_glucose))) {
                alarmEnabled = lowAlarmEnabled;
                alarmSpecificSubtitle = lowAlarmEnabled ? getString(R.string.alarm_config_on)
                        : getString(R.string.alarm_config_off);
                // Thresholds are rounded to whole units, e.g. 69.6 becomes 70.
                numericAlarmValue = Math.round(GlucoseAlarmsManager.systemState.lowAlarmThreshold);
                alarmToneIndex = GlucoseAlarmsManager.systemState.lowAlarmTone;
            } else if (itemTitle.equals(getString(R.string.alarm_high_glucose))) {
                alarmEnabled = highAlarmEnabled;
                alarmSpecificSubtitle = highAlarmEnabled ? getString(R.string.alarm_config_on)
                        : getString(R.string.alarm_config_off);
                numericAlarmValue = Math.round(GlucoseAlarmsManager.systemState.highAlarmThreshold);
                alarmToneIndex = GlucoseAlarmsManager.systemState.highAlarmTone;
            } else {
                // Signal loss has no threshold, so numericAlarmValue stays 0 and the row gets no
                // threshold text.
                alarmSpecificSubtitle = signal ? getString(R.string.alarm_config_on)
                        : getString(R.string.alarm_config_off);
                alarmEnabled = signal;
                alarmToneIndex = GlucoseAlarmsManager.systemState.signalLossAlarmTone;
            }
            item.enabled = alarmEnabled;
            item.statusText = alarmSpecificSubtitle;
            // Only a positive rounded threshold gets text; a threshold that rounds to 0 leaves
            // thresholdText null.
            if (numericAlarmValue > 0) {
                String threshold;
                if (displayGlucoseInMg) {
                    if (itemTitle.equals(getString(R.string.alarm_low_glucose))) {
                        // In mg/dL the rounded integer goes straight into the below or above
                        // format string.
                        threshold = getResources().getString(R.string.below_threshold, numericAlarmValue);
                    } else {
                        threshold = getResources().getString(R.string.above_threshold, numericAlarmValue);
                    }
                    item.thresholdText = threshold;
                } else {
                    // The rounded integer is converted, so the shown value comes from the rounded
                    // threshold rather than the stored float.
                    double mmolValue = glucoseUnitProvider.get().convertValue(numericAlarmValue, null);
                    if (itemTitle.equals(getString(R.string.alarm_low_glucose))) {
                        String pattern = getString(R.string.below_threshold_mmol);
                        // Swaps the plain %f for %.1f so one decimal is shown: a pattern "below
                        // %f" becomes "below %.1f", and 3.888 then prints as 3.9; quoteReplacement
                        // keeps the replacement literal.
                        pattern = FLOAT_PLACEHOLDER_PATTERN.matcher(pattern)
                                .replaceAll(Matcher.quoteReplacement("%.1f"));
                        // The default locale picks the decimal separator, e.g. 3,9 in locales that
                        // use a comma.
                        item.thresholdText = String.format(Locale.getDefault(), pattern, mmolValue);
                    } else {
                        String pattern = getString(R.string.above_threshold_mmol);
                        pattern = FLOAT_PLACEHOLDER_PATTERN_HIGH.matcher(pattern)
                                .replaceAll(Matcher.quoteReplacement("%.1f"));
                        item.thresholdText = String.format(Locale.getDefault(), pattern, mmolValue);
                    }
                }
            }
            // The tone index is stored on the item and also resolved to its name through
            // getSoundNameIds(), which throws if the index is outside that array.
            item.typeIndex = alarmToneIndex;
            item.typeName = getString(getSoundNameIds()[alarmToneIndex]);
            menuItems.add(item);
        }
        // A full refresh, since every row was rebuilt.
        menuAdapter.notifyDataSetChanged();
        // The notification type is applied at the current time and then removed from the
        // activity's own intent; getIntent() returns the same Intent on later resumes, so it is
        // applied only once.
        if (getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey("com.jaldalin.app.us.extras.NOTIFICATION_TYPE")) {
            GlucoseNotificationType notificationType =
                    (GlucoseNotificationType) getIntent().getSerializableExtra(
                            "com.jaldalin.app.us.extras.NOTIFICATION_TYPE");
            notifier.alarmController.updateAlarmState(notificationType,
                    notifier.getCurrentTimeMillis(), true);
            getIntent().removeExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE");
        }
        refreshDialog();
    }

    /**
     * Shows the dialog on the first call and whenever the status differs from the recorded one,
     * dismissing any earlier dialog first. With the same status it does nothing, e.g. recorded
     * (dialog, X) and status AVAILABLE dismisses the dialog, and showAlarmsAvailabilityDialog then
     * records (null, AVAILABLE).
     */
    public final void refreshDialog() {
        AlarmsState alarmsSystemState = notifier.getAlarmSystemState();
        AlarmsAvailabilityStatus status =
                alarmsSystemState != null ? alarmsSystemState.availabilityStatus : null;
        if (this.availabilityDialogState != null) {
            // Puts the recorded dialog back into alarmsDialog so onDestroy can dismiss it.
            alarmsDialog = this.availabilityDialogState.getFirst();
            if (status != this.availabilityDialogState.getSecond()) {
                if (alarmsDialog != null) {
                    ColorUtils.dismissDialog(alarmsDialog, "AlarmsSettingsActivity");
                }
                showAlarmsAvailabilityDialog();
            }
        } else {
            showAlarmsAvailabilityDialog();
        }
    }

    /**
     * Shows the alarms-unavailable dialog while the alarms cannot reach the user (any status but
     * available or turned off) and records it with the status it was shown for.
     */
    public final void showAlarmsAvailabilityDialog() {
        AlarmsState alarmsSystemState = notifier.getAlarmSystemState();
        AlarmsAvailabilityStatus status =
                alarmsSystemState != null ? alarmsSystemState.availabilityStatus : null;
        // Cleared first so alarmsDialog is null whenever no dialog is shown.
        alarmsDialog = null;
        // A null state or status also gives no dialog.
        if (status != null && status != AlarmsAvailabilityStatus.AVAILABLE
                && status != AlarmsAvailabilityStatus.ALARMS_DISABLED) {
            alarmsDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.alarms_unavailable_title)
                    .setMessage(R.string.alarms_unavailable_msg7)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
        // The pair is stored even when no dialog was shown, so refreshDialog does not show
        // anything again until the status changes.
        availabilityDialogState = new Pair<>(alarmsDialog, status);
    }

    /**
     * An instance field initializer, so it exists before onCreate hands it to the adapter. Low and
     * high rows both open AlarmGlucoseSettingsActivity and are told apart by the item passed as
     * "MenuItem"; any other title opens the signal-loss screen, and each branch sends its own
     * analytics event.
     */
    public final Function1<AlarmMenuItem, Unit> itemClickCallback =
            new Function1<AlarmMenuItem, Unit>() {
                @Override
                public Unit invoke(AlarmMenuItem it) {
                    Intent alarmIntent;
                    String alarmTitle = it.getTitle(AlarmsSettingsActivity.this);
                    if (alarmTitle.equals(getString(R.string.alarm_low_glucose))) {
                        alarmIntent = new Intent(AlarmsSettingsActivity.this,
                                AlarmGlucoseSettingsActivity.class).putExtra(
                                "MenuItem", it);
                        analyticsTracker.event("didPress_lowGlucoseAlarm").send();
                    } else if (alarmTitle.equals(getString(R.string.alarm_high_glucose))) {
                        alarmIntent = new Intent(AlarmsSettingsActivity.this,
                                AlarmGlucoseSettingsActivity.class).putExtra(
                                "MenuItem", it);
                        analyticsTracker.event("didPress_highGlucoseAlarm").send();
                    } else {
                        alarmIntent = new Intent(AlarmsSettingsActivity.this,
                                AlarmSignalLossSettingsActivity.class).putExtra(
                                "MenuItem", it);
                        analyticsTracker.event("didPress_signalLossAlarm").send();
                    }
                    // The new screen is started with a forward direction through the ColorUtils
                    // helper.
                    ColorUtils.startActivityWithDirection(alarmIntent, AlarmsSettingsActivity.this,
                            Direction.FORWARD);
                    return Unit.INSTANCE;
                }
            };
}
