/*
 * Tone picker for one alarm, identified by the AlarmMenuItem title: low glucose, high glucose, or
 * anything else treated as signal loss. onCreate builds one SoundOption per entry of
 * getSoundNameIds() and preselects the row whose name equals menuItem.soundName. Tapping a row
 * stores it in selectedSound and plays a preview. Save writes the chosen index through
 * updateAlarmTone with the matching GlucoseNotificationType value, Cancel only records an
 * analytics event, and both finish. The preview Ringtone is stopped before a new one plays and in
 * onPause.
 */
package com.torvodor.app.ui.alarm.activity;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvodor.app.types.GlucoseNotificationType;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import unnamed.ActivityComponent;
import unnamed.AlarmMenuItem;
import unnamed.AlarmSettingsBase;
import unnamed.AnalyticsEvent;
import unnamed.AppComponent2;
import unnamed.GlucoseAlarmsManager;
import unnamed.SoundListAdapter;
import unnamed.SoundOption;

public class AlarmSetupGlucoseSoundActivity extends AlarmSettingsBase {

    public RecyclerView soundListView;
    public List<SoundOption> soundOptions;
    /**
     * Stays 0, the first row, when no sound name matches menuItem.soundName.
     */
    public int selectedIndex = 0;
    /**
     * Null until a row is tapped; onClickSave then falls back to menuItem.soundIndex.
     */
    public SoundOption selectedSound;
    public AlarmMenuItem menuItem;
    public Ringtone ringtone;
    public GlucoseAlarmsManager alarmSettings;

    @Override
    public void injectDependencies(ActivityComponent component) {
        AppComponent2 appComponent = (AppComponent2) component;
        appComponent.injectActivity(this);
        alarmSettings = appComponent.notifierProvider.get();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.jaldalin.app.us.R.layout.activity_alarm_setup_sound_glucose);
        soundListView = findViewById(com.jaldalin.app.us.R.id.soundListView);
        menuItem = getIntent().getParcelableExtra("MenuItem");
        // menuItem may be null here; the title is then left unchanged and no row is preselected.
        if (menuItem != null) {
            setTitle(menuItem.title);
        }

        soundOptions = new ArrayList<>();
        for (int i = 0; i < getSoundNameIds().length; i++) {
            String soundName = getString(getSoundNameIds()[i]);
            SoundOption soundOption = new SoundOption(soundName, i, false);
            String s = "";
            if (menuItem != null) {
                s = menuItem.soundName;
            }
            // Each option whose name equals the stored name is marked selected; with duplicate
            // names the last match sets selectedIndex.
            if (soundName.equals(s)) {
                selectedIndex = i;
                soundOption.selection.setSelected(true);
            }
            soundOptions.add(soundOption);
        }
        // The 1 passed here and to the divider is the vertical orientation.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        soundListView.setLayoutManager(layoutManager);
        soundListView.addItemDecoration(new DividerItemDecoration(this, 1));
        SoundListAdapter soundListAdapter = new SoundListAdapter(
                soundOptions,
                selectedIndex,
                soundSelectedListener);
        soundListView.setAdapter(soundListAdapter);
    }

    /**
     * As a field initializer it is built during construction, so it is ready when onCreate hands
     * it to the adapter.
     */
    public final Function1<SoundOption, Unit> soundSelectedListener = new Function1<SoundOption, Unit>() {

        @Override
        public Unit invoke(SoundOption sound) {
            selectedSound = sound;
            // Stops the previous preview so only one tone plays at a time.
            if (ringtone != null) {
                ringtone.stop();
            }
            // Reads menuItem without a null check, so taps rely on the launching intent having
            // supplied one.
            String alarmName = menuItem.getTitle(AlarmSetupGlucoseSoundActivity.this);
            Uri uri;
            // Index 0 plays a bundled tone picked by alarm name, as an android.resource URI built
            // from the package and numeric id; any other index plays the default notification
            // sound (getDefaultUri type 2).
            if (sound.index == 0) {
                int res;
                if (alarmName.equals(getString(com.jaldalin.app.us.R.string.alarm_low_glucose))) {
                    res = com.jaldalin.app.us.R.raw.low_alarm_custom_tone;
                } else if (alarmName.equals(getString(com.jaldalin.app.us.R.string.alarm_high_glucose))) {
                    res = com.jaldalin.app.us.R.raw.high_alarm_custom_tone;
                } else {
                    res = com.jaldalin.app.us.R.raw.signal_loss_alarm_custom_tone;
                }
                uri = Uri.parse(String.format("android.resource://%s/%s", getPackageName(), res));
            } else {
                uri = RingtoneManager.getDefaultUri(2);
            }
            ringtone = RingtoneManager.getRingtone(getApplicationContext(), uri);
            ringtone.play();
            return Unit.INSTANCE;
        }
    };

    /**
     * Saves nothing: it sends the cancel event for the alarm named by menuItem, counting an empty
     * or unknown name as signal loss, then closes.
     */
    public void onClickCancel(View view) {
        String alarmName = "";
        if (menuItem != null) {
            alarmName = menuItem.getTitle(this);
        }
        if (alarmName.equals(getString(com.jaldalin.app.us.R.string.alarm_low_glucose))) {
            ((AnalyticsEvent)analytics.createEvent("didPress_CancelLowGlucoseAlarmSound")).send();
        }
        else if (alarmName.equals(getString(com.jaldalin.app.us.R.string.alarm_high_glucose))) {
            ((AnalyticsEvent)analytics.createEvent("didPress_CancelHighGlucoseAlarmSound")).send();
        }
        else {
            ((AnalyticsEvent)analytics.createEvent("didPress_CancelSignalLossAlarmSound")).send();
        }
        finish();
    }

    public void onClickSave(View view) {
        // The tapped row wins, then the index stored on menuItem, then 0; e.g. with no tap and
        // menuItem.soundIndex 2, index 2 is saved.
        int soundIndex = selectedSound == null ? (menuItem != null ? menuItem.soundIndex : 0) : selectedSound.index;
        String name = "";
        if (menuItem != null) {
            name = menuItem.getTitle(this);
        }
        // Names are matched as in the cancel handler, so an empty or unknown name is saved as the
        // signal-loss tone.
        if (name.equals(getString(com.jaldalin.app.us.R.string.alarm_low_glucose))) {
            alarmSettings.updateAlarmTone(GlucoseNotificationType.LOW_GLUCOSE.getSerializedValue(), soundIndex);
            ((AnalyticsEvent)analytics.createEvent("didPress_SaveLowGlucoseAlarmSound")).send();
        }
        else if (name.equals(getString(com.jaldalin.app.us.R.string.alarm_high_glucose))) {
            alarmSettings.updateAlarmTone(GlucoseNotificationType.HIGH_GLUCOSE.getSerializedValue(), soundIndex);
            ((AnalyticsEvent)analytics.createEvent("didPress_SaveHighGlucoseAlarmSound")).send();
        }
        else {
            alarmSettings.updateAlarmTone(GlucoseNotificationType.SIGNAL_LOSS.getSerializedValue(), soundIndex);
            ((AnalyticsEvent)analytics.createEvent("didPress_SaveSignalLossAlarmSound")).send();
        }
        finish();
    }

    @Override
    public void onPause() {
        // Stops the preview before pausing so it does not keep playing off-screen.
        if (ringtone != null) {
            ringtone.stop();
        }
        super.onPause();
    }
}
