package com.torvodor.app.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.App;
import com.torvodor.app.services.SensorAlarmService;
import com.torvodor.app.types.CarbohydrateUnit;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.types.ScanSound;
import com.torvodor.app.types.SensorNotificationType;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.scanresult.ScanResultActivity;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standins.sensor.SensorTag;
import standins.sensor.ShadowNfcV;
import unnamed.AppComponent2;
import unnamed.BaseActivity2;
import unnamed.HomeFragment;
import unnamed.HomeSensorFragment;
import unnamed.NfcTagDiscoveryCallback;
import unnamed.Sensor;
import unnamed.SensorStateFragmentFactory;
import unnamed.StoredReadings;
import unnamed.TransitionPagerFragment;
import unnamed.UserRecord;
import unnamed.WarmupFragment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNfcV.class)
public class ScanSensorFragmentTest {
    public static final byte[] UID = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x07, (byte) 0xE0};
    /** US sensor: 60 minutes warm-up, 14 days of wear. */
    public static final byte[] PATCH_INFO = {0x00, 0x02, 0x38, 0x01, 60, 14};

    final AppComponent2 component = (AppComponent2) App.appComponent;

    /** Memory image (see the data-processing stand-in): state, minutes since start, one trend and one history value. */
    public static byte[] memory(int state, int minutes, int raw) {
        byte[] memory = new byte[200];
        memory[0] = (byte) state;
        memory[1] = 1;
        memory[2] = 1;
        memory[4] = (byte) minutes;
        memory[5] = (byte) (minutes >> 8);
        memory[8] = memory[72] = (byte) raw;
        memory[9] = memory[73] = (byte) (raw >> 8);
        return memory;
    }

    /** Hands the tag to a scan fragment on the screen, as BaseActivity2.routeNfcTag does, and waits for the scan. */
    public static void scan(BaseActivity2 host, Tag tag) throws InterruptedException {
        ScanSensorFragment fragment = new ScanSensorFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("Tag", tag);
        arguments.putBoolean("IsForegroundDispatch", true);
        fragment.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().add(fragment, "ScanSensorFragment").commitNow();
        for (int i = 0; i < 200 && fragment.scanProgressDialog.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(fragment.scanProgressDialog.isShowing());
    }

    /** The screens the activity started, in order. */
    static java.util.List<String> started(android.app.Activity activity) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            names.add(next.getComponent().getClassName());
        }
        return names;
    }

    static Fragment homeContent() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    void completeSetup() {
        component.glucoseUnitProvider.get().set(GlucoseUnit.MG_PER_DECILITER);
        component.carbUnitProvider.get().set(CarbohydrateUnit.GRAMS);
        component.scanSoundProvider.get().set(ScanSound.OS_DEFAULT);
    }

    @Test
    public void aNewSensorIsStartedWarmsUpAndIsAnnounced() throws Exception {
        assertTrue(homeContent() instanceof TransitionPagerFragment);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SensorTag sensor = new SensorTag(UID, PATCH_INFO, memory(1, 0, 0));
        started(home);
        scan(home, sensor.tag());
        assertEquals(2, sensor.memory[0]);
        assertEquals("0DTAM8DT224", component.userProvider.get().getActiveSensor().serialNumber);
        assertTrue(started(home).contains(HomeActivity.class.getName()));
        // Scanned again at once: its trend slots are still empty, which is no reading.
        scan(home, sensor.tag());
        assertNull(component.userProvider.get().getLatestReading(component.userProvider.get().getActiveSensor()));
        assertTrue(homeContent() instanceof WarmupFragment);

        // G7: the activation's job posts the warm-up notice and counts it down minute by minute.
        completeSetup();
        SensorAlarmService service = Robolectric.buildService(SensorAlarmService.class).create().get();
        service.onHandleIntent(new Intent("com.jaldalin.app.us.action.SENSOR_ACTIVATED"));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertNotNull(shadowOf(notifications).getNotification("SensorWarmup", 0));
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        long warmupEnd = component.userProvider.get().getActiveSensor().getWarmupEndTime().getTime();
        assertEquals(warmupEnd - 59.5 * 60_000, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime, 30_000);
    }

    @Test
    public void aSensorWhoseStartWasInterruptedIsTakenUpAndItsScanOpensTheResult() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SensorTag sensor = new SensorTag(UID, PATCH_INFO, memory(3, 120, 1300));
        started(home);
        // Started elsewhere two hours ago: refused as already started.
        scan(home, sensor.tag());
        assertNull(component.userProvider.get().getCurrentSensor());
        // Its activation had begun on this phone: it is taken up.
        App.appPrefs.edit().putString("activation_in_progress_serial", "0DTAM8DT224").apply();
        scan(home, sensor.tag());
        assertTrue(started(home).contains(HomeActivity.class.getName()));
        Fragment content = homeContent();
        assertFalse(content instanceof WarmupFragment || content instanceof TransitionPagerFragment);

        scan(home, sensor.tag());
        assertTrue(started(home).contains(ScanResultActivity.class.getName()));
        assertEquals(130.0, component.userProvider.get().getLatestReading(component.userProvider.get().getActiveSensor()).glucoseValue, 1e-9);

        // The home screen shows the running sensor and the last value.
        HomeSensorFragment status = (HomeSensorFragment) homeContent();
        assertEquals("0DTAM8DT224", status.sensor.serialNumber);
        assertTrue(status.sensorLifeText.getText().toString().startsWith("Sensor ends in"));
        android.widget.TextView lastValue = status.requireView().findViewById(R.id.last_scan).findViewById(R.id.data_value);
        for (int i = 0; i < 200 && lastValue.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("130", lastValue.getText().toString());
        // Its chart is drawn without error and the day's rows are filled.
        android.view.View rows = status.requireView();
        assertEquals("100", ((android.widget.TextView) rows.findViewById(R.id.time_in_target).findViewById(R.id.data_value)).getText().toString());
        assertEquals("130", ((android.widget.TextView) rows.findViewById(R.id.average).findViewById(R.id.data_value)).getText().toString());
        // Its glucose axis is labelled up to its top tick.
        com.github.mikephil.charting.components.YAxis axis = ((HomeFragment) status.getChildFragmentManager().getFragments().get(0)).chartView.getAxisLeft();
        assertEquals("350", axis.getValueFormatter().getAxisLabel(350f, axis));
    }

    @Test
    public void aSensorNotActiveWhileAnotherRunsIsOfferedAsASwitch() throws Exception {
        // Home as the user sees it past the start's gates: not resumed here, as on resume it goes back to the
        // licence check (which always refuses) and finishes, and a finishing screen shows no dialog.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().start().postCreate(null).get();
        App.appPrefs.edit().putString("activation_in_progress_serial", "0DTAM8DT224").apply();
        scan(home, new SensorTag(UID, PATCH_INFO, memory(3, 120, 1300)).tag());
        byte[] otherUid = UID.clone();
        otherUid[0] = 0x12;
        started(home);
        scan(home, new SensorTag(otherUid, PATCH_INFO, memory(1, 0, 0)).tag());
        assertEquals(home.getString(R.string.sensorNotActiveMessage), ((android.widget.TextView) home.errorDialog.findViewById(R.id.ll_alertDialog_message)).getText().toString());
        home.errorDialog.findViewById(R.id.ll_alertDialog_accept).performClick();
        assertFalse(home.errorDialog.isShowing());
        assertTrue(started(home).contains(SwitchSensorActivity.class.getName()));
    }

    /** The sensor a minute on, its trend slots falling by fallPerMinute tenths of mg/dL a minute to raw now. */
    public static void nextMinute(SensorTag sensor, int raw, int fallPerMinute) {
        int minutes = (sensor.memory[4] & 0xff) + 1;
        sensor.memory[4] = (byte) minutes;
        sensor.memory[1] = 0;
        for (int slot = 15, value = raw; slot >= 0; slot--, value += fallPerMinute) {
            sensor.memory[8 + 4 * slot] = (byte) value;
            sensor.memory[9 + 4 * slot] = (byte) (value >> 8);
        }
    }

    @Test
    public void theScanResultNamesLowInRangeHighAndProjectedReadings() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SensorTag sensor = new SensorTag(UID, PATCH_INFO, memory(3, 104, 1300));
        App.appPrefs.edit().putString("activation_in_progress_serial", "0DTAM8DT224").apply();
        scan(home, sensor.tag());
        // Taken up 104 minutes into its life: the scans below read its minutes 101 to 104, none after now.
        sensor.memory[4] = 100;
        // A target range inside the alarm thresholds (70 and 240), so the alarm texts stand.
        component.lowLimitProvider.get().set(60f);
        component.highLimitProvider.get().set(260f);
        int[][] scans = {{650, 0}, {1250, 0}, {2500, 0}, {900, 25}};
        int[] texts = {R.string.glucoseLow, R.string.glucoseInRange, R.string.glucoseHigh, R.string.glucoseGoingLow};
        for (int i = 0; i < scans.length; i++) {
            nextMinute(sensor, scans[i][0], scans[i][1]);
            scan(home, sensor.tag());
            ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class).setup().get();
            android.widget.TextView alarmText = result.detailFragment.alarmTextView;
            StoredReadings.await(() -> alarmText.getVisibility() == android.view.View.VISIBLE);
            assertEquals(result.getString(texts[i]), alarmText.getText().toString());
        }
    }

    @Test
    public void aSensorOfAnotherRegionIsRefusedWithAnError() throws Exception {
        // G6: the new sensor is scanned on the switch screen.
        SwitchSensorActivity home = Robolectric.buildActivity(SwitchSensorActivity.class).setup().get();
        started(home);
        scan(home, new SensorTag(UID, new byte[]{0x00, 0x01, 0x38, 0x01, 60, 14}, memory(3, 120, 1300)).tag());
        assertNull(component.userProvider.get().getCurrentSensor());
        assertNotNull(home.errorDialog);
        assertTrue(home.errorDialog.isShowing());
        assertTrue(started(home).isEmpty());
        home.errorDialog.findViewById(R.id.ll_alertDialog_accept).performClick();
        assertFalse(home.errorDialog.isShowing());
    }

    @Test
    public void aTapIsNotRoutedBeforeTheAppHasLedTheUserHome() {
        // G2: on a fresh install the launcher's next screen is the licence check, not home.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        new NfcTagDiscoveryCallback(home).onTagDiscovered(new SensorTag(UID, PATCH_INFO, memory(3, 120, 1300)).tag());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("ScanSensorFragment"));
        assertFalse(App.nfcScanChannelOpen);
    }

    /** The 3-day notice still reports its own type when dismissed after the 1-day notice was built. */
    @Test
    public void eachSensorNoticeReportsItsOwnTypeWhenDismissed() {
        SensorAlarmService service = Robolectric.buildService(SensorAlarmService.class).create().get();
        Notification threeDays = service.createExpiresInDaysNotification(3);
        service.createExpiresInHoursNotification(20);
        assertEquals(SensorNotificationType.EXPIRES_3DAYS.getSerializedValue(), shadowOf(threeDays.deleteIntent).getSavedIntent()
                .getIntExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE", -1));
        assertEquals(SensorNotificationType.EXPIRES_3DAYS, shadowOf(threeDays.contentIntent).getSavedIntent()
                .getSerializableExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE"));
    }

    /** A sensor past its life, without recent data and not ended, sends the user home once. */
    @Test
    public void aSensorPastItsLifeOpensHomeOnce() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DateTime start = DateTime.now().minusDays(20);
        Sensor<DateTime> sensor = new Sensor<>(1, 7L, new UserRecord("user"), "0DTAM8DT224", PATCH_INFO,
                start, start, java.util.TimeZone.getDefault(), start.toDate(), false, 60, 20160, false, 0);
        started(home);
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, new SensorStateFragmentFactory(sensor, false).call()).commitNow();
        assertEquals(1, java.util.Collections.frequency(started(home), HomeActivity.class.getName()));
    }
}
