package unnamed;

import android.app.Service;
import javax.inject.Provider;

/**
 * The BLE streaming session AlarmBLEService keeps with the streaming sensor: the sensor service
 * that decodes its packets and the alarms engine that takes the readings. Once the sensor has
 * authenticated, packets are read in mode 2, decoded with the session's key (the sensor service's
 * Gen2 session handle).
 */
public final class SensorSession {
    public final Service service;
    public final Provider<ServiceModule.SensorService> sensorServiceProvider;
    public final GlucoseAlarmsManager eventDispatcher;
    public int readMode;
    public int sensorKey;

    public SensorSession(Service service, Provider<ServiceModule.SensorService> sensorServiceProvider,
                         GlucoseAlarmsManager eventDispatcher) {
        this.service = service;
        this.sensorServiceProvider = sensorServiceProvider;
        this.eventDispatcher = eventDispatcher;
    }

    /** A packet that gave no reading; the next one is read as usual. */
    public void onReadFailed() {
        Logger.tag(BluetoothController.TAG).warn("No reading from the streamed packet");
    }
}
