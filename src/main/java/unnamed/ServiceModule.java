package unnamed;

import android.nfc.Tag;
import android.os.Looper;

import com.renrorix.flashglucose.sensorabstractionservice.AlarmConfiguration;
import com.renrorix.flashglucose.sensorabstractionservice.ApplicationRegion;
import com.renrorix.flashglucose.sensorabstractionservice.AttenuationConfiguration;
import com.renrorix.flashglucose.sensorabstractionservice.DatabaseCorruptException;
import com.renrorix.flashglucose.sensorabstractionservice.DefaultSensorAbstractionService;
import com.renrorix.flashglucose.sensorabstractionservice.GlucoseValueRange;
import com.renrorix.flashglucose.sensorabstractionservice.NonActionableConfiguration;
import com.renrorix.flashglucose.sensorabstractionservice.ResultFilter;
import com.renrorix.flashglucose.sensorabstractionservice.SensorAlreadyStartedException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorExpiredException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorNotCompatibleException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorRemovedException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorResponseCorruptException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorRfTransmissionErrorException;
import com.renrorix.flashglucose.sensorabstractionservice.SensorTerminatedException;
import com.renrorix.flashglucose.sensorabstractionservice.TimestampType;
import com.renrorix.flashglucose.sensorabstractionservice.database.RecordCorruptException;
import com.renrorix.flashglucose.sensorabstractionservice.database.SensorEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.UserEntity;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.DataProcessingSupportedSensorConfig;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.PatchTimeValues;
import com.torvodor.app.types.SensorState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public final class ServiceModule {

    public String label;

    /**
     * Every query is scoped to the one user record named "user".
     */
    public static class SensorService extends DefaultSensorAbstractionService<DateTime> implements SensorDataSource {

        public UserRecord userRecord;
        public AlarmSettings settings;

        /**
         * loadUser runs inside the constructor, so the database must be readable at construction
         * time. A corrupt user record fails construction.
         */
        public SensorService(ApplicationRegion region, ReadingCallback<DateTime> callback, ReadingRepository database, SensorScanner scanner, SensorSession sensorSession, NfcRepository nfcReader, BleRepository bleReader, AlarmSettings alarmSettings, AlarmConfiguration alarmConfiguration, NonActionableConfiguration nonActionableConfiguration, GlucoseValueRange glucoseRange, AttenuationConfiguration attenuationConfiguration, long sensorPeriod, int productFamily, int productRevision, int supportedFeatures, boolean sensorRequired, Analytics analytics) {
            super(region, callback, database, scanner, sensorSession, nfcReader, alarmSettings, alarmConfiguration, nonActionableConfiguration, glucoseRange, attenuationConfiguration, sensorPeriod, productFamily, productRevision, supportedFeatures, 0, sensorRequired, new AnalyticsReporter(analytics));
            this.h = bleReader;
            this.loadUser();
            this.settings = alarmSettings;
        }

        /**
         * Finds or creates the "user" record. DatabaseCorruptException is unchecked here, because
         * this method declares no throws.
         */
        public final void loadUser() {
            UserRecord userRecord;
            try {
                UserEntity userEntity = this.d.findUser("user");
                if (userEntity == null) {
                    userEntity = this.d.createUser("user");
                }
                userRecord = DefaultSensorAbstractionService.D(userEntity);
            } catch (RecordCorruptException e) {
                throw new DatabaseCorruptException(e);
            }
            this.userRecord = userRecord;
        }

        @Override
        public List<Sensor<DateTime>> d() {
            UserRecord userRecord = this.userRecord;
            try {
                List<SensorEntity> sensorEntities = this.d.getSensors(this.d.findUser(userRecord.userName));
                ArrayList<Sensor<DateTime>> sensors = new ArrayList<>();
                for (SensorEntity sensorEntity : sensorEntities) {
                    sensors.add(B(sensorEntity, userRecord));
                }
                return sensors;
            } catch (RecordCorruptException e) {
                throw new DatabaseCorruptException(e);
            }
        }

        @Override
        public Sensor<DateTime> f(Tag tag, OverrideHandler override, ExpirationHandler expiration, PrepareCallback prepare, String label) throws SensorAlreadyStartedException, SensorExpiredException, SensorNotCompatibleException, SensorRemovedException, SensorResponseCorruptException, SensorRfTransmissionErrorException, SensorTerminatedException {
            UserRecord userRecord = this.userRecord;
            // sendCommand fills these fixed-size buffers. An all-zero buffer is treated as no
            // reply and stored as null.
            byte[] response = new byte[12];
            byte[] challenge = new byte[6];
            if (Looper.getMainLooper().equals(Looper.myLooper())) {
                throw new RuntimeException("activateSensor cannot be called from UI thread");
            }

            byte[] sensorInfo = this.g.readPatchInfo(tag);
            if (sensorInfo == null) {
                throw new SensorRfTransmissionErrorException();
            }

            DataProcessingSupportedSensorConfig displayedSensorConfig = new DataProcessingSupportedSensorConfig(this.q, this.r, this.s);
            if (!this.e.isPatchSupported(sensorInfo, displayedSensorConfig, this.b)) {
                throw new SensorNotCompatibleException();
            }

            byte[] patchId = this.g.readPatchUid(tag);

            String serial = DefaultSensorAbstractionService.G(this.e.getProductFamily(sensorInfo), patchId);
            if (serial == null) {
                throw new SensorRfTransmissionErrorException();
            }

            // When F returns 2, the reader passed in as bleReader is used. Field i is assigned
            // before the null check, so a missing reader still overwrites it.
            NfcRepository repository = F(sensorInfo) == 2 ? this.h : this.g;
            this.i = repository;
            if (repository == null) {
                throw new SensorNotCompatibleException();
            }

            byte[] streamingEnable = K(tag, patchId, sensorInfo, repository);
            if (streamingEnable == null) {
                throw new SensorRfTransmissionErrorException();
            }

            PatchTimeValues activationParameters = this.e.getPatchTimeValues(sensorInfo);
            if (activationParameters == null) {
                throw new SensorRfTransmissionErrorException();
            }

            try {
                DefaultSensorAbstractionService.b activationEntry = H(userRecord, serial, activationParameters.a, activationParameters.b, patchId, sensorInfo, streamingEnable, override, expiration, label);
                byte[] regionChangeActivation = activationEntry.d;
                // When no region-change command is returned, the entry's sensor is returned with
                // no further tag I/O.
                if (regionChangeActivation == null) {
                    return activationEntry.a;
                }
                if (!repository.sendCommand(tag, regionChangeActivation, response, challenge)) {
                    throw new SensorRfTransmissionErrorException();
                }
                if (Arrays.equals(response, new byte[12])) {
                    response = null;
                }
                if (Arrays.equals(challenge, new byte[6])) {
                    challenge = null;
                }
                try {
                    SensorEntity entity = this.d.findSensor(activationEntry.a.serialNumber);
                    // If the sensor record has gone missing, the entry's sensor is returned
                    // without updating the database.
                    if (entity == null) {
                        return activationEntry.a;
                    }
                    entity.H(activationEntry.c);
                    entity.F(activationEntry.b);
                    entity.L(response);
                    entity.D(challenge);
                    this.d.updateSensor(entity);
                    return B(entity, userRecord);
                } catch (RecordCorruptException e) {
                    throw new DatabaseCorruptException(e);
                }
            } catch (DefaultSensorAbstractionService.ActivationException activationException) {
                TimeZone deviceTimeZone = j.a();
                Date activationTime = j.b();
                DateTime activationTimestamp = c.b(activationTime, deviceTimeZone);
                byte activationCommand = this.e.getActivationCommand(sensorInfo);
                byte[] activationPayload = this.e.getActivationPayload(patchId, sensorInfo, activationException.d());
                byte[] deactivationPayload = null;
                // Only some sensors need this 16-byte payload. Bytes 0 to 12 take the text "SAS
                // 2.1.32" (10 bytes, so bytes 10 to 12 stay zero). Bytes 13 to 15 hold the low 24
                // bits of the minute count, high byte first.
                if (this.e.getNeedsReaderInfoForActivation()) {
                    int activationTimestampSeconds = c.g(activationTimestamp, 2013);
                    // One day of seconds is added before converting to minutes. For example, a c.g
                    // result of 86,400 gives (86,400 + 86,400) / 60 = 2,880, which is stored as
                    // 0x00, 0x0B, 0x40. Counts above 0xFFFFFF lose their high bits.
                    long minutesSinceEpoch2013 = TimeUnit.SECONDS.toMinutes(((long) activationTimestampSeconds) + TimeUnit.DAYS.toSeconds(1));
                    byte[] sasNumber = "SAS 2.1.32".getBytes();
                    deactivationPayload = new byte[16];
                    // The bound of 13 keeps the text out of the three time bytes, whatever the
                    // text's length.
                    for (int i = 0; i < sasNumber.length && i < 13; i++) {
                        deactivationPayload[i] = sasNumber[i];
                    }
                    deactivationPayload[13] = (byte) ((minutesSinceEpoch2013 >> 16) & 255);
                    deactivationPayload[14] = (byte) ((minutesSinceEpoch2013 >> 8) & 255);
                    deactivationPayload[15] = (byte) ((minutesSinceEpoch2013 >> 0) & 255);
                }
                // The extra command is sent only when one is supplied. Its reply fills response
                // and challenge.
                if (activationException.a() != null) {
                    if (!repository.sendCommand(tag, activationException.a(), response, challenge)) {
                        throw new SensorRfTransmissionErrorException();
                    }
                }
                if (Arrays.equals(response, new byte[12])) {
                    response = null;
                }
                byte[] storedChallenge = Arrays.equals(challenge, new byte[6]) ? null : challenge;
                // The callback runs only after every check and the optional command have
                // succeeded, just before the tag write.
                prepare.onPrepare(serial);

                // Write data to sensor
                if (!repository.activate(tag, activationCommand, activationPayload, deactivationPayload)) {
                    // A failed write throws before any database change, so stored data stays as it
                    // was.
                    throw new SensorRfTransmissionErrorException();
                } else {
                    try {
                        SensorEntity entity = this.d.findSensor(serial);
                        if (entity != null) {
                            // Remove any stored record of this sensor before it is stored anew.
                            this.d.deleteSensor(entity);
                        }
                    } catch (RecordCorruptException e3) {
                        throw new DatabaseCorruptException(e3);
                    }

                    DateTime activationTimeUtc = c.b(activationTime, DefaultSensorAbstractionService.a);
                    byte[] pauseStreamResponse = activationException.c();
                    // The result of activationComplete replaces the exception's data only when it
                    // is non-null.
                    byte[] transmittedPauseStreamResponse = this.e.activationComplete(c.g(activationTimeUtc, 2010), patchId, activationException.c());
                    if (transmittedPauseStreamResponse != null) {
                        pauseStreamResponse = transmittedPauseStreamResponse;
                    }

                    // The b() value is used only when the extra command was sent, and 0 otherwise.
                    SensorEntity sensorEntity = x(userRecord, serial, patchId, activationException.d(), sensorInfo, activationException.a() != null ? activationException.b() : 0, activationTimeUtc, activationTimestamp, deviceTimeZone, activationTimeUtc, activationTimeUtc, activationTimestamp, 0, pauseStreamResponse, activationParameters.a, activationParameters.b, response, storedChallenge);
                    this.d.insertSensor(sensorEntity, c.h(activationTimeUtc), c.h(activationTimestamp), deviceTimeZone, sensorInfo, streamingEnable);
                    return B(sensorEntity, userRecord);
                }
            }
        }

        @Override
        public void g() {
            this.d.clear();
            this.loadUser();
        }

        @Override
        public Sensor<DateTime> h() {
            return E(userRecord);
        }

        @Override
        public SensorState getState() {
            // Load the current sensor.
            Sensor<DateTime> sensor = E(userRecord);
            // Determine state and return.
            return SensorState.k(sensor, settings);
        }

        @Override
        public List<HistoricReading<DateTime>> j(DateTime end, TimestampType timestampType, int maxCount, ResultFilter filter) {
            UserRecord userRecord = this.userRecord;
            if (timestampType == TimestampType.UTC) {
                c.i(end, String.format("%s is not in UTC", "end"));
            }
            try {
                return y(this.d.getHistoricReadingsBefore(this.d.findUser(userRecord.userName), c.h(end), timestampType.h(), maxCount, filter.h(this.d)), filter.i(this.d));
            } catch (RecordCorruptException e) {
                throw new DatabaseCorruptException(e);
            }
        }

        @Override
        public List<RealTimeReading<DateTime>> l(DateTime start, TimestampType timestampType, int maxCount, ResultFilter filter) {
            UserRecord userRecord = this.userRecord;
            if (timestampType == TimestampType.UTC) {
                c.i(start, String.format("%s is not in UTC", "start"));
            }
            try {
                return A(this.d.getRealTimeReadingsAfter(this.d.findUser(userRecord.userName), c.h(start), timestampType.h(), maxCount, filter.j(this.d)), filter.k(this.d));
            } catch (RecordCorruptException e) {
                throw new DatabaseCorruptException(e);
            }
        }

        @Override
        public List<HistoricReading<DateTime>> n(DateTime start, TimestampType timestampType, int maxCount, ResultFilter filter) {
            UserRecord userRecord = this.userRecord;
            if (timestampType == TimestampType.UTC) {
                c.i(start, String.format("%s is not in UTC", "start"));
            }
            try {
                return y(this.d.getHistoricReadingsAfter(this.d.findUser(userRecord.userName), c.h(start), timestampType.h(), maxCount, filter.h(this.d)), filter.i(this.d));
            } catch (RecordCorruptException e) {
                throw new DatabaseCorruptException(e);
            }
        }

        @Override
        public List<RealTimeReading<DateTime>> o(DateTime end, TimestampType timestampType, int maxCount, ResultFilter filter) {
            UserRecord userRecord = this.userRecord;
            if (timestampType == TimestampType.UTC) {
                c.i(end, String.format("%s is not in UTC", "end"));
            }
            try {
                return A(this.d.getRealTimeReadingsBefore(this.d.findUser(userRecord.userName), c.h(end), timestampType.h(), maxCount, filter.j(this.d)), filter.k(this.d));
            } catch (RecordCorruptException e) {
                throw new DatabaseCorruptException(e);
            }
        }

        @Override
        public List<RealTimeReading<DateTime>> s(int maxCount, ResultFilter filter) {
            UserRecord userRecord = this.userRecord;
            try {
                return A(this.d.getLastRealTimeReadings(this.d.findUser(userRecord.userName), maxCount, filter.j(this.d)), filter.k(this.d));
            } catch (RecordCorruptException e) {
                throw new DatabaseCorruptException(e);
            }
        }

        @Override
        public List<RealTimeReading<DateTime>> u(DateTime start, DateTime end, TimestampType timestampType, ResultFilter filter) {
            UserRecord userRecord = this.userRecord;
            if (timestampType == TimestampType.UTC) {
                c.i(start, String.format("%s is not in UTC", "start"));
                c.i(end, String.format("%s is not in UTC", "end"));
            }
            // start and end are passed to c.j for every timestamp type, not only for UTC.
            c.j(start, end, String.format("%s and %s are in different time zones", "start", "end"));
            try {
                return A(this.d.getRealTimeReadingsBetween(this.d.findUser(userRecord.userName), c.h(start), c.h(end), timestampType.h(), filter.j(this.d)), filter.k(this.d));
            } catch (RecordCorruptException e) {
                throw new DatabaseCorruptException(e);
            }
        }

        @Override
        public List<HistoricReading<DateTime>> v(DateTime start, DateTime end, TimestampType timestampType, ResultFilter filter) {
            UserRecord userRecord = this.userRecord;
            if (timestampType == TimestampType.UTC) {
                c.i(start, String.format("%s is not in UTC", "start"));
                c.i(end, String.format("%s is not in UTC", "end"));
            }
            c.j(start, end, String.format("%s and %s are in different time zones", "start", "end"));
            try {
                return y(this.d.getHistoricReadingsBetween(this.d.findUser(userRecord.userName), c.h(start), c.h(end), timestampType.h(), filter.h(this.d)), filter.i(this.d));
            } catch (RecordCorruptException e) {
                throw new DatabaseCorruptException(e);
            }
        }

        @Override
        public List<HistoricReading<DateTime>> w(int maxCount, ResultFilter filter) {
            UserRecord userRecord = this.userRecord;
            try {
                return y(this.d.getLastHistoricReadings(this.d.findUser(userRecord.userName), maxCount, filter.h(this.d)), filter.i(this.d));
            } catch (RecordCorruptException e) {
                throw new DatabaseCorruptException(e);
            }
        }
    }
}
