package unnamed;

import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Which sensor streams its readings over BLE, with the key that unlocks its stream, kept in the
 * app's preferences. Resuming reconnects to the streaming sensor when streaming is enabled.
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
    }

    public boolean isStreamingEnabled() {
        return preferences.getBoolean(KEY_ENABLED, false) && preferences.getString(KEY_SERIAL, null) != null;
    }

    public void resume() {
        if (isStreamingEnabled() && bluetoothController != null) {
            bluetoothController.restoreState();
        }
    }
}
