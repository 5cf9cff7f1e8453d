/*
 * Robolectric tests for AlarmBLEService. The first builds the service and checks that it runs in
 * the foreground with notification id 1 and the Bluetooth title. The second follows a reading end
 * to end. It enables the low alarm at 80 and turns Bluetooth on, then scans a sensor on the home
 * screen so that the screen starts the service. It builds the service from the captured start
 * intent, idles the main looper until the sensor is authenticated, and then streams two packets
 * and checks what the alarm manager holds after each one. The app component, App.appPrefs and the
 * Bluetooth controller's session are shared by all of these steps.
 */
package com.torvodor.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.torvodor.app.core.App;
import com.torvodor.app.types.GlucoseNotificationType;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.common.ScanSensorFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standins.sensor.SensorBle;
import standins.sensor.SensorTag;
import standins.sensor.ShadowNfcV;
import standins.sensor.ShadowSensorGatt;
import unnamed.AppComponent2;
import unnamed.GlucoseAlarmsManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmBLEServiceTest {

    @Test
    public void theServiceRunsInTheForegroundWithItsNotice() {
        // create() runs the service's onCreate, which must already have put the service in the
        // foreground for the shadow to report a last foreground notification.
        AlarmBLEService service = Robolectric.buildService(AlarmBLEService.class).create().get();
        Notification notice = shadowOf(service).getLastForegroundNotification();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(service.getString(com.jaldalin.app.us.R.string.bluetooth_foreground_notification_title),
                notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    @Config(shadows = {ShadowNfcV.class, ShadowSensorGatt.class})
    public void aStartedSensorStreamsItsReadingsToTheAlarms() throws Exception {
        // The low alarm and its threshold are set before the sensor is scanned, so they are in
        // force when the first streamed reading arrives.
        GlucoseAlarmsManager alarms = ((AppComponent2) App.appComponent).notifierProvider.get();
        alarms.updateAlarmEnabled(GlucoseNotificationType.LOW_GLUCOSE.getSerializedValue(), true);
        alarms.updateThreshold(GlucoseNotificationType.LOW_GLUCOSE.getSerializedValue(), 80f);
        // The default adapter's shadow reports Bluetooth as on before the scan that starts the
        // service.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SensorTag sensor = new SensorTag(ScanSensorFragmentTest.UID, ScanSensorFragmentTest.PATCH_INFO, ScanSensorFragmentTest.memory(3, 104, 1300));
        // SensorBle wraps the same SensorTag object that the later steps change through
        // sensor.memory and nextMinute.
        SensorBle bluetooth = new SensorBle(sensor);
        // The sensor is taken up and enables streaming: the service starts and connects to it.
        App.appPrefs.edit().putString("activation_in_progress_serial", "0DTAM8DT224").apply();
        ScanSensorFragmentTest.scan(home, sensor.tag());
        // getNextStartedService takes the intent that the scan produced. Robolectric records
        // started services but does not run them, so the next line builds the service from that
        // intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmBLEService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(AlarmBLEService.class, started).create();
        // Runs the work posted to the main looper, such as the connection and authentication,
        // before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bluetooth.authenticated);
        // Authenticated: packets are read in mode 2 with the session's key.
        assertEquals(2, ((App) RuntimeEnvironment.getApplication()).bluetoothController.session.readMode);
        sensor.memory[4] = 100;
        ScanSensorFragmentTest.nextMinute(sensor, 1300, 0);
        ScanSensorFragmentTest.scan(home, sensor.tag());

        // Two packets: 125, then 65 under the low alarm's 80.
        ScanSensorFragmentTest.nextMinute(sensor, 1250, 0);
        // stream() must return true for the packet to count as sent. The looper is idled
        // afterwards so the reading reaches the alarm manager before it is read.
        assertTrue(bluetooth.stream());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(125.0, alarms.getAlarmSystemState().latestGlucoseReading.value, 1e-9);
        // This check follows the first packet, so the low alarm seen later is shown to come from
        // the second packet, not the first.
        assertFalse("low".equals(alarms.getLastPresentedAlarm()));
        ScanSensorFragmentTest.nextMinute(sensor, 650, 0);
        assertTrue(bluetooth.stream());
        shadowOf(Looper.getMainLooper()).idle();
        // A reading of 65 is below the threshold of 80 set at the start, so the low alarm becomes
        // the last one presented.
        assertEquals(65.0, alarms.getAlarmSystemState().latestGlucoseReading.value, 1e-9);
        assertEquals("low", alarms.getLastPresentedAlarm());
    }
}
