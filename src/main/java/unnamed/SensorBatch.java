package unnamed;

import com.renrorix.flashglucose.sensorabstractionservice.database.HistoricErrorEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.HistoricReadingEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.RealTimeErrorEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.RealTimeReadingEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.SensorEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * What one scan stores in one transaction: the sensor's new state, its real-time reading or
 * error, its historic readings and errors, and the reader clock offset found by the scan.
 */
public final class SensorBatch {
    public final SensorEntity sensor;
    public final long timestampOffset;
    public RealTimeReadingEntity realTimeReading;
    public RealTimeErrorEntity realTimeError;
    public final List<HistoricReadingEntity> historicReadings = new ArrayList<>();
    public final List<HistoricErrorEntity> historicErrors = new ArrayList<>();

    public SensorBatch(SensorEntity sensor, long timestampOffset) {
        this.sensor = sensor;
        this.timestampOffset = timestampOffset;
    }
}
