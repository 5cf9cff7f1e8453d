/*
 * Task that reads one glucose measurement from the current sensor while holding the BLE wake lock
 * and passes it to the session's alarms manager. The session's readMode chooses between a command
 * read using the sensor key and a plain current-glucose read, and both get the raw bytes.
 * Temperature, temporary-problem and warm-up failures report a 0.0 reading stamped with the
 * current time. Termination or removal records early termination. Every caught exception then ends
 * with the session's onReadFailed, and the finally block releases the wake lock if it is still
 * held.
 */
package unnamed;

import com.renrorix.flashglucose.sensorabstractionservice.SensorInWarmupException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorRemovedException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorTemperatureTooHighException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorTemperatureTooLowException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorTemporaryProblemException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorTerminatedException;
import com.torvodor.app.core.App;

import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

import org.joda.time.DateTime;

public final class SensorReadRunnable implements Runnable {
    public final SensorSession session;
    public final byte[] rawData;

    public SensorReadRunnable(SensorSession session, byte[] rawData) {
        this.session = session;
        this.rawData = rawData;
    }

    @Override
    public final void run() {
        SensorSession session = this.session;
        byte[] data = this.rawData;
        Objects.requireNonNull(session);
        Arrays.toString(data);
        try {
            // The lock is acquired inside try so the finally block runs even when the read throws;
            // the isHeld check there avoids releasing a lock that is not held, which throws.
            App.bleWakeLock.acquire();
            Logger.tree.debug("Acquired wakelock", new Object[0]);
            SensorReading recentMeasurement;
            // A readMode of 2 selects the command read with the sensor key; any other value uses
            // the plain read.
            if (session.readMode == 2) {
                recentMeasurement = session.sensorServiceProvider.get().readWithCommand(session.sensorKey, session.sensorServiceProvider.get().getCurrentSensor(), data);
            } else {
                recentMeasurement = session.sensorServiceProvider.get().readCurrentGlucose(session.sensorServiceProvider.get().getCurrentSensor(), data);
            }
            double sensorTemperature = recentMeasurement.value;
            GlucoseAlarmsManager eventDispatcher = session.eventDispatcher;
            // The Joda timestamp is converted to epoch milliseconds for the alarm reading.
            eventDispatcher.onCurrentReading(new AlarmGlucoseReading(recentMeasurement.value, ((DateTime) recentMeasurement.timestamp).toDate().getTime()));
        } catch (Exception e) {
            e.toString();
            if ((e instanceof SensorTemperatureTooHighException) || (e instanceof SensorTemperatureTooLowException) || (e instanceof SensorTemporaryProblemException) || (e instanceof SensorInWarmupException)) {
                GlucoseAlarmsManager eventDispatcher2 = session.eventDispatcher;
                // These states still produce a reading for this attempt, valued 0.0 at the current
                // wall-clock time, even though no measurement arrived.
                eventDispatcher2.onCurrentReading(new AlarmGlucoseReading(0.0d, new Date().getTime()));
            }
            if ((e instanceof SensorTerminatedException) || (e instanceof SensorRemovedException)) {
                Logger.tree.debug("Got early termination via BLE", new Object[0]);
                // Early termination is recorded with the value 2 on the application context; the
                // same exception still goes on to onReadFailed below.
                App.setEarlyTermination(session.service.getApplicationContext(), 2);
            }
            // Runs for every caught exception, after whichever dispatch above applied.
            session.onReadFailed();
        } finally {
            Logger.tree.info("Release the wakeLock", new Object[0]);
            if (App.bleWakeLock.isHeld()) {
                App.bleWakeLock.release();
            }
        }
    }
}
