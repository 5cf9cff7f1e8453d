/*
 * Interface through which the app reaches the sensor abstraction service: it lists sensors, starts
 * or scans one from an NFC tag, reports the current sensor and its state, and queries stored
 * historic readings and activation results. The queries come in four shapes: before or after one
 * bound with a maximum count, between two bounds with no count, and the last N with no bound or
 * timestamp type. Start and scan report each kind of sensor failure as its own checked exception,
 * so a caller can react to each cause.
 */
package unnamed;

import android.nfc.Tag;

import com.renrorix.flashglucose.sensorabstractionservice.ResultFilter;
import com.renrorix.flashglucose.sensorabstractionservice.SensorAlreadyStartedException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorExpiredException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorTemporaryProblemException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorTemperatureTooLowException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorTemperatureTooHighException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorNotActiveException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorInsertionFailureException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorInWarmupException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorEarlyAttenuationException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorNotCompatibleException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorRemovedException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorResponseCorruptException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorRfTransmissionErrorException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorTerminatedException;
import com.renrorix.flashglucose.sensorabstractionservice.TimestampType;
import com.torvodor.app.types.SensorState;

import org.joda.time.DateTime;

import java.util.List;

/**
 * The app's view of the sensor abstraction service for its one user: the sensors, starting a
 * sensor, the current sensor's state, and the stored historic readings and real-time events.
 */
public interface SensorDataSource {
    List<Sensor<DateTime>> getSensors();

    /**
     * Besides the tag, the caller passes the ReplacementPolicy that decides whether another sensor
     * may be taken over (SensorSessionImpl is one), and a PrepareCallback; unlike scanSensor, this
     * call can fail with SensorAlreadyStartedException.
     */
    Sensor<DateTime> startSensor(Tag tag, ReplacementPolicy replacementPolicy, StreamingEligibility streamingEligibility,
                                 PrepareCallback prepareCallback, String currentSensorId)
            throws SensorAlreadyStartedException, SensorExpiredException, SensorNotCompatibleException, SensorRemovedException,
            SensorResponseCorruptException, SensorRfTransmissionErrorException, SensorTerminatedException;

    void reset();

    Sensor<DateTime> getCurrentSensor();

    /**
     * SensorChecks.isSensorInactive treats NONE and ENDED from here as inactive, and
     * SensorSupplier calls this as the first step of a scan.
     */
    SensorState getState();

    /**
     * timestampType picks the kind of timestamp the bound is compared with, and maxCount caps the
     * size of the returned list.
     */
    List<HistoricReading<DateTime>> getHistoricReadingsBefore(DateTime end, TimestampType timestampType, int maxCount, ResultFilter filter);

    List<ActivationResult<DateTime>> getEventsAfter(DateTime start, TimestampType timestampType, int maxCount, ResultFilter filter);

    List<HistoricReading<DateTime>> getHistoricReadingsAfter(DateTime start, TimestampType timestampType, int maxCount, ResultFilter filter);

    List<ActivationResult<DateTime>> getEventsBefore(DateTime end, TimestampType timestampType, int maxCount, ResultFilter filter);

    List<ActivationResult<DateTime>> getLastEvents(int maxCount, ResultFilter filter);

    List<ActivationResult<DateTime>> getEventsBetween(DateTime start, DateTime end, TimestampType timestampType, ResultFilter filter);

    List<HistoricReading<DateTime>> getHistoricReadingsBetween(DateTime start, DateTime end, TimestampType timestampType, ResultFilter filter);

    List<HistoricReading<DateTime>> getLastHistoricReadings(int maxCount, ResultFilter filter);

    /**
     * Declares failures that startSensor does not (warmup, too low or too high temperature,
     * insertion failure, early attenuation, a temporary problem, an inactive sensor) but not
     * SensorAlreadyStartedException, so a scan handler needs its own catch list.
     */
    Sensor<DateTime> scanSensor(Tag tag) throws SensorEarlyAttenuationException, SensorExpiredException, SensorInWarmupException,
            SensorInsertionFailureException, SensorNotActiveException, SensorNotCompatibleException, SensorRemovedException,
            SensorResponseCorruptException, SensorRfTransmissionErrorException, SensorTemperatureTooHighException,
            SensorTemperatureTooLowException, SensorTemporaryProblemException, SensorTerminatedException;

    ActivationResult<DateTime> getLatestReading(Sensor<DateTime> sensor);

    /**
     * SensorNotActiveException is the only failure this declares.
     */
    byte[] getStreamingUnlockPayload(Sensor<DateTime> sensor) throws SensorNotActiveException;

    /** 0 when the sensor is the current one. */
    int compareSensor(Sensor<DateTime> sensor);

    /**
     * The active sensor is set and read through this pair, apart from getCurrentSensor and
     * compareSensor.
     */
    void setActiveSensor(Sensor<DateTime> sensor);

    Sensor<DateTime> getActiveSensor();

    void cancel();
}
