/*
 * Stores and queries glucose sensor data in SQLite through ORMLite, with one DAO per entity table,
 * all built in the constructor from one open helper. Users own sensors, and readings, errors, raw
 * data and selection ranges point at a sensor through their sensorId column, so reading queries
 * first load the user's sensors and filter with an IN condition. Selection ranges record which
 * sensor was active over which span of time: the range whose end is Long.MAX_VALUE marks the
 * active sensor, and openSelectionRange closes the previous range where the new one starts. The
 * multi-step changes run inside TransactionManager.callInTransaction and wrap any SQLException in
 * a RuntimeException. Records handed back by the find, get and refresh methods pass through
 * validateRecord, which throws RecordCorruptException for an invalid record.
 */
package com.renrorix.flashglucose.sensorabstractionservice.database;

import android.content.Context;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import unnamed.ReadingRepository;
import unnamed.SensorBatch;
import unnamed.StoredRecord;

public final class AndroidSqliteDatabase implements ReadingRepository {
    /**
     * Owns the database connection; every DAO below is created from it, and finalize closes it.
     */
    public final AndroidSqliteOpenHelper openHelper;
    /**
     * RuntimeExceptionDao rethrows SQL failures as unchecked exceptions, so the single-call
     * methods need no try blocks, while query builders still declare SQLException and are wrapped
     * by hand.
     */
    public final RuntimeExceptionDao<UserEntity, Integer> userDao;
    public final RuntimeExceptionDao<SensorEntity, Integer> sensorDao;
    public final RuntimeExceptionDao<RealTimeReadingEntity, Integer> realTimeReadingDao;
    public final RuntimeExceptionDao<RealTimeErrorEntity, Integer> realTimeErrorDao;
    public final RuntimeExceptionDao<HistoricReadingEntity, Integer> historicReadingDao;
    public final RuntimeExceptionDao<HistoricErrorEntity, Integer> historicErrorDao;
    public final RuntimeExceptionDao<CurrentReadingEntity, Integer> currentReadingDao;
    public final RuntimeExceptionDao<CurrentErrorEntity, Integer> currentErrorDao;
    public final RuntimeExceptionDao<RawScanEntity, Integer> rawScanDao;
    public final RuntimeExceptionDao<RawStreamingEntity, Integer> rawStreamingDao;
    public final RuntimeExceptionDao<SensorSelectionRangeEntity, Integer> sensorSelectionRangeDao;

    /**
     * Chooses which end of a sensor's rows findSingleReading returns when they are ordered by id.
     */
    public enum SingleRecordType {
        /**
         * Ascending id order, so the first row is the one with the lowest id.
         */
        EARLIEST(true),
        /**
         * Descending id order, so the first row is the one with the highest id.
         */
        LATEST(false);

        private final boolean sortAscending;

        private SingleRecordType(boolean sortAscending) {
            this.sortAscending = sortAscending;
        }

        public static boolean isSortAscending(SingleRecordType type) {
            return type.sortAscending;
        }
    }

    /**
     * Sets the comparison, the sort and the final reversal used by findLimitedRecords, so results
     * always come back in ascending id order.
     */
    public enum LimitedRecordsType {
        BEFORE(false, false),
        /**
         * AFTER keeps rows with a timestamp above the edge, read in ascending id order, and needs
         * no reversal.
         */
        AFTER(true, true);

        private final boolean greaterThanEdge;
        private final boolean sortAscending;
        private final boolean reverse;

        /**
         * reverse is derived from the sort: a descending read (BEFORE) is turned back to
         * ascending. For example, ids 8, 9 and 10 below the edge with count 3 are read as 10, 9, 8
         * and returned as 8, 9, 10.
         */
        private LimitedRecordsType(boolean greaterThanEdge, boolean sortAscending) {
            this.greaterThanEdge = greaterThanEdge;
            this.sortAscending = sortAscending;
            this.reverse = !sortAscending;
        }

        public static boolean isGreaterThanEdge(LimitedRecordsType type) {
            return type.greaterThanEdge;
        }

        public static boolean isSortAscending(LimitedRecordsType type) {
            return type.sortAscending;
        }

        public static boolean isReverse(LimitedRecordsType type) {
            return type.reverse;
        }
    }

    /**
     * Builds the helper first because each DAO is obtained from it; all eleven DAOs share its
     * connection source.
     */
    public AndroidSqliteDatabase(String databaseName, Context appContext) {
        openHelper = new AndroidSqliteOpenHelper(databaseName, appContext);
        userDao = openHelper.getRuntimeExceptionDao(UserEntity.class);
        sensorDao = openHelper.getRuntimeExceptionDao(SensorEntity.class);
        realTimeReadingDao = openHelper.getRuntimeExceptionDao(RealTimeReadingEntity.class);
        realTimeErrorDao = openHelper.getRuntimeExceptionDao(RealTimeErrorEntity.class);
        historicReadingDao = openHelper.getRuntimeExceptionDao(HistoricReadingEntity.class);
        historicErrorDao = openHelper.getRuntimeExceptionDao(HistoricErrorEntity.class);
        currentReadingDao = openHelper.getRuntimeExceptionDao(CurrentReadingEntity.class);
        currentErrorDao = openHelper.getRuntimeExceptionDao(CurrentErrorEntity.class);
        rawScanDao = openHelper.getRuntimeExceptionDao(RawScanEntity.class);
        rawStreamingDao = openHelper.getRuntimeExceptionDao(RawStreamingEntity.class);
        sensorSelectionRangeDao = openHelper.getRuntimeExceptionDao(SensorSelectionRangeEntity.class);
    }

    /**
     * A null record is returned unchanged, so "not found" passes through as null while a present
     * but invalid record throws.
     */
    public static <T extends StoredRecord> T validateRecord(T record) throws RecordCorruptException {
        if (record != null) {
            if (!record.isValid()) {
                throw new RecordCorruptException();
            }
        }
        return record;
    }

    /**
     * Checks each element and throws at the first invalid one. The list is returned as it was
     * passed in, and an empty list passes.
     */
    public static <T extends StoredRecord> List<T> validateRecords(List<T> records) throws RecordCorruptException {
        for (final T record : records) {
            validateRecord(record);
        }
        return records;
    }

    @Override
    public UserEntity createUser(String name) {
        UserEntity user = new UserEntity(name);
        userDao.create(user);
        return user;
    }

    @Override
    public UserEntity findUserByName(String name) throws RecordCorruptException {
        // SelectArg binds the name as a query parameter instead of writing it into the SQL text.
        // If several users share the name, only the first row returned is used.
        List<UserEntity> users = userDao.queryForEq("name", new SelectArg(name));
        return users.isEmpty() ? null : validateRecord(users.get(0));
    }

    @Override
    public void refreshUser(UserEntity user) throws RecordCorruptException {
        // Reloads the user's columns from its row and then validates the reloaded values.
        userDao.refresh(user);
        validateRecord(user);
    }

    @Override
    public SensorEntity createSensor(final UserEntity user, String serialNumber, byte[] bleAddress, int bleAddressType, byte[] attenuationState, int attenuationStateType, long sensorStartTimestampUTC, long sensorStartTimestampLocal, TimeZone timeZone, long lastScanTimestampUTC, long lastScanSampleNumber, int streamingUnlockCount, byte[] streamingAuthenticationData, int enableStreamingTimestamp, int personalizationIndex, byte[] initialPatchInformation, byte[] measurementState) {
        // Inserts a new sensor row for the user with all of the given initial state; the entity
        // passed to create is the one returned.
        SensorEntity sensor = new SensorEntity(user, serialNumber, bleAddress, bleAddressType, attenuationState, attenuationStateType, sensorStartTimestampUTC, sensorStartTimestampLocal, timeZone, lastScanTimestampUTC, lastScanSampleNumber, streamingUnlockCount, streamingAuthenticationData, enableStreamingTimestamp, personalizationIndex, initialPatchInformation, measurementState);
        sensorDao.create(sensor);
        return sensor;
    }

    @Override
    public SensorEntity findSensorBySerialNumber(String serialNumber) throws RecordCorruptException {
        // Returns the first match only, or null when no sensor has this serial number.
        List<SensorEntity> sensors = sensorDao.queryForEq("serialNumber", new SelectArg(serialNumber));
        return sensors.isEmpty() ? null : validateRecord(sensors.get(0));
    }

    @Override
    public void updateSensor(SensorEntity sensor) {
        // Writes every column of the in-memory sensor back to its row.
        sensorDao.update(sensor);
    }

    @Override
    public void refreshSensor(SensorEntity sensor) throws RecordCorruptException {
        // Reloads the sensor's columns from its row and then checks that they are valid.
        sensorDao.refresh(sensor);
        validateRecord(sensor);
    }

    /**
     * The join limits ranges to those whose sensor belongs to the user, and the descending end
     * order puts the range with the latest end first. An open range (end Long.MAX_VALUE) therefore
     * always wins over a closed one. Returns null when the user has no ranges.
     */
    public static SensorSelectionRangeEntity findActiveSelectionRange(AndroidSqliteDatabase self, UserEntity user) throws RecordCorruptException, SQLException {
        QueryBuilder<SensorEntity, Integer> sensorQuery = self.sensorDao.queryBuilder();
        Where<SensorEntity, Integer> sensorCondition = sensorQuery.where();
        sensorCondition.eq("userId", user);
        QueryBuilder<SensorSelectionRangeEntity, Integer> selectionRangeQuery = self.sensorSelectionRangeDao.queryBuilder();
        selectionRangeQuery.orderBy("endTimestampUTC", false);
        return validateRecord(selectionRangeQuery.join(sensorQuery).orderBy("endTimestampUTC", false).queryForFirst());
    }

    @Override
    public SensorEntity getActiveSensor(final UserEntity user) throws RecordCorruptException { try {
        // Runs the range lookup and the sensor reload in one transaction, then validates the
        // sensor that comes out of it.
        return validateRecord(TransactionManager.callInTransaction(openHelper.getConnectionSource(), new Callable<SensorEntity>() { public SensorEntity call() throws RecordCorruptException, SQLException {
            SensorSelectionRangeEntity activeRange = findActiveSelectionRange(AndroidSqliteDatabase.this, user);
            SensorEntity sensor;
            // An open-ended range marks the currently active sensor
            if (activeRange != null && activeRange.getEndTimestampUTC() == Long.MAX_VALUE) {
                // The range's sensor reference is refreshed so that all of the sensor's columns
                // are loaded from its own table before it is validated and returned.
                sensor = activeRange.getSensor();
                sensorDao.refresh(sensor);
            } else {
                // No range, or a latest range that has already been closed, means the user has no
                // active sensor.
                sensor = null;
            }
            return sensor;
        }}));
    } catch (SQLException error1) {
        throw new RuntimeException(error1);
    }}

    @Override
    public List<SensorEntity> getSensors(UserEntity user) throws RecordCorruptException { try {
        // Lists the user's sensors oldest first by start time and validates every one before
        // returning.
        QueryBuilder<SensorEntity, Integer> query = sensorDao.queryBuilder();
        Where<SensorEntity, Integer> condition = query.where();
        condition.eq("userId", user);
        query.orderBy("sensorStartTimestampUTC", true);
        List<SensorEntity> sensors = query.query();
        validateRecords(sensors);
        return sensors;
    } catch (SQLException error1) {
        throw new RuntimeException(error1);
    }}

    @Override
    public void incrementSensorCounter(SensorEntity sensor) {
        // Increments in memory and then writes the whole row, so the caller's entity and the
        // stored row end up with the same count.
        sensor.setStreamingUnlockCount(sensor.getStreamingUnlockCount() + 1);
        sensorDao.update(sensor);
    }

    @Override
    public void deleteSensorIfUnused(final SensorEntity sensor) {
        try {
            // The sensor is removed only when it has no current, historic or real-time readings.
            // Its errors, raw data and selection ranges are then deleted before the sensor row, so
            // no row is left pointing at a missing sensor. The checks and deletes run in one
            // transaction, so they commit or roll back together.
            TransactionManager.callInTransaction(openHelper.getConnectionSource(), new Callable<Void>() { public Void call() throws SQLException {
                if (currentReadingDao.queryBuilder().where().eq("sensorId", sensor).countOf() == 0) {
                    if (historicReadingDao.queryBuilder().where().eq("sensorId", sensor).countOf() == 0) {
                        if (realTimeReadingDao.queryBuilder().where().eq("sensorId", sensor).countOf() == 0) {
                            deleteBySensor(AndroidSqliteDatabase.this, currentErrorDao, "sensorId", sensor);
                            deleteBySensor(AndroidSqliteDatabase.this, historicErrorDao, "sensorId", sensor);
                            deleteBySensor(AndroidSqliteDatabase.this, realTimeErrorDao, "sensorId", sensor);
                            deleteBySensor(AndroidSqliteDatabase.this, rawScanDao, "sensorId", sensor);
                            deleteBySensor(AndroidSqliteDatabase.this, rawStreamingDao, "sensorId", sensor);
                            deleteBySensor(AndroidSqliteDatabase.this, sensorSelectionRangeDao, "sensorId", sensor);
                            sensorDao.delete(sensor);
                        }
                    }
                }
                return null;
            }});
        } catch (SQLException error1) {
            throw new RuntimeException(error1);
        }
    }

    /**
     * Deletes every row of the given table whose sensor column matches the sensor. The self
     * parameter is not read.
     */
    public static <T> void deleteBySensor(AndroidSqliteDatabase self, RuntimeExceptionDao<T, Integer> dao, String sensorIdColumnName, SensorEntity sensor) throws SQLException {
        DeleteBuilder<T, Integer> deleteQuery = dao.deleteBuilder();
        Where<T, Integer> deleteCondition = deleteQuery.where();
        deleteCondition.eq(sensorIdColumnName, sensor);
        deleteQuery.delete();
    }

    @Override
    public int countSelectionRanges(SensorEntity sensor) { try {
        QueryBuilder<SensorSelectionRangeEntity, Integer> query = sensorSelectionRangeDao.queryBuilder();
        Where<SensorSelectionRangeEntity, Integer> condition = query.where();
        condition.eq("sensorId", sensor);
        return (int)condition.countOf();
    } catch (SQLException error1) {
        throw new RuntimeException(error1);
    }}

    @Override
    public List<SensorSelectionRangeEntity> getSelectionRanges(SensorEntity sensor) throws RecordCorruptException { try {
        // Sorting by end in ascending order puts an open range (end Long.MAX_VALUE) last in the
        // list.
        QueryBuilder<SensorSelectionRangeEntity, Integer> query = sensorSelectionRangeDao.queryBuilder();
        query.orderBy("endTimestampUTC", true);
        Where<SensorSelectionRangeEntity, Integer> condition = query.where();
        condition.eq("sensorId", sensor);
        List<SensorSelectionRangeEntity> selectionRanges = query.query();
        validateRecords(selectionRanges);
        return selectionRanges;
    } catch (SQLException error1) {
        throw new RuntimeException(error1);
    }}

    /**
     * lt is a strict comparison, so a row stamped exactly at the cutoff is kept. Raw types let one
     * helper serve every DAO.
     */
    public static void deleteOlderThan(AndroidSqliteDatabase self, RuntimeExceptionDao dao, String columnName, long timestampToDeleteOlderThan) throws SQLException {
        DeleteBuilder deleteQuery = dao.deleteBuilder();
        Where deleteCondition = deleteQuery.where();
        deleteCondition.lt(columnName, timestampToDeleteOlderThan);
        deleteQuery.delete();
    }

    @Override
    public void purgeOlderThan(final long timestampToDeleteOlderThan) {
        try {
            // First drops rows older than the cutoff from all eight reading, error and raw tables.
            // Then it visits the sensors that started before the cutoff and deletes only those
            // that nothing references anymore.
            TransactionManager.callInTransaction(openHelper.getConnectionSource(), new Callable<Void>() { public Void call() throws SQLException {
                deleteOlderThan(AndroidSqliteDatabase.this, realTimeReadingDao, "timestampUTC", timestampToDeleteOlderThan);
                deleteOlderThan(AndroidSqliteDatabase.this, realTimeErrorDao, "timestampUTC", timestampToDeleteOlderThan);
                deleteOlderThan(AndroidSqliteDatabase.this, historicReadingDao, "timestampUTC", timestampToDeleteOlderThan);
                deleteOlderThan(AndroidSqliteDatabase.this, historicErrorDao, "timestampUTC", timestampToDeleteOlderThan);
                deleteOlderThan(AndroidSqliteDatabase.this, currentReadingDao, "timestampUTC", timestampToDeleteOlderThan);
                deleteOlderThan(AndroidSqliteDatabase.this, currentErrorDao, "timestampUTC", timestampToDeleteOlderThan);
                deleteOlderThan(AndroidSqliteDatabase.this, rawScanDao, "timestampUTC", timestampToDeleteOlderThan);
                deleteOlderThan(AndroidSqliteDatabase.this, rawStreamingDao, "timestampUTC", timestampToDeleteOlderThan);
                QueryBuilder<SensorEntity, Integer> query = sensorDao.queryBuilder();
                Where<SensorEntity, Integer> condition = query.where();
                condition.lt("sensorStartTimestampUTC", timestampToDeleteOlderThan);
                for (final SensorEntity sensor : query.query()) {
                    // This delete has no sensor filter, so it removes ranges of any sensor that
                    // ended before the cutoff; after the first pass, later passes find nothing
                    // more. An open range keeps its Long.MAX_VALUE end, so the active sensor keeps
                    // its range and is never deleted here.
                    deleteOlderThan(AndroidSqliteDatabase.this, sensorSelectionRangeDao, "endTimestampUTC", timestampToDeleteOlderThan);
                    if (realTimeReadingDao.queryBuilder().where().eq("sensorId", sensor).countOf() == 0) {
                        if (realTimeErrorDao.queryBuilder().where().eq("sensorId", sensor).countOf() == 0) {
                            if (historicReadingDao.queryBuilder().where().eq("sensorId", sensor).countOf() == 0) {
                                if (historicErrorDao.queryBuilder().where().eq("sensorId", sensor).countOf() == 0) {
                                    if (rawScanDao.queryBuilder().where().eq("sensorId", sensor).countOf() == 0) {
                                        // All nine dependent tables must have no rows for this
                                        // sensor before the sensor row itself is removed.
                                        if (sensorSelectionRangeDao.queryBuilder().where().eq("sensorId", sensor).countOf() == 0
                                                && currentReadingDao.queryBuilder().where().eq("sensorId", sensor).countOf() == 0
                                                && currentErrorDao.queryBuilder().where().eq("sensorId", sensor).countOf() == 0
                                                && rawStreamingDao.queryBuilder().where().eq("sensorId", sensor).countOf() == 0) {
                                            sensorDao.delete(sensor);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return null;
            }});
        } catch (SQLException error1) {
            throw new RuntimeException(error1);
        }
    }

    @Override
    public void clearAllData() {
        // Dependent tables are cleared first, then sensors, then users, so child rows are gone
        // before the rows they reference.
        clearTable(realTimeReadingDao);
        clearTable(realTimeErrorDao);
        clearTable(historicReadingDao);
        clearTable(historicErrorDao);
        clearTable(rawScanDao);
        clearTable(currentReadingDao);
        clearTable(currentErrorDao);
        clearTable(rawStreamingDao);
        clearTable(sensorSelectionRangeDao);
        clearTable(sensorDao);
        clearTable(userDao);
    }

    /**
     * A delete builder with no where clause removes every row in the table.
     */
    public final <T> void clearTable(RuntimeExceptionDao<T, Integer> dao) { try {
        DeleteBuilder<T, Integer> deleteQuery = dao.deleteBuilder();
        deleteQuery.delete();
    } catch (SQLException error1) {
        throw new RuntimeException(error1);
    }}

    @Override
    public void finalize() throws Throwable {
        try {
            if (openHelper != null) {
                openHelper.close();
            }
        } finally {
            super.finalize();
        }
    }

    @Override
    public List<RealTimeReadingEntity> getRealTimeReadingsBetween(UserEntity user, long startTimestamp, long endTimestamp, DatabaseTimestampType timestampType, Predicate<RealTimeReadingEntity> predicate) throws RecordCorruptException {
        // The timestamp type picks which timestamp column to filter on; rows are matched across
        // all of the user's sensors.
        return findRecordsBetween(realTimeReadingDao, "readingId", timestampType.getRealTimeReadingColumn(), "sensorId", user, startTimestamp, endTimestamp, predicate);
    }

    @Override
    public List<RealTimeReadingEntity> getRealTimeReadingsBefore(UserEntity user, long edgeTimestamp, DatabaseTimestampType timestampType, int count, Predicate<RealTimeReadingEntity> predicate) throws RecordCorruptException {
        // Returns up to count matching readings with a timestamp below the edge, in ascending id
        // order.
        return findLimitedRecords(realTimeReadingDao, "readingId", timestampType.getRealTimeReadingColumn(), "sensorId", user, edgeTimestamp, LimitedRecordsType.BEFORE, count, predicate);
    }

    @Override
    public List<RealTimeReadingEntity> getRealTimeReadingsAfter(UserEntity user, long edgeTimestamp, DatabaseTimestampType timestampType, int count, Predicate<RealTimeReadingEntity> predicate) throws RecordCorruptException {
        // Returns up to count matching readings with a timestamp above the edge, in ascending id
        // order.
        return findLimitedRecords(realTimeReadingDao, "readingId", timestampType.getRealTimeReadingColumn(), "sensorId", user, edgeTimestamp, LimitedRecordsType.AFTER, count, predicate);
    }

    @Override
    public List<RealTimeReadingEntity> getRealTimeReadingsSinceId(UserEntity user, int edgeReadingId, Predicate<RealTimeReadingEntity> predicate) throws RecordCorruptException {
        // Returns the readings with a readingId strictly greater than the one given, so passing
        // the last id already seen yields only newer rows.
        return findRecordsAfterId(realTimeReadingDao, "readingId", "sensorId", user, edgeReadingId, predicate);
    }

    @Override
    public RealTimeReadingEntity getLatestRealTimeReading(SensorEntity sensor) throws RecordCorruptException {
        // Latest here means the highest readingId, not the newest timestamp.
        return findSingleReading(realTimeReadingDao, "readingId", "sensorId", sensor, SingleRecordType.LATEST);
    }

    @Override
    public List<HistoricReadingEntity> getHistoricReadingsBetween(UserEntity user, long startTimestamp, long endTimestamp, DatabaseTimestampType timestampType, Predicate<HistoricReadingEntity> predicate) throws RecordCorruptException {
        // The historic counterparts below use the same query helpers as the real-time ones, with
        // the historic timestamp column chosen by the timestamp type.
        return findRecordsBetween(historicReadingDao, "readingId", timestampType.getHistoricReadingColumn(), "sensorId", user, startTimestamp, endTimestamp, predicate);
    }

    @Override
    public List<HistoricReadingEntity> getHistoricReadingsBefore(UserEntity user, long edgeTimestamp, DatabaseTimestampType timestampType, int count, Predicate<HistoricReadingEntity> predicate) throws RecordCorruptException {
        return findLimitedRecords(historicReadingDao, "readingId", timestampType.getHistoricReadingColumn(), "sensorId", user, edgeTimestamp, LimitedRecordsType.BEFORE, count, predicate);
    }

    @Override
    public List<HistoricReadingEntity> getHistoricReadingsAfter(UserEntity user, long edgeTimestamp, DatabaseTimestampType timestampType, int count, Predicate<HistoricReadingEntity> predicate) throws RecordCorruptException {
        return findLimitedRecords(historicReadingDao, "readingId", timestampType.getHistoricReadingColumn(), "sensorId", user, edgeTimestamp, LimitedRecordsType.AFTER, count, predicate);
    }

    @Override
    public List<HistoricReadingEntity> getHistoricReadingsSinceId(UserEntity user, int edgeReadingId, Predicate<HistoricReadingEntity> predicate) throws RecordCorruptException {
        return findRecordsAfterId(historicReadingDao, "readingId", "sensorId", user, edgeReadingId, predicate);
    }

    @Override
    public void openSelectionRange(final SensorEntity sensor) { try {
        // Looks up the user's range with the latest end, the same way findActiveSelectionRange
        // does, inside a transaction so closing the old range and opening the new one commit
        // together.
        TransactionManager.callInTransaction(openHelper.getConnectionSource(), new Callable<Void>() { public Void call() throws RecordCorruptException, SQLException {
            QueryBuilder<SensorEntity, Integer> sensorQuery = sensorDao.queryBuilder();
            Where<SensorEntity, Integer> sensorCondition = sensorQuery.where();
            sensorCondition.eq("userId", sensor.getUser());
            QueryBuilder<SensorSelectionRangeEntity, Integer> selectionRangeQuery = sensorSelectionRangeDao.queryBuilder();
            selectionRangeQuery.orderBy("endTimestampUTC", false);
            SensorEntity oldSensor = null;
            SensorSelectionRangeEntity oldSelectionRange = validateRecord(selectionRangeQuery.join(sensorQuery).orderBy("endTimestampUTC", false).queryForFirst());
            if (oldSelectionRange != null) {
                oldSensor = oldSelectionRange.getSensor();
            }
            // The sensor is never null here, because getUser was already called on it. So this
            // branch runs when there is no range at all or when the latest range belongs to
            // another sensor.
            if (!sensor.equals(oldSensor)) {
                // Takes the earliest historic reading of the new sensor by id; its timestamp is
                // the first candidate start, or Long.MIN_VALUE if it has none.
                HistoricReadingEntity newestHistoricReading = findSingleReading(historicReadingDao, "readingId", "sensorId", sensor, SingleRecordType.EARLIEST);
                long startTimestampUTC = newestHistoricReading != null ? newestHistoricReading.getTimestampUTC() : Long.MIN_VALUE;
                if (oldSensor != null) {
                    HistoricReadingEntity olderHistoricReading = findSingleReading(historicReadingDao, "readingId", "sensorId", oldSensor, SingleRecordType.LATEST);
                    RealTimeReadingEntity olderRealTimeReading = getLatestRealTimeReading(oldSensor);
                    // The start becomes the largest of that candidate and the timestamps of the
                    // old sensor's latest historic and real-time readings. For example, a new
                    // sensor's earliest historic reading at 1000 and the old sensor's latest
                    // real-time reading at 1500 give a start of 1500, so the two ranges do not
                    // overlap.
                    startTimestampUTC = olderHistoricReading != null && olderHistoricReading.getTimestampUTC() > startTimestampUTC ? olderHistoricReading.getTimestampUTC() : startTimestampUTC;
                    startTimestampUTC = olderRealTimeReading != null && olderRealTimeReading.getTimestampUTC() > startTimestampUTC ? olderRealTimeReading.getTimestampUTC() : startTimestampUTC;
                }
                // With no readings on either side, the start falls back to the new sensor's own
                // start timestamp.
                if (startTimestampUTC == Long.MIN_VALUE) {
                    startTimestampUTC = sensor.getSensorStartTimestampUTC();
                }
                if (oldSelectionRange != null) {
                    // Closes the previous range exactly where the new one begins.
                    oldSelectionRange.setEndTimestampUTC(startTimestampUTC);
                    sensorSelectionRangeDao.update(oldSelectionRange);
                }
                // The new range is left open with an end of Long.MAX_VALUE, which marks its sensor
                // as active.
                SensorSelectionRangeEntity newSelectionRange = new SensorSelectionRangeEntity(sensor, startTimestampUTC, Long.MAX_VALUE);
                sensorSelectionRangeDao.create(newSelectionRange);
            }
            else {
                // The same sensor is selected again, so its latest range is reopened rather than a
                // second range being added. oldSelectionRange is not null here, because a null
                // range sends control to the branch above.
                oldSelectionRange.setEndTimestampUTC(Long.MAX_VALUE);
                sensorSelectionRangeDao.update(oldSelectionRange);
            }
            return null;
        }});
    } catch (SQLException error1) {
        throw new RuntimeException(error1);
    }}

    /**
     * Filters to the sensor, orders by id in the direction set by the type, and takes the first
     * row. Returns null when the sensor has no rows.
     */
    public static <T extends StoredRecord> T findSingleReading(RuntimeExceptionDao<T, Integer> dao, String idColumnName, String sensorIdColumnName, SensorEntity sensor, SingleRecordType sortAscending) throws RecordCorruptException { try {
        QueryBuilder<T, Integer> query = dao.queryBuilder();
        query.orderBy(idColumnName, SingleRecordType.isSortAscending(sortAscending));
        Where<T, Integer> condition = query.where();
        condition.eq(sensorIdColumnName, sensor);
        return validateRecord(query.queryForFirst());
    } catch (SQLException error1) {
        throw new RuntimeException(error1);
    }}

    /**
     * Both ends of between are inclusive. Each row is validated before the predicate sees it, and
     * rows the predicate rejects are skipped. Results come in ascending id order.
     */
    public final <T extends StoredRecord> List<T> findRecordsBetween(RuntimeExceptionDao<T, Integer> dao, String idColumnName, String timestampColumnName, String sensorIdColumnName, UserEntity user, long startTimestamp, long endTimestamp, Predicate<T> predicate) throws RecordCorruptException { try {
        List<SensorEntity> sensors = sensorDao.queryForEq("userId", user);
        QueryBuilder<T, Integer> query = dao.queryBuilder();
        query.orderBy(idColumnName, true);
        Where<T, Integer> condition = query.where();
        condition.in(sensorIdColumnName, sensors);
        condition.and();
        condition.between(timestampColumnName, startTimestamp, endTimestamp);
        // Rows are streamed through an iterator rather than loaded as one list, and the finally
        // block closes it even when validation throws.
        CloseableIterator<T> iterator = dao.iterator(query.prepare());
        try {
            List<T> records = new ArrayList<T>();
            while (iterator.hasNext()) {
                T record = validateRecord(iterator.next());
                if (predicate.test(record)) {
                    records.add(record);
                }
            }
            return records;
        } finally {
            iterator.closeQuietly();
        }
    } catch (SQLException error1) {
        throw new RuntimeException(error1);
    }}

    /**
     * The count limit applies to rows the predicate accepts, so rejected rows do not use up the
     * limit. A count of zero returns an empty list without reading any rows.
     */
    public final <T extends StoredRecord> List<T> findLimitedRecords(RuntimeExceptionDao<T, Integer> dao, String idColumnName, String timestampColumnName, String sensorIdColumnName, UserEntity user, long edgeTimestamp, LimitedRecordsType timestampBefore, int count, Predicate<T> predicate) throws RecordCorruptException { try {
        List<SensorEntity> sensors = sensorDao.queryForEq("userId", user);
        QueryBuilder<T, Integer> query = dao.queryBuilder();
        Where<T, Integer> condition = query.where();
        condition.in(sensorIdColumnName, sensors);
        condition.and();
        // Both comparisons are strict, so a row stamped exactly at the edge is never returned.
        if (LimitedRecordsType.isGreaterThanEdge(timestampBefore)) {
            condition.gt(timestampColumnName, edgeTimestamp);
        }
        else {
            condition.lt(timestampColumnName, edgeTimestamp);
        }
        query.orderBy(idColumnName, LimitedRecordsType.isSortAscending(timestampBefore));
        CloseableIterator<T> iterator = dao.iterator(query.prepare());
        try {
            List<T> records = new ArrayList<T>();
            while (iterator.hasNext() && records.size() < count) {
                T record = validateRecord(iterator.next());
                if (predicate.test(record)) {
                    records.add(record);
                }
            }
            // BEFORE reads nearest-first in descending id order; reversing restores ascending
            // order for the caller.
            if (LimitedRecordsType.isReverse(timestampBefore)) {
                Collections.reverse(records);
            }
            return records;
        } finally {
            iterator.closeQuietly();
        }
    } catch (SQLException error1) {
        throw new RuntimeException(error1);
    }}

    /**
     * Uses the same streaming, validation and predicate filtering as findRecordsBetween, keyed on
     * id instead of a timestamp.
     */
    public final <T extends StoredRecord> List<T> findRecordsAfterId(RuntimeExceptionDao<T, Integer> dao, String idColumnName, String sensorIdColumnName, UserEntity user, int idAfter, Predicate<T> predicate) throws RecordCorruptException { try {
        List<SensorEntity> sensors = sensorDao.queryForEq("userId", user);
        QueryBuilder<T, Integer> query = dao.queryBuilder();
        Where<T, Integer> condition = query.where();
        condition.in(sensorIdColumnName, sensors);
        condition.and();
        condition.gt(idColumnName, idAfter);
        query.orderBy(idColumnName, true);
        CloseableIterator<T> iterator = dao.iterator(query.prepare());
        try {
            List<T> records = new ArrayList<T>();
            while (iterator.hasNext()) {
                T record = validateRecord(iterator.next());
                if (predicate.test(record)) {
                    records.add(record);
                }
            }
            return records;
        } finally {
            iterator.closeQuietly();
        }
    } catch (SQLException error1) {
        throw new RuntimeException(error1);
    }}

    @Override
    public void saveSensorBatch(final SensorBatch sensorBatch) { try {
        // Stores one batch in a transaction and carries any pending clock change forward on the
        // sensor. The change is attached to the first reading recorded after it, or kept on the
        // sensor for a later batch.
        TransactionManager.callInTransaction(openHelper.getConnectionSource(), new Callable<Void>() { public Void call() throws RecordCorruptException, SQLException {
            SensorEntity sensor = sensorBatch.sensor;
            long timestampAdjustment = sensorBatch.timestampOffset;
            // The pending real-time change is the sensor's unrecorded change plus the batch
            // offset. It is dropped to zero if the sensor has no real-time reading yet, since
            // there is no earlier reading for it to come after.
            long newestRealTimeTimestamp = sensor.getUnrecordedRealTimeTimeChange() + timestampAdjustment;
            newestRealTimeTimestamp = getLatestRealTimeReading(sensor) != null ? newestRealTimeTimestamp : 0;
            if (sensorBatch.realTimeReading != null) {
                // The real-time reading always receives the pending value, even zero. Once it is
                // stored, nothing is pending anymore. For example, an offset of 3600000 with
                // earlier readings gives this reading 3600000, and the sensor's stored value
                // becomes 0.
                sensorBatch.realTimeReading.setTimeChangeBefore(newestRealTimeTimestamp);
                realTimeReadingDao.create(sensorBatch.realTimeReading);
                newestRealTimeTimestamp = 0;
            }
            if (sensorBatch.realTimeError != null) {
                realTimeErrorDao.create(sensorBatch.realTimeError);
            }
            // Without a real-time reading in the batch, the pending value stays on the sensor for
            // the next batch.
            sensor.setUnrecordedRealTimeTimeChange(newestRealTimeTimestamp);
            long newestHistoricTimestamp = sensorBatch.timestampOffset + sensorBatch.sensor.getUnrecordedHistoricTimeChange();
            // As with real-time readings, the historic pending change is zeroed when the sensor
            // has no historic reading stored yet.
            newestHistoricTimestamp = findSingleReading(historicReadingDao, "readingId", "sensorId", sensorBatch.sensor, SingleRecordType.LATEST) != null ? newestHistoricTimestamp : 0;
            for (HistoricReadingEntity historicReading : sensorBatch.historicReadings) {
                QueryBuilder<HistoricReadingEntity, Integer> query = historicReadingDao.queryBuilder();
                Where<HistoricReadingEntity, Integer> condition = query.where();
                condition.eq("sensorId", historicReading.getSensor());
                condition.and();
                condition.eq("sampleNumber", historicReading.getSampleNumber());
                // A reading whose sensor and sample number already exist is skipped, so sending
                // the same batch again adds no duplicates.
                if (query.countOf() == 0) {
                    // Only the first newly inserted reading carries the pending change; zeroing it
                    // stops later readings in the batch from repeating it.
                    if (newestHistoricTimestamp != 0) {
                        historicReading.setTimeChangeBefore(newestHistoricTimestamp);
                        newestHistoricTimestamp = 0;
                    }
                    historicReadingDao.create(historicReading);
                }
            }
            for (HistoricErrorEntity historicError : sensorBatch.historicErrors) {
                QueryBuilder<HistoricErrorEntity, Integer> query = historicErrorDao.queryBuilder();
                Where<HistoricErrorEntity, Integer> condition = query.where();
                condition.eq("sensorId", historicError.getSensor());
                condition.and();
                condition.eq("sampleNumber", historicError.getSampleNumber());
                // Historic errors are deduplicated by sensor and sample number in the same way but
                // carry no time change.
                if (query.countOf() == 0) {
                    historicErrorDao.create(historicError);
                }
            }
            sensor.setUnrecordedHistoricTimeChange(newestHistoricTimestamp);
            // Persists both unrecorded time-change values set on the sensor during this batch.
            sensorDao.update(sensorBatch.sensor);
            return null;
        }});
     } catch (SQLException error1) {
         throw new RuntimeException(error1);
     }}

    @Override
    public CurrentReadingEntity createCurrentReading(SensorEntity sensor, long timestampUTC, long sampleNumber, TimeZone timeZone, double rawGlucose, double processedGlucose) {
        // Inserts one current reading row with both the raw and processed glucose values and
        // returns the stored entity.
        CurrentReadingEntity currentReading = new CurrentReadingEntity(sensor, timestampUTC, sampleNumber, timeZone, rawGlucose, processedGlucose);
        currentReadingDao.create(currentReading);
        return currentReading;
    }

    @Override
    public CurrentErrorEntity createCurrentError(SensorEntity sensor, long timestampUTC, long sampleNumber, TimeZone timeZone, int errorCode) {
        // Inserts one current error row holding the given error code.
        CurrentErrorEntity currentError = new CurrentErrorEntity(sensor, timestampUTC, sampleNumber, timeZone, errorCode);
        currentErrorDao.create(currentError);
        return currentError;
    }

    @Override
    public void createRawScan(SensorEntity sensor, long timestampUTC, long sampleNumber, TimeZone timeZone, byte[] rawScanData, byte[] currentPatchInformation) {
        // Raw scan bytes are stored together with the patch information in one row.
        rawScanDao.create(new RawScanEntity(sensor, timestampUTC, sampleNumber, timeZone, rawScanData, currentPatchInformation));
    }

    @Override
    public void createRawStreaming(SensorEntity sensor, long timestampUTC, long sampleNumber, TimeZone timeZone, byte[] rawStreamingData) {
        // Raw streaming bytes are stored as one row for the sensor.
        rawStreamingDao.create(new RawStreamingEntity(sensor, timestampUTC, sampleNumber, timeZone, rawStreamingData));
    }
}
