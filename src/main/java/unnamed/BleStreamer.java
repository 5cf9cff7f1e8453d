package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.renrorix.flashglucose.sensorabstractionservice.DatabaseCorruptException;
import com.renrorix.flashglucose.sensorabstractionservice.database.RecordCorruptException;
import com.renrorix.flashglucose.sensorabstractionservice.database.SensorEntity;
import com.torvodor.app.services.AlarmBLEService;

/**
 * Which sensor streams its readings over BLE, with the key that unlocks its stream, kept in the
 * app's preferences. While streaming is enabled AlarmBLEService runs and keeps the connection;
 * resuming reconnects to the streaming sensor.
 */
public final class BleStreamer {
    public static final String KEY_ENABLED = "ble_streaming_enabled";
    public static final String KEY_SERIAL = "ble_streaming_serial";
    public static final String KEY_UNLOCK = "ble_streaming_unlock_key";

    public final SharedPreferences preferences;
    public final BluetoothController bluetoothController;

    public BleStreamer(SharedPreferences preferences, BluetoothController bluetoothController) {
        this.preferences = preferences;
        this.bluetoothController = bluetoothController;
    }

    public void setStreamingEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_ENABLED, enabled).apply();
        runService(isStreamingEnabled());
    }

    /**
     * A null serial clears the streaming sensor and turns streaming off.
     */
    public void setStreamingSensor(String serialNumber, byte[] unlockKey) {
        preferences.edit()
                .putString(KEY_SERIAL, serialNumber)
                .putString(KEY_UNLOCK, Base64.encodeToString(unlockKey, Base64.NO_WRAP))
                .putBoolean(KEY_ENABLED, serialNumber != null)
                .apply();
        runService(serialNumber != null);
    }

    /** AlarmBLEService runs while streaming is enabled. */
    private void runService(boolean run) {
        if (bluetoothController != null) {
            Intent service = new Intent(bluetoothController.context, AlarmBLEService.class);
            if (run) {
                ContextCompat.startForegroundService(bluetoothController.context, service);
            } else {
                bluetoothController.context.stopService(service);
            }
        }
    }

    /**
     * Connects the session to the streaming sensor at the Bluetooth address it gave when streaming
     * was enabled, with its unlock payload.
     */
    public void stream(SensorSession session) {
        if (!isStreamingEnabled() || bluetoothController == null) {
            return;
        }
        try {
            SensorEntity sensor = session.sensorServiceProvider.get().database.findSensorBySerialNumber(preferences.getString(KEY_SERIAL, null));
            if (sensor != null && sensor.getBleAddress() != null) {
                bluetoothController.startStreaming(session, sensor.getBleAddress(),
                        Base64.decode(preferences.getString(KEY_UNLOCK, ""), Base64.NO_WRAP));
            }
        } catch (RecordCorruptException e) {
            throw new DatabaseCorruptException(e);
        }
    }

    public boolean isStreamingEnabled() {
        return preferences.getBoolean(KEY_ENABLED, false) && preferences.getString(KEY_SERIAL, null) != null;
    }

    public void resume() {
        if (isStreamingEnabled() && bluetoothController != null) {
            runService(true);
            bluetoothController.restoreState();
        }
    }
}
