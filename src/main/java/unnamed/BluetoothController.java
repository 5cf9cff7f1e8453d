package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the app's Bluetooth side: the adapter, the sensor's BLE device (its address survives
 * restarts in the preferences) and the GATT connection to it. App.initialize binds it to the
 * system's Bluetooth service.
 */
public final class BluetoothController {
    public static final String TAG = "BluetoothController";
    static final String KEY_DEVICE_ADDRESS = "ble_device_address";
    static final String KEY_CONNECTED = "ble_device_connected";

    public final Context context;
    public final SharedPreferences preferences;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    /** Address of the sensor's BLE device, loaded from the preferences. */
    public String deviceAddress;
    public BluetoothDevice bluetoothDevice;
    /** A device waiting to be connected. */
    public BluetoothDevice pendingConnection;
    public BluetoothGatt gatt;
    /** The adapter's state (BluetoothAdapter.STATE_*). */
    public int adapterState = BluetoothAdapter.STATE_OFF;
    public boolean connected;

    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateState();
        }
    };

    final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            connected = newState == BluetoothProfile.STATE_CONNECTED;
            preferences.edit().putBoolean(KEY_CONNECTED, connected).apply();
            Logger.tag(TAG).info("GATT state %d (status %d)", newState, status);
        }
    };

    public BluetoothController(Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
        this.deviceAddress = preferences.getString(KEY_DEVICE_ADDRESS, null);
    }

    /** Connects to the pending device after the delay. */
    public void scheduleConnect(long delayMillis) {
        handler.postDelayed(this::connect, delayMillis);
    }

    void connect() {
        BluetoothDevice device = pendingConnection;
        if (device == null || bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return;
        }
        pendingConnection = null;
        try {
            gatt = device.connectGatt(context, true, gattCallback);
        } catch (SecurityException e) {
            Logger.tag(TAG).warn("No permission to connect: %s", e.getMessage());
        }
    }

    /** Reconnects to the device that was connected when the process ended. */
    public void restoreState() {
        if (bluetoothDevice != null && preferences.getBoolean(KEY_CONNECTED, false)) {
            pendingConnection = bluetoothDevice;
            scheduleConnect(0L);
        }
    }

    /** Reads the adapter's state; a connection is dropped when Bluetooth goes off. */
    public void updateState() {
        adapterState = bluetoothAdapter != null ? bluetoothAdapter.getState() : BluetoothAdapter.STATE_OFF;
        Logger.tag(TAG).info("Bluetooth adapter state %d", adapterState);
        if (adapterState != BluetoothAdapter.STATE_ON && gatt != null) {
            gatt.close();
            gatt = null;
            connected = false;
        }
    }
}
