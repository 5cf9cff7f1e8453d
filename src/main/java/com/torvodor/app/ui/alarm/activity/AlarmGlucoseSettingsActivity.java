/*
 * Settings screen for a single glucose alarm, low or high, chosen by comparing the AlarmMenuItem
 * title from the launching intent with the low-glucose string. onCreate binds the views, attaches
 * click listeners that each receive this activity, and shows the alarm's on/off state from
 * GlucoseAlarmsManager.systemState through enableAlarm or disableAlarm, which also record it in
 * menuItem.enabled. onResume refreshes the threshold text and tone name on every return and writes
 * the tone back into menuItem.
 */
package com.torvodor.app.ui.alarm.activity;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import com.torvodor.app.types.GlucoseUnit;

import java.util.Locale;
import java.util.Objects;

import unnamed.ActivityComponent;
import unnamed.AlarmMenuItem;
import unnamed.AlarmSettingsBase;
import unnamed.AlarmOnOffClickListener;
import unnamed.AppComponent2;
import unnamed.ColorUtils;
import unnamed.DependencyHolder;
import unnamed.DndOverrideClickListener;
import unnamed.GlucoseAlarmsManager;
import unnamed.PermissionsHelper;
import unnamed.SetupAlarmClickListener;
import unnamed.SetupSoundClickListener;
import javax.inject.Provider;

public class AlarmGlucoseSettingsActivity extends AlarmSettingsBase {

    public ConstraintLayout alarmActionView;
    public SwitchCompat alarmSwitch;
    public TextView topText;
    public TextView glucoseValueText;
    public TextView alarmToneText;
    public TextView glucoseStateText;
    public TextView soundsLabel;
    public TextView alarmLabel;
    public TextView dndOverrideLabel;
    public LinearLayout setupAlarmAction;
    public LinearLayout setupSoundAction;
    public LinearLayout dndOverrideAction;
    public ConstraintLayout alarmOnOffAction;
    public AlarmMenuItem menuItem;
    /**
     * True for the low alarm; any other menu title falls through to the high-alarm strings and
     * settings.
     */
    public boolean isLowGlucose;
    /**
     * Read once in onCreate, so a unit change made while this activity exists appears only after
     * it is recreated.
     */
    public GlucoseUnit glucoseUnit;
    public AlertDialog alertDialog;
    public static final int NO_FLAGS = 0;

    @Override
    public void injectDependencies(ActivityComponent component) {
        AppComponent2 appComponent = (AppComponent2) component;
        appComponent.injectActivity(this);
        alarmSettings = appComponent.notifierProvider.get();
        alarmEnabledSetting = appComponent.connectedProvider.get();
        // Same provider as glucoseUnitState, kept under a separate field for this screen.
        glucoseUnitProvider = appComponent.unitProvider;
    }

    public DependencyHolder<Boolean> alarmEnabledSetting;
    public Provider<GlucoseUnit> glucoseUnitProvider;
    public GlucoseAlarmsManager alarmSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(com.jaldalin.app.us.R.layout.activity_alarm_glucose_settings);
        setupToolbar();
        topText = findViewById(com.jaldalin.app.us.R.id.topText);
        alarmActionView = findViewById(com.jaldalin.app.us.R.id.alarmGlucoseActionView);
        alarmSwitch = findViewById(com.jaldalin.app.us.R.id.glucoseOnOffSwitch);
        glucoseValueText = findViewById(com.jaldalin.app.us.R.id.glucoseValueTextView);
        alarmToneText = findViewById(com.jaldalin.app.us.R.id.alarmToneTextView);
        glucoseStateText = findViewById(com.jaldalin.app.us.R.id.glucoseValueStateText);
        soundsLabel = findViewById(com.jaldalin.app.us.R.id.sounds);
        alarmLabel = findViewById(com.jaldalin.app.us.R.id.alarm);
        dndOverrideLabel = findViewById(com.jaldalin.app.us.R.id.dnd_override);
        setupAlarmAction = findViewById(com.jaldalin.app.us.R.id.setupAlarmAction);
        setupSoundAction = findViewById(com.jaldalin.app.us.R.id.setupSoundAction);
        dndOverrideAction = findViewById(com.jaldalin.app.us.R.id.setupDndOverride);
        alarmOnOffAction = findViewById(com.jaldalin.app.us.R.id.alarmOnOffAction);
        setupAlarmAction.setOnClickListener(new SetupAlarmClickListener(this));
        setupSoundAction.setOnClickListener(new SetupSoundClickListener(this));
        dndOverrideAction.setOnClickListener(new DndOverrideClickListener(this));
        alarmOnOffAction.setOnClickListener(new AlarmOnOffClickListener(this));
        soundsLabel.setTypeface(null, Typeface.BOLD);
        alarmLabel.setTypeface(null, Typeface.BOLD);
        dndOverrideLabel.setTypeface(null, Typeface.BOLD);
        // The launching intent must carry an AlarmMenuItem under "MenuItem"; the next line
        // dereferences it.
        menuItem = getIntent().getParcelableExtra("MenuItem");
        isLowGlucose = menuItem.getTitle(this).equals(getString(com.jaldalin.app.us.R.string.alarm_low_glucose));
        setTitle(getString(isLowGlucose ? com.jaldalin.app.us.R.string.alarm_low_glucose : com.jaldalin.app.us.R.string.alarm_high_glucose));
        topText.setText(getString(!isLowGlucose ? com.jaldalin.app.us.R.string.alarm_high_glucose : com.jaldalin.app.us.R.string.alarm_low_glucose));
        glucoseStateText.setText(getResources().getString(isLowGlucose ? com.jaldalin.app.us.R.string.alarm_config_below : com.jaldalin.app.us.R.string.alarm_config_above));
        // glucoseUnitProvider must already be set by injectDependencies, or this throws
        // NullPointerException.
        glucoseUnit = glucoseUnitProvider.get();
        boolean enabled = false;
        if (isLowGlucose) {
            // Fails fast if injection left alarmSettings null, although the flag itself comes from
            // the static systemState.
            Objects.requireNonNull(alarmSettings);
            enabled = GlucoseAlarmsManager.systemState.lowAlarmEnabled;
        }
        else {
            Objects.requireNonNull(alarmSettings);
            enabled = GlucoseAlarmsManager.systemState.highAlarmEnabled;
        }
        // Applies the stored flag to the switch, the action area and menuItem.enabled in one step.
        if (enabled) {
            enableAlarm();
        }
        else {
            disableAlarm();
        }
    }

    @Override
    public void onDestroy() {
        // Hands alertDialog to ColorUtils.dismissDialog before the base teardown runs.
        ColorUtils.dismissDialog(alertDialog, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the alarm's title and the package name along with the result to
        // PermissionsHelper.
        String alarmName = menuItem.getTitle(this);
        PermissionsHelper.INSTANCE.onRequestPermissionsResult(this, requestCode, grantResults, getPackageName(), alarmName);
    }

    /**
     * Shows the alarm as off: an unchecked switch with the off text in gray, the action area
     * removed from layout with GONE, and menuItem.enabled cleared. It is public so other classes
     * can change the screen state.
     */
    public final void disableAlarm() {
        alarmSwitch.setChecked(false);
        alarmSwitch.setText(getString(com.jaldalin.app.us.R.string.alarm_config_off));
        alarmSwitch.setTextColor(getResources().getColor(com.jaldalin.app.us.R.color.gray_medium, getTheme()));
        alarmActionView.setVisibility(View.GONE);
        menuItem.enabled = false;
    }

    /**
     * Mirror of disableAlarm: a checked switch, the on text in the accent color, a visible action
     * area, and menuItem.enabled set.
     */
    public final void enableAlarm() {
        alarmSwitch.setChecked(true);
        alarmSwitch.setText(getString(com.jaldalin.app.us.R.string.alarm_config_on));
        alarmActionView.setVisibility(View.VISIBLE);
        alarmSwitch.setTextColor(getResources().getColor(com.jaldalin.app.us.R.color.theme_primary_text_accent, getTheme()));
        menuItem.enabled = true;
    }

    /**
     * Runs on every return to the screen and rereads systemState, so threshold and tone changes
     * saved elsewhere appear when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean isMg = glucoseUnit == GlucoseUnit.MG_PER_DECILITER;
        Objects.requireNonNull(alarmSettings);
        // Low-alarm values are read first and replaced below when this is the high alarm.
        float threshold = GlucoseAlarmsManager.systemState.lowAlarmThreshold;
        Objects.requireNonNull(alarmSettings);
        int soundIndex = GlucoseAlarmsManager.systemState.lowAlarmTone;
        // soundIndex must be a valid index into getSoundNameIds(), or this throws
        // ArrayIndexOutOfBoundsException.
        String soundName = getString(getSoundNameIds()[soundIndex]);
        if (!isLowGlucose) {
            Objects.requireNonNull(alarmSettings);
            threshold = GlucoseAlarmsManager.systemState.highAlarmThreshold;
            Objects.requireNonNull(alarmSettings);
            soundIndex = GlucoseAlarmsManager.systemState.highAlarmTone;
            soundName = getString(getSoundNameIds()[soundIndex]);
        }

        int defaultValue = isLowGlucose ? App.configManager.getIntConfig(ConfigTag.LowAlarmDefaultThreshold) :
                App.configManager.getIntConfig(ConfigTag.HighAlarmDefaultThreshold);
        // A stored 0 means no threshold, so the config default is shown; otherwise the value is
        // rounded, e.g. 69.6 becomes 70.
        int thresholdValue = threshold == 0 ? defaultValue : Math.round(threshold);
        String s = "";
        // mg/dL shows the whole number; other units convert it, e.g. 180 with MMOL_PER_LITER gives
        // 180 × 1 / 18.0182 ≈ 9.99, shown as "10.0".
        if (isMg) {
            s = String.format(Locale.getDefault(), "%d %s", thresholdValue, getGlucoseUnitLabel(glucoseUnit));
        } else {
            double glucoseValue = glucoseUnit.convertValue(thresholdValue, null);
            s = String.format(Locale.getDefault(), "%.1f %s", glucoseValue, getGlucoseUnitLabel(glucoseUnit));
        }
        glucoseValueText.setText(s);
        alarmToneText.setText(soundName);

        // Keeps the displayed tone on menuItem; AlarmSetupGlucoseSoundActivity matches soundName
        // to preselect a row and falls back to soundIndex when saving without a tap.
        menuItem.soundName = soundName;
        menuItem.soundIndex = soundIndex;
    }
}
