package standins.sensor;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import unnamed.BluetoothController;

/**
 * Stand-in for the glucose sensor's Bluetooth side, a device, answering from the same uid and
 * memory image as its NFC-V side (SensorTag), with Robolectric's Bluetooth shadows as the host
 * (ShadowSensorGatt). It is found at the address its NFC side gave when streaming was enabled
 * (the uid's first six bytes, last first) and offers the sensor's GATT service. On a connection it
 * takes the unlock payload on CONTROL (checked against the uid), notifies a random challenge on
 * CHALLENGE and takes the reply on CONTROL (checked against the uid and the authentication data
 * its NFC side gave); once authenticated, stream() notifies the memory's current reading on
 * READINGS as a 7-byte packet: state, minutes since start, raw glucose, data quality.
 */
public class SensorBle {
    private static final Map<String, SensorBle> DEVICES = new HashMap<>();

    public final SensorTag tag;
    public final BluetoothGattService service = new BluetoothGattService(BluetoothController.SENSOR_SERVICE,
            BluetoothGattService.SERVICE_TYPE_PRIMARY);
    public BluetoothGatt gatt;
    public boolean authenticated;
    private byte[] challenge;

    public SensorBle(SensorTag tag) {
        this.tag = tag;
        service.addCharacteristic(new BluetoothGattCharacteristic(BluetoothController.CONTROL,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(BluetoothController.CHALLENGE,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
        service.addCharacteristic(new BluetoothGattCharacteristic(BluetoothController.READINGS,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
        byte[] uid = tag.uid;
        DEVICES.put(String.format("%02X:%02X:%02X:%02X:%02X:%02X", uid[5], uid[4], uid[3], uid[2], uid[1], uid[0]), this);
    }

    static SensorBle at(String address) {
        return DEVICES.get(address);
    }

    static void reset() {
        DEVICES.clear();
    }

    /** The app connected: the device is in range and accepts the connection. */
    void connected(BluetoothGatt gatt) {
        this.gatt = gatt;
        authenticated = false;
        new Handler(Looper.getMainLooper()).post(gatt::connect);
    }

    /** The app wrote to CONTROL. */
    void written(byte[] value) {
        byte[] uid = tag.uid;
        if (value.length == 12 && Arrays.equals(Arrays.copyOf(SensorTag.sha256(uid, Arrays.copyOf(value, 6)), 6), Arrays.copyOfRange(value, 6, 12))) {
            challenge = new byte[8];
            new SecureRandom().nextBytes(challenge);
            notify(BluetoothController.CHALLENGE, challenge);
        } else if (challenge != null && tag.streamingKey != null && value.length == 19) {
            byte[] signed = Arrays.copyOf(tag.streamingKey, 10 + challenge.length);
            System.arraycopy(challenge, 0, signed, 10, challenge.length);
            authenticated = Arrays.equals(Arrays.copyOf(SensorTag.sha256(uid, signed), 17), Arrays.copyOfRange(value, 2, 19));
        }
    }

    /** Sends the memory's current reading; false when the app has not authenticated. */
    public boolean stream() {
        if (gatt == null || !authenticated) {
            return false;
        }
        byte[] memory = tag.memory;
        int at = 8 + 4 * (((memory[1] & 0xff) + 15) % 16);
        notify(BluetoothController.READINGS, new byte[]{memory[0], memory[4], memory[5], memory[at], memory[at + 1], memory[at + 2], memory[at + 3]});
        return true;
    }

    private void notify(java.util.UUID characteristic, byte[] value) {
        ShadowSensorGatt host = Shadow.extract(gatt);
        new Handler(Looper.getMainLooper()).post(() ->
                host.getGattCallback().onCharacteristicChanged(gatt, service.getCharacteristic(characteristic), value));
    }
}
