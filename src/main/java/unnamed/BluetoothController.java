package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.renrorix.flashglucose.sensorabstractionservice.SensorNotActiveException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorNotCompatibleException;

import java.util.UUID;

/**
 * Keeps the app's Bluetooth side: the adapter, the sensor's BLE device (its address survives
 * restarts in the preferences) and the GATT connection to it. App.initialize binds it to the
 * system's Bluetooth service. While streaming, the sensor's GATT service takes the unlock payload
 * and then the reply to its authentication challenge on CONTROL, notifies the challenge on
 * CHALLENGE and each streamed packet on READINGS; a packet is handed to the session as a
 * SensorReadRunnable.
 */
public final class BluetoothController {
    public static final String TAG = "BluetoothController";
    static final String KEY_DEVICE_ADDRESS = "ble_device_address";
    static final String KEY_CONNECTED = "ble_device_connected";
    public static final UUID SENSOR_SERVICE = UUID.fromString("0000fde3-0000-1000-8000-00805f9b34fb");
    public static final UUID CONTROL = UUID.fromString("0000f001-0000-1000-8000-00805f9b34fb");
    public static final UUID CHALLENGE = UUID.fromString("0000f002-0000-1000-8000-00805f9b34fb");
    public static final UUID READINGS = UUID.fromString("0000f003-0000-1000-8000-00805f9b34fb");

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
    /** The streaming session and the unlock payload written on each connection. */
    public SensorSession session;
    public byte[] unlockPayload;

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
            if (connected && session != null) {
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SENSOR_SERVICE);
            if (service == null || unlockPayload == null) {
                return;
            }
            gatt.setCharacteristicNotification(service.getCharacteristic(CHALLENGE), true);
            gatt.setCharacteristicNotification(service.getCharacteristic(READINGS), true);
            gatt.writeCharacteristic(service.getCharacteristic(CONTROL), unlockPayload, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            if (READINGS.equals(characteristic.getUuid())) {
                handler.post(new SensorReadRunnable(session, value));
            } else if (CHALLENGE.equals(characteristic.getUuid())) {
                ServiceModule.SensorService sensorService = session.sensorServiceProvider.get();
                try {
                    byte[] reply = sensorService.prepareAuthResponse(sensorService.getCurrentSensor(), value);
                    session.sensorKey = sensorService.sessionHandle;
                    session.readMode = 2;
                    gatt.writeCharacteristic(gatt.getService(SENSOR_SERVICE).getCharacteristic(CONTROL), reply,
                            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                } catch (SensorNotActiveException | SensorNotCompatibleException e) {
                    Logger.tag(TAG).warn("Authentication failed: %s", e);
                    gatt.disconnect();
                }
            }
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
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        try {
            gatt = device.connectGatt(context, true, gattCallback);
        } catch (SecurityException e) {
            Logger.tag(TAG).warn("No permission to connect: %s", e.getMessage());
        }
    }

    /** Connects to the streaming sensor's device at its address (6 bytes); its packets go to the session. */
    public void startStreaming(SensorSession session, byte[] address, byte[] unlockPayload) {
        this.session = session;
        this.unlockPayload = unlockPayload;
        deviceAddress = String.format("%02X:%02X:%02X:%02X:%02X:%02X", address[0], address[1], address[2], address[3], address[4], address[5]);
        preferences.edit().putString(KEY_DEVICE_ADDRESS, deviceAddress).apply();
        if (bluetoothAdapter != null) {
            bluetoothDevice = pendingConnection = bluetoothAdapter.getRemoteDevice(deviceAddress);
            scheduleConnect(0L);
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
