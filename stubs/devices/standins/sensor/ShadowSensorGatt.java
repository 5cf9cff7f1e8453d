package standins.sensor;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothStatusCodes;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in: Robolectric shadow of android.bluetooth.BluetoothGatt that joins a GATT connection
 * the app opens to the SensorBle at the device's address: the device's service is discoverable,
 * its notifications allowed, and the app's writes reach it. Tests register it with
 * {@code @Config(shadows = ShadowSensorGatt.class)}.
 */
@Implements(BluetoothGatt.class)
public class ShadowSensorGatt extends ShadowBluetoothGatt {
    @RealObject
    private BluetoothGatt realGatt;
    private SensorBle sensor;

    @Resetter
    public static void reset() {
        SensorBle.reset();
    }

    @Override
    public void setGattCallback(BluetoothGattCallback callback) {
        super.setGattCallback(callback);
        sensor = SensorBle.at(realGatt.getDevice().getAddress());
        if (sensor != null) {
            addDiscoverableService(sensor.service);
            allowCharacteristicNotification(sensor.service.getCharacteristic(unnamed.BluetoothController.CHALLENGE));
            allowCharacteristicNotification(sensor.service.getCharacteristic(unnamed.BluetoothController.READINGS));
            sensor.connected(realGatt);
        }
    }

    @Implementation
    @Override
    protected int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, int writeType) {
        if (sensor == null || !isConnected()) {
            return BluetoothStatusCodes.ERROR_DEVICE_NOT_CONNECTED;
        }
        sensor.written(value);
        return BluetoothStatusCodes.SUCCESS;
    }
}
