/*
 * Drives the glucose alarm manager through the app's own paths. Sensor memory is built here and
 * scanned through ScanSensorFragment on HomeActivity, with the NfcV shadow serving the scans.
 * Receivers armed with AlarmManager are reached by broadcasts, and notification intents are run
 * straight through GlucoseAlarmService. The manager comes from the app component, and its state is
 * read after each step.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.torvodor.app.core.App;
import com.torvodor.app.core.alarms.AlarmActionReceiver;
import com.torvodor.app.core.alarms.AlarmsAvailabilityStatus;
import com.torvodor.app.core.alarms.AutoClearanceCheckAlarmReceiver;
import com.torvodor.app.core.alarms.SensorExpireCheckAlarmReceiver;
import com.torvodor.app.services.GlucoseAlarmService;
import com.torvodor.app.types.GlucoseNotificationType;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.common.ScanSensorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import standins.sensor.SensorTag;
import standins.sensor.ShadowNfcV;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNfcV.class)
public class GlucoseAlarmsManagerTest {
    static final byte[] UID = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x07, (byte) 0xE0};
    static final byte[] PATCH_INFO = {0x00, 0x02, 0x38, 0x01, 60, 14};

    /**
     * Each test gets its own instance because JUnit creates a new one per test, so this is fetched
     * again for every test.
     */
    final GlucoseAlarmsManager alarms = ((AppComponent2) App.appComponent).notifierProvider.get();
    final NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    /** A started sensor two hours in, whose current reading is raw/10 mg/dL (see ScanSensorFragmentTest). */
    static SensorTag sensor(int raw) {
        byte[] memory = new byte[200];
        memory[0] = 3;
        memory[1] = memory[2] = 1;
        memory[4] = 120;
        // The raw value is written little-endian at two offsets, low byte first. For example, 1300
        // is 0x0514, giving bytes 0x14 and 0x05, which reads as 130 mg/dL by the rule above; 550
        // gives 55 mg/dL.
        memory[8] = memory[72] = (byte) raw;
        memory[9] = memory[73] = (byte) (raw >> 8);
        return new SensorTag(UID, PATCH_INFO, memory);
    }

    static void scan(HomeActivity host, SensorTag sensor) throws InterruptedException {
        ScanSensorFragment fragment = new ScanSensorFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("Tag", sensor.tag());
        arguments.putBoolean("IsForegroundDispatch", true);
        fragment.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        // Polls for up to 200 × 20 ms = 4 s while the scan's progress dialog shows, idling the
        // main looper each time so that results posted to it run. If the dialog is still showing
        // afterwards, the loop simply ends and the caller's assertions decide.
        for (int i = 0; i < 200 && fragment.scanProgressDialog.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the alarm service on an intent as its job would. */
    static void service(String action, GlucoseNotificationType type) {
        // onHandleIntent is called directly on a created service, so the intent is handled
        // synchronously on the test thread.
        Robolectric.buildService(GlucoseAlarmService.class).create().get().onHandleIntent(
                new Intent(action).putExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE", type));
    }

    @Test
    public void aLowScanPresentsTheLowAlarmAndArmsItsAutoClearance() throws Exception {
        // Only the low alarm is enabled before scanning.
        alarms.updateAlarmEnabled(GlucoseNotificationType.LOW_GLUCOSE.getSerializedValue(), true);
        App.appPrefs.edit().putString("activation_in_progress_serial", "0DTAM8DT224").apply();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A 130 mg/dL scan presents no alarm, so the last presented alarm stays empty.
        scan(home, sensor(1300));
        assertEquals("", alarms.getLastPresentedAlarm());

        // The 55 mg/dL scan presents the low alarm and starts a low episode.
        scan(home, sensor(550));
        assertEquals("low", alarms.getLastPresentedAlarm());
        assertTrue(alarms.getLowEpisodeStartTime() > 0);
        AlarmManager alarmManager = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        // The PendingIntent of the next scheduled alarm holds the auto-clearance check's intent.
        Intent check = shadowOf(shadowOf(alarmManager).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AutoClearanceCheckAlarmReceiver.class.getName(), check.getComponent().getClassName());

        // The armed broadcast clears the presented alarm.
        RuntimeEnvironment.getApplication().sendBroadcast(check);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", alarms.getLastPresentedAlarm());

        // The expiry check armed for the sensor's end marks it terminated: the alarms are out of use.
        AlarmsState state = alarms.getAlarmSystemState();
        // Every scheduled alarm is checked, since the expiry check need not be the next one.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            check = shadowOf(alarm.operation).getSavedIntent();
            if (check.getComponent().getClassName().equals(SensorExpireCheckAlarmReceiver.class.getName())) {
                // The expiry check fires at the expire time in the scanned sensor's patch
                // information.
                assertEquals(state.patchInformation.expireTime, alarm.triggerAtTime);
                assertFalse(state.availabilityStatus == AlarmsAvailabilityStatus.NO_ACTIVE_SENSOR);
                RuntimeEnvironment.getApplication().sendBroadcast(check);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // The assertion reads the state object taken before the loop, so it passes only if
        // refreshAlarms updates that object in place.
        alarms.refreshAlarms();
        assertEquals(AlarmsAvailabilityStatus.NO_ACTIVE_SENSOR, state.availabilityStatus);
    }

    @Test
    public void theAlarmNotificationIsShownDismissedAndCleared() throws Exception {
        alarms.updateAlarmEnabled(GlucoseNotificationType.LOW_GLUCOSE.getSerializedValue(), true);
        App.appPrefs.edit().putString("activation_in_progress_serial", "0DTAM8DT224").apply();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        scan(home, sensor(1300));
        scan(home, sensor(550));
        assertEquals("low", alarms.getLastPresentedAlarm());
        // L7: the service posts the low alarm's notification under its tag.
        service("com.jaldalin.app.us.action.ALARM_TRIGGERED", GlucoseNotificationType.LOW_GLUCOSE);
        // The "LowGlucose" tag with id 12 identifies the low alarm's notification, and the same
        // pair later shows that it is gone.
        assertNotNull(shadowOf(notifications).getNotification("LowGlucose", 12));

        // The notification's dismiss action reaches the receiver, which hands it to the service.
        Intent dismissed = shadowOf(GlucoseAlarmService.createDismissedPendingIntent(
                RuntimeEnvironment.getApplication(), GlucoseNotificationType.LOW_GLUCOSE)).getSavedIntent();
        // The receiver gets the dismiss intent first, and the service is then run by hand on the
        // same action, as its job would be.
        new AlarmActionReceiver().onReceive(RuntimeEnvironment.getApplication(), dismissed);
        service(dismissed.getAction(), GlucoseNotificationType.LOW_GLUCOSE);
        // Dismissing records a dismiss time and clears the presented alarm.
        assertTrue(alarms.getLastLowDismissTime() > 0);
        assertEquals("", alarms.getLastPresentedAlarm());

        service("com.jaldalin.app.us.action.CLEAR_ALARM", GlucoseNotificationType.LOW_GLUCOSE);
        assertNull(shadowOf(notifications).getNotification("LowGlucose", 12));
    }

    /** With low glucose and then signal loss shown, the low notification's tap, swipe and dismiss still name low glucose. */
    @Test
    public void eachShownAlarmKeepsItsOwnTypeOnItsActions() {
        // No scan comes first; each intent alone makes the service post that type's notification.
        service("com.jaldalin.app.us.action.ALARM_TRIGGERED", GlucoseNotificationType.LOW_GLUCOSE);
        service("com.jaldalin.app.us.action.ALARM_TRIGGERED", GlucoseNotificationType.SIGNAL_LOSS);
        Notification low = shadowOf(notifications).getNotification("LowGlucose", 12);
        // The content, delete and first action intents are each checked, so the signal-loss
        // notification posted later must not have changed their type extra.
        for (PendingIntent action : new PendingIntent[]{low.contentIntent, low.deleteIntent, low.actions[0].actionIntent}) {
            assertEquals(GlucoseNotificationType.LOW_GLUCOSE,
                    shadowOf(action).getSavedIntent().getSerializableExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE"));
        }
    }

    /** A real-time reading without a value extends the ongoing low episode from a reading stored since the previous one. */
    @Test
    public void aRealTimeReadingWithoutValueExtendsTheEpisodeFromStoredReadings() throws Exception {
        // Rounds down to a whole minute, so 12:34:56.789 becomes 12:34:00.000, and the times below
        // are offsets from it.
        long now = System.currentTimeMillis() / 60000 * 60000;
        StoredReadings.store(2, utc -> 60);
        alarms.refreshAlarms();
        // The low episode began an hour ago at 65 and the last real-time reading was 20 minutes
        // ago, so the stored readings fall between that reading and the new one.
        alarms.lowEpisodeStartTime.set(now - 3600000);
        alarms.getAlarmSystemState().lowEpisode = new AlarmEpisode("low", 65, now - 3600000, "On Going", 0L);
        alarms.lastRealTimeReading.set(now - 1200000);
        // The value 0, one minute ahead of now, is the reading without a value.
        alarms.onRealTimeReading(new AlarmGlucoseReading(0, now + 60000));
        // The episode's reading moves from 65 to the stored 60, with a delta of 0.
        assertEquals(60, alarms.getAlarmSystemState().lowEpisode.stateReading, 0);
    }
}
