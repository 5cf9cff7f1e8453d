/*
 * Opens the app's SQLite database through ORMLite at schema version 8 and migrates older versions
 * to it. onCreate builds every table from its entity class. onUpgrade runs migration steps in
 * ascending order, most guarded by the highest old version they apply to, so a version 1 database
 * passes through all of them while a version 7 one gets only bleAddress. At version 1 and below
 * the time-zone columns hold Java-serialized TimeZone blobs; convertTimeZones walks the rows, and
 * parseTimeZone turns each blob into a zone, using indexOf and readLengthBefore to find a zone ID
 * in the raw bytes when deserialization fails. Tables whose columns changed are then reloaded
 * through DAOs and saved again after updateCrc.
 */
package com.renrorix.flashglucose.sensorabstractionservice.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public final class AndroidSqliteOpenHelper extends OrmLiteSqliteOpenHelper {
    public AndroidSqliteOpenHelper(String dbName, Context applicationContext) {
        // The 8 here must match the newVersion that onUpgrade accepts, or every upgrade throws;
        // the null argument selects the platform's default cursor factory.
        super(applicationContext, dbName, null, 8);
    }

    // Replaces a serialized TimeZone blob in every row of the table by the zone's ID
    public final void convertTimeZones(SQLiteDatabase database, String tableName, String keyName, String timeZoneColumnName, Map<ByteBuffer, TimeZone> alreadyDeserialized) {
        Cursor cur = database.query(tableName, new String[]{keyName, timeZoneColumnName}, null, null, null, null, null);
        try {
            TimeZone tz;
            while (cur.moveToNext()) {
                String key = cur.getString(0);
                byte[] data = cur.getBlob(1);
                // A blob that cannot be resolved throws out of this loop, the finally block closes
                // the cursor, and the caller's transaction ends without being marked successful,
                // so it rolls back.
                tz = parseTimeZone(data, alreadyDeserialized);
                String tzName = tz.getID();
                ContentValues cv = new ContentValues();
                cv.put(timeZoneColumnName, tzName);
                // The zone ID string goes into the same column the blob came from, in the form the
                // entities read back with TimeZone.getTimeZone.
                database.update(tableName, cv, keyName + "=?", new String[]{key});
            }
        } finally {
            cur.close();
        }
    }

    /**
     * Searches byte by byte and returns the offset of the first occurrence of inner in outer, or
     * -1. For example, outer {7,3,4,3,4} and inner {3,4} give 1. An inner array longer than outer
     * skips the loop and gives -1, and an empty inner array gives 0.
     */
    public final int indexOf(byte[] outer, byte[] inner) {
        for (int i = 0; i < (outer.length - inner.length) + 1; i++) {
            int j;
            boolean found = true;
            for (j = 0; j < inner.length; j++) {
                if (outer[i + j] != inner[j]) {
                    found = false;
                    break;
                }
            }
            if (found) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Results of the fallback path are cached in alreadyDeserialized, keyed by blob content,
     * because ByteBuffer equality compares the remaining bytes and not the array reference.
     */
    public final TimeZone parseTimeZone(byte[] data, Map<ByteBuffer, TimeZone> alreadyDeserialized) {
        try {
            return (TimeZone) new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
        } catch (Exception e) {
            // Deserialization failed: look for a known time zone ID inside the serialized bytes
            ByteBuffer byteBuffer = ByteBuffer.wrap(data);
            // The cache is only consulted here, so a blob that deserializes normally is never
            // stored in it.
            TimeZone timeZone = alreadyDeserialized.get(byteBuffer);
            if (timeZone == null) {
                TimeZone candidateTimeZone;
                // Zone IDs are tried in the order the runtime returns them, and the first one that
                // passes the length check wins.
                String[] availableIds = TimeZone.getAvailableIDs();
                int idCount = availableIds.length;
                int index = 0;
                while (index < idCount) {
                    String candidate = availableIds[index];
                    byte[] candidateEncoded = candidate.getBytes(Charset.defaultCharset());
                    int candidateOffset = indexOf(data, candidateEncoded);
                    // Serialized strings carry a two-byte length just before their bytes, so
                    // requiring that prefix to equal the candidate's length rejects IDs that only
                    // occur inside a longer string. For example, "UTC" found at offset 10 is
                    // accepted when bytes 8 and 9 are 0 and 3, while "Paris" inside "Europe/Paris"
                    // is preceded by "e/" and is rejected.
                    if (candidateOffset < 0 || readLengthBefore(data, candidateOffset) != candidateEncoded.length) {
                        index++;
                    } else {
                        candidateTimeZone = TimeZone.getTimeZone(candidate);
                        timeZone = candidateTimeZone;
                        alreadyDeserialized.put(byteBuffer, timeZone);
                        return timeZone;
                    }
                }
                // When no listed ID matches, custom offset IDs are tried: the text starting at the
                // first "GMT" is read for as many bytes as its prefix gives. For example, a prefix
                // of 0 and 9 yields "GMT+05:00", which TimeZone.getTimeZone accepts as a custom
                // ID.
                byte[] toFind = "GMT".getBytes(Charset.defaultCharset());
                int startOffset = indexOf(data, toFind);
                if (startOffset < 0) {
                    // A blob that holds neither a listed ID nor "GMT" aborts the conversion and,
                    // through the caller, the whole version 1 step.
                    throw new RuntimeException("cannot parse serialized TimeZone from database");
                } else {
                    int length = readLengthBefore(data, startOffset);
                    candidateTimeZone = TimeZone.getTimeZone(new String(Arrays.copyOfRange(data, startOffset, startOffset + length)));
                    timeZone = candidateTimeZone;
                    alreadyDeserialized.put(byteBuffer, timeZone);
                    return timeZone;
                }
            }
            return timeZone;
        }
    }

    // Reads the two-byte big-endian length that precedes a string at the given offset
    public final int readLengthBefore(byte[] data, int startOffset) {
        // Masking with 255 turns each signed byte into 0..255 before combining them. For example,
        // data[4]=0x01 and data[5]=0x02 with startOffset 6 give 0x0102 = 258. Offsets below 2
        // leave no room for a prefix and return -1, which never equals an ID's length.
        if (startOffset >= 2) {
            return ((data[startOffset - 2] & 255) << 8) + (data[startOffset - 1] & 255);
        }
        return -1;
    }

    /**
     * Creates all eleven tables on a fresh database; a SQLException is rethrown unchecked because
     * this override cannot declare it.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, UserEntity.class);
            TableUtils.createTable(connectionSource, SensorEntity.class);
            TableUtils.createTable(connectionSource, HistoricReadingEntity.class);
            TableUtils.createTable(connectionSource, HistoricErrorEntity.class);
            TableUtils.createTable(connectionSource, RealTimeReadingEntity.class);
            TableUtils.createTable(connectionSource, RealTimeErrorEntity.class);
            TableUtils.createTable(connectionSource, CurrentErrorEntity.class);
            TableUtils.createTable(connectionSource, CurrentReadingEntity.class);
            TableUtils.createTable(connectionSource, RawScanEntity.class);
            TableUtils.createTable(connectionSource, RawStreamingEntity.class);
            TableUtils.createTable(connectionSource, SensorSelectionRangeEntity.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Tables whose stored rows must be rewritten after the schema changes
        boolean sensorsChanged = false;
        boolean rawScansChanged = false;
        boolean realTimeReadingsChanged = false;
        boolean currentReadingsChanged = false;
        // Only an upgrade whose target is 8 is handled; any other target, or an old version above
        // the new one, stops the upgrade.
        if (newVersion != 8 || oldVersion > newVersion) {
            throw new RuntimeException("Unrecognized database version");
        }
        // The guards are cumulative, so an old database runs every later step whose guard it
        // meets. This step comes first so that the sensors rebuild below copies zone ID strings
        // rather than blobs; one cache serves all seven conversions.
        if (1 >= oldVersion) {
            sqLiteDatabase.beginTransaction();
            try {
                Map<ByteBuffer, TimeZone> alreadyDeserialized = new HashMap<>();
                convertTimeZones(sqLiteDatabase, "historicErrors", "errorId", "timeZone", alreadyDeserialized);
                convertTimeZones(sqLiteDatabase, "historicReadings", "readingId", "timeZone", alreadyDeserialized);
                convertTimeZones(sqLiteDatabase, "rawScans", "scanId", "timeZone", alreadyDeserialized);
                convertTimeZones(sqLiteDatabase, "realTimeErrors", "errorId", "timeZone", alreadyDeserialized);
                convertTimeZones(sqLiteDatabase, "realTimeReadings", "readingId", "timeZone", alreadyDeserialized);
                convertTimeZones(sqLiteDatabase, "sensors", "sensorId", "sensorStartTimeZone", alreadyDeserialized);
                convertTimeZones(sqLiteDatabase, "sensors", "sensorId", "lastScanTimeZone", alreadyDeserialized);
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        }
        if (2 >= oldVersion) {
            sqLiteDatabase.beginTransaction();
            try {
                // A NOT NULL column added to a table that already has rows needs a DEFAULT, which
                // fills every existing row.
                sqLiteDatabase.execSQL("ALTER TABLE sensors ADD COLUMN warmupPeriodInMinutes INTEGER NOT NULL DEFAULT 60");
                sqLiteDatabase.execSQL("ALTER TABLE sensors ADD COLUMN wearDurationInMinutes INTEGER NOT NULL DEFAULT 20160");
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
            sensorsChanged = true;
        }
        if (3 >= oldVersion) {
            sqLiteDatabase.execSQL("PRAGMA foreign_keys=off");
            sqLiteDatabase.beginTransaction();
            try {
                sqLiteDatabase.execSQL("ALTER TABLE sensors ADD COLUMN uniqueIdentifier BLOB NOT NULL DEFAULT x'00000000000007E0'");
                sqLiteDatabase.execSQL("ALTER TABLE sensors ADD COLUMN personalizationIndex INTEGER NOT NULL DEFAULT 0");
                sqLiteDatabase.execSQL("ALTER TABLE sensors ADD COLUMN initialPatchInformation BLOB NOT NULL DEFAULT x'000000000000'");
                sqLiteDatabase.execSQL("ALTER TABLE sensors ADD COLUMN enableStreamingTimestamp INTEGER NOT NULL DEFAULT 0");
                sqLiteDatabase.execSQL("ALTER TABLE sensors ADD COLUMN streamingUnlockCount INTEGER NOT NULL DEFAULT 0");
                sqLiteDatabase.execSQL("ALTER TABLE sensors ADD COLUMN measurementState BLOB");
                sqLiteDatabase.execSQL("ALTER TABLE sensors ADD COLUMN streamingAuthenticationData BLOB");
                sqLiteDatabase.execSQL("ALTER TABLE sensors ADD COLUMN bleAddress BLOB");
                // The table is rebuilt: renamed aside, created again from SensorEntity, filled by
                // copying, then dropped. The columns added just above exist so that the INSERT can
                // copy them by name.
                sqLiteDatabase.execSQL("ALTER TABLE sensors RENAME TO _sensors_old");
                // A renamed table keeps its indexes under their old names, so they are dropped to
                // free those names for the recreated table.
                sqLiteDatabase.execSQL("DROP INDEX sensors_serialNumber_idx");
                sqLiteDatabase.execSQL("DROP INDEX sensors_sensorStartTimestampUTC_idx");
                try {
                    TableUtils.createTable(connectionSource, SensorEntity.class);
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
                // Columns are matched by position. algorithmState is copied into compositeState;
                // attenuationState, measurementState, streamingAuthenticationData and bleAddress
                // start as NULL; lsaDetected starts as 0; and CRC holds 0 until the sensorsChanged
                // pass.
                sqLiteDatabase.execSQL("INSERT INTO sensors (sensorId, userId, serialNumber, uniqueIdentifier, personalizationIndex, initialPatchInformation, enableStreamingTimestamp, streamingUnlockCount, sensorStartTimestampUTC, sensorStartTimestampLocal, sensorStartTimeZone, lastScanTimestampUTC, lastScanTimestampLocal, lastScanTimeZone, lastScanSampleNumber, endedEarly, compositeState, attenuationState, measurementState, lsaDetected, unrecordedHistoricTimeChange, unrecordedRealTimeTimeChange, warmupPeriodInMinutes, wearDurationInMinutes, streamingAuthenticationData, bleAddress, CRC ) SELECT sensorId, userId, serialNumber, uniqueIdentifier, personalizationIndex, initialPatchInformation, enableStreamingTimestamp, streamingUnlockCount, sensorStartTimestampUTC, sensorStartTimestampLocal, sensorStartTimeZone, lastScanTimestampUTC, lastScanTimestampLocal, lastScanTimeZone, lastScanSampleNumber, endedEarly, algorithmState, NULL, NULL, 0, unrecordedHistoricTimeChange, unrecordedRealTimeTimeChange, warmupPeriodInMinutes, wearDurationInMinutes, NULL, NULL, 0  FROM _sensors_old");
                sqLiteDatabase.execSQL("DROP TABLE _sensors_old");
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.execSQL("PRAGMA foreign_keys=on");
            }
            sensorsChanged = true;
        }
        // Version 4 gets the same sensor columns as the rebuild except streamingAuthenticationData
        // and bleAddress, which the oldVersion >= 4 block adds.
        if (oldVersion == 4) {
            sqLiteDatabase.beginTransaction();
            try {
                sqLiteDatabase.execSQL("ALTER TABLE sensors ADD COLUMN uniqueIdentifier BLOB NOT NULL DEFAULT x'00000000000007E0'");
                sqLiteDatabase.execSQL("ALTER TABLE sensors ADD COLUMN personalizationIndex INTEGER NOT NULL DEFAULT 0");
                sqLiteDatabase.execSQL("ALTER TABLE sensors ADD COLUMN initialPatchInformation BLOB NOT NULL DEFAULT x'000000000000'");
                sqLiteDatabase.execSQL("ALTER TABLE sensors ADD COLUMN enableStreamingTimestamp INTEGER NOT NULL DEFAULT 0");
                sqLiteDatabase.execSQL("ALTER TABLE sensors ADD COLUMN streamingUnlockCount INTEGER NOT NULL DEFAULT 0");
                sqLiteDatabase.execSQL("ALTER TABLE sensors ADD COLUMN measurementState BLOB");
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
            sensorsChanged = true;
        }
        if (4 >= oldVersion) {
            sqLiteDatabase.beginTransaction();
            try {
                try {
                    // These tables are created whole from their entity classes, so they already
                    // carry every current column and need no ALTER later.
                    TableUtils.createTable(connectionSource, CurrentErrorEntity.class);
                    TableUtils.createTable(connectionSource, CurrentReadingEntity.class);
                    TableUtils.createTable(connectionSource, RawStreamingEntity.class);
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
                sqLiteDatabase.execSQL("ALTER TABLE rawScans ADD COLUMN patchInfo BLOB NOT NULL DEFAULT x'000000000000'");
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
            rawScansChanged = true;
        }
        if (5 >= oldVersion) {
            sqLiteDatabase.beginTransaction();
            try {
                sqLiteDatabase.execSQL("ALTER TABLE realTimeReadings ADD COLUMN rateOfChange DOUBLE(6,3) NOT NULL DEFAULT 0.0");
                // Only at version 5 does currentReadings lack this column; at version 4 and below
                // it was created above with rateOfChange already in it.
                if (oldVersion == 5) {
                    sqLiteDatabase.execSQL("ALTER TABLE currentReadings ADD COLUMN rateOfChange DOUBLE(6,3) NOT NULL DEFAULT 0.0");
                    currentReadingsChanged = true;
                }

                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
            realTimeReadingsChanged = true;
        }

        // Versions 3 and below are left out because the rebuilt sensors table already has both
        // columns, as the INSERT column list shows. Old versions 4 to 6 get both columns, and
        // version 7 gets only bleAddress.
        if (oldVersion >= 4) {
            sqLiteDatabase.beginTransaction();
            try {
                if (6 >= oldVersion) {
                    sqLiteDatabase.execSQL("ALTER TABLE sensors ADD COLUMN streamingAuthenticationData BLOB");
                }

                if (7 >= oldVersion) {
                    sqLiteDatabase.execSQL("ALTER TABLE sensors ADD COLUMN bleAddress BLOB");
                }
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
            sensorsChanged = true;
        }

        // These passes run after every schema step and outside their transactions, because the
        // DAOs load rows through the entity classes, which expect the final columns.
        if (sensorsChanged) {
            try {
                Dao<SensorEntity, Integer> sensorDao = getDao(SensorEntity.class);
                for (SensorEntity sensorEntity : sensorDao.queryForAll()) {
                    sensorEntity.updateCrc();
                    sensorDao.update(sensorEntity);
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        if (rawScansChanged) {
            try {
                Dao<RawScanEntity, Integer> rawScanDao = getDao(RawScanEntity.class);
                for (RawScanEntity rawScan : rawScanDao.queryForAll()) {
                    rawScan.updateCrc();
                    rawScanDao.update(rawScan);
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        if (realTimeReadingsChanged) {
            try {
                Dao<RealTimeReadingEntity, Integer> realTimeDao = getDao(RealTimeReadingEntity.class);
                for (RealTimeReadingEntity realTimeReading : realTimeDao.queryForAll()) {
                    realTimeReading.updateCrc();
                    realTimeDao.update(realTimeReading);
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        if (currentReadingsChanged) {
            try {
                Dao<CurrentReadingEntity, Integer> currentReadingDao = getDao(CurrentReadingEntity.class);
                for (CurrentReadingEntity currentReading : currentReadingDao.queryForAll()) {
                    currentReading.updateCrc();
                    currentReadingDao.update(currentReading);
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
