package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrorix.flashglucose.sensorabstractionservice.Alarm;
import com.renrorix.flashglucose.sensorabstractionservice.TrendArrow;
import com.renrorix.flashglucose.sensorabstractionservice.database.HistoricReadingEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.RealTimeReadingEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.SensorEntity;
import com.torvodor.app.core.App;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.LongToDoubleFunction;

/** Test data: a selected sensor in the app's sensor store with readings, as scans leave them. */
public final class StoredReadings {
    private StoredReadings() {
    }

    /**
     * Stores one historic reading every 15 minutes over the last {@code hours} hours (value by
     * its UTC time) and a real-time reading (a scan) at each of {@code scanTimes}.
     */
    public static void store(int hours, LongToDoubleFunction glucose, long... scanTimes) throws Exception {
        AppComponent2 graph = (AppComponent2) App.appComponent;
        graph.userProvider.get();
        store(graph.sensorProvider.get(), hours, glucose, scanTimes);
    }

    /** The same, into the given sensor store, whose "user" exists. */
    public static void store(ReadingRepository database, int hours, LongToDoubleFunction glucose, long... scanTimes) throws Exception {
        TimeZone zone = TimeZone.getDefault();
        long now = System.currentTimeMillis() / 60000 * 60000;
        long start = now - TimeUnit.HOURS.toMillis(hours);
        SensorEntity sensor = database.createSensor(database.findUserByName("user"), "0DTAM8DT224", new byte[8], 0,
                new byte[6], 0, start, start + zone.getOffset(start), zone, now, 0, 0, null, 60, 20160, null, null);
        SensorBatch batch = new SensorBatch(sensor, 0);
        for (int sample = 0; sample <= hours * 4; sample++) {
            long utc = start + TimeUnit.MINUTES.toMillis(15L * sample);
            batch.historicReadings.add(new HistoricReadingEntity(sensor, sample * 15, utc, utc + zone.getOffset(utc), zone,
                    glucose.applyAsDouble(utc)));
        }
        database.saveSensorBatch(batch);
        for (long utc : scanTimes) {
            SensorBatch scan = new SensorBatch(sensor, 0);
            scan.realTimeReading = new RealTimeReadingEntity(sensor, utc, utc + zone.getOffset(utc), zone,
                    glucose.applyAsDouble(utc), 0, TrendArrow.STABLE, Alarm.GLUCOSE_OK, true);
            database.saveSensorBatch(scan);
        }
        database.openSelectionRange(sensor);
    }

    /** Runs the main looper until the condition holds (reports load on background threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
