/*
 * Shows and keeps current the on/off state and alarm tone of the signal-loss alarm. onCreate binds
 * the views, attaches click listeners for the sound, do-not-disturb and on/off rows, and reads the
 * menu item. onResume then rebuilds the visible state from GlucoseAlarmsManager.systemState
 * through setAlarmOn or setAlarmOff and shows the tone name. menuItem is shared by these steps and
 * by the permission callback, so it must be read in onCreate before any of them run.
 */
package com.torvodor.app.ui.alarm.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaldalin.app.us.R;

import unnamed.ActivityComponent;
import unnamed.AlarmMenuItem;
import unnamed.AlarmSettingsBase;
import unnamed.AppComponent2;
import unnamed.GlucoseAlarmsManager;
import unnamed.PermissionsHelper;
import unnamed.SetupDndClickListener;
import unnamed.SetupSoundClickListener;
import unnamed.SignalOnOffClickListener;

/**
 * Settings screen for the signal-loss alarm. The menu item arrives as the "MenuItem" extra and is
 * brought in line with GlucoseAlarmsManager.systemState on each resume.
 */
public class AlarmSignalLossSettingsActivity extends AlarmSettingsBase {
    public static final int DEFAULT_TYPE = 0;

    public SwitchCompat signalSwitch;
    public TextView dndOverrideText;
    public TextView soundsText;
    public TextView alarmToneText;
    public AlarmMenuItem menuItem;
    public GlucoseAlarmsManager alarmSettings;
    public ConstraintLayout signalActionView;
    public LinearLayout setupSoundLayout;
    public LinearLayout setupDndLayout;
    public ConstraintLayout signalOnOffLayout;

    @Override
    public void injectDependencies(@NonNull ActivityComponent component) {
        AppComponent2 appComponent = (AppComponent2) component;
        appComponent.injectActivity(this);
        alarmSettings = appComponent.notifierProvider.get();
    }

    /**
     * Puts the switch in its "on" look (checked, on label, accent colour), shows the action rows
     * and marks menuItem enabled, so the item always agrees with the switch.
     */
    public final void setAlarmOn() {
        signalSwitch.setChecked(true);
        signalSwitch.setText(getString(R.string.alarm_config_on));
        signalSwitch.setTextColor(getResources().getColor(R.color.theme_primary_text_accent,
                getTheme()));
        signalActionView.setVisibility(View.VISIBLE);
        menuItem.enabled = true;
    }

    /**
     * Mirror of setAlarmOn; GONE rather than INVISIBLE lets the hidden action rows take no layout
     * space.
     */
    public final void setAlarmOff() {
        signalSwitch.setChecked(false);
        signalSwitch.setText(getString(R.string.alarm_config_off));
        signalSwitch.setTextColor(getResources().getColor(R.color.gray_medium, getTheme()));
        signalActionView.setVisibility(View.GONE);
        menuItem.enabled = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signal_loss_alarm_settings);
        setupToolbar();
        signalActionView = findViewById(R.id.alarmSignalActionView);
        signalSwitch = findViewById(R.id.signalOnOffSwitch);
        alarmToneText = findViewById(R.id.alarmToneTextView);
        soundsText = findViewById(R.id.sounds);
        dndOverrideText = findViewById(R.id.dnd_override);

        setupSoundLayout = findViewById(R.id.setupSoundAction);
        setupDndLayout = findViewById(R.id.setupDndOverride);
        signalOnOffLayout = findViewById(R.id.signalOnOffAction);

        setupSoundLayout.setOnClickListener(new SetupSoundClickListener(this));
        setupDndLayout.setOnClickListener(new SetupDndClickListener(this));
        signalOnOffLayout.setOnClickListener(new SignalOnOffClickListener(this));

        soundsText.setTypeface(null, Typeface.BOLD);
        dndOverrideText.setTypeface(null, Typeface.BOLD);

        // getParcelableExtra returns null when the extra is absent, and the next lines then throw
        // a NullPointerException, so callers must always supply "MenuItem".
        menuItem = getIntent().getParcelableExtra("MenuItem");
        setTitle(getString(R.string.alarm_signal_loss));
        // Only the checked state is set here; the label, colour and row visibility follow in
        // onResume, which runs after onCreate.
        signalSwitch.setChecked(menuItem.enabled);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the alarm's display title from menuItem to the permission helper along with the
        // package name.
        final String alarm_Title = this.menuItem.getTitle(this);
        PermissionsHelper.INSTANCE.onRequestPermissionsResult(this, requestCode,
                grantResults, getPackageName(), alarm_Title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The switch follows systemState rather than the enabled flag in the intent, so changes
        // made elsewhere show up on every return to the screen.
        if (GlucoseAlarmsManager.systemState.signalLossAlarmEnabled) {
            setAlarmOn();
        } else {
            setAlarmOff();
        }
        int alarmSoundID = GlucoseAlarmsManager.systemState.signalLossAlarmTone;
        // The stored tone is an index into getSoundNameIds(); an index outside that array throws
        // ArrayIndexOutOfBoundsException here.
        String soundName = getString(getSoundNameIds()[alarmSoundID]);
        alarmToneText.setText(soundName);

        // The current tone is written back into menuItem so it matches the config (and the sound
        // picker marks it).
        this.menuItem.soundName = soundName;
        this.menuItem.soundIndex = alarmSoundID;
    }

}
