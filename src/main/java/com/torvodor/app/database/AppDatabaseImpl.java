/*
 * Stores the app's notes, timers, alarms, app errors, manual BG readings, alarm states and
 * settings, pens, pen doses and one upload record in SQLite through ORMLite, one DAO per entity.
 * The constructor registers custom persisters, then builds DatabaseHelper, which creates the
 * schema or migrates it step by step, and takes each DAO from it. Note queries filter on UTC
 * milliseconds; LOCAL-time queries widen the window by 24 hours in SQL and then refine in memory
 * by wall-clock time. Notes are soft-deleted by setting a flag and adding a DeletedNoteEntity row
 * in one transaction. Several writes schedule DataUploadJob once they finish, and retention purges
 * cut rows older than GlucoseConfig.RetentionConfig.duration.
 */
package com.torvodor.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renrorix.flashglucose.sensorabstractionservice.TimestampType;
import com.jaldalin.app.us.R;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataPersisterManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;
import com.torvodor.app.database.pas.PenDoseEntity;
import com.torvodor.app.database.pas.PenEntity;
import com.torvodor.app.jobs.DataUploadJob;
import com.torvodor.app.types.TimerType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.apache.commons.lang3.ObjectUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.LocalDateTime;
import org.joda.time.base.BaseDateTime;

import unnamed.AlarmSettings;
import unnamed.ColorUtils;
import unnamed.DateTimePersister;
import unnamed.DurationPersister;
import unnamed.GlucoseConfig;
import unnamed.Logger;
import unnamed.NavigationHelper;
import unnamed.NoteDateTimeComparator;
import unnamed.PenDoseCollector;
import unnamed.PenDoseLog;
import unnamed.PenDoseLogDoseIdComparator;
import unnamed.PenDoseLogTimeComparator;
import unnamed.AppErrorCollector;
import unnamed.DoseIdKeyFunction;
import unnamed.ReplaceNoteTask;
import unnamed.TimerSaveTask;
import unnamed.TimestampTypePersister;

public final class AppDatabaseImpl implements NavigationHelper {
    /**
     * Every DAO below comes from helper in the constructor and shares its connection source, so
     * callInTransaction on that source covers writes made through any of them.
     */
    public final Dao<TimerEntity, Integer> timerDao;
    public final Dao<NoteEntity, Integer> noteDao;
    public final Dao<DeletedNoteEntity, Integer> deletedNoteDao;
    public final Dao<AlarmEntity, Integer> alarmDao;
    public final Dao<AppErrorEntity, Integer> appErrorDao;
    public final Dao<UploadDataSentEntity, Integer> uploadDataSentDao;
    public final Dao<ManualBgEntity, Integer> manualBgDao;
    public final Dao<AlarmsStateEntity, Integer> alarmsStateDao;
    public final Dao<AlarmSettingEntity, Integer> alarmSettingDao;
    public final Dao<PenEntity, Integer> penDao;
    public final Dao<PenDoseEntity, Integer> penDoseDao;
    public final Context context;
    public final DatabaseHelper helper;
    /**
     * Passed to ColorUtils.now wherever this class needs the current time, for expiry checks,
     * retention cutoffs and the error timestamp.
     */
    public final AlarmSettings clock;

    public AppDatabaseImpl(AlarmSettings alarmSettings, String databaseName, Context context) throws SQLException {
        // Must run before the getDao calls, because ORMLite resolves each field's persister when
        // it builds a DAO; a field type with no persister registered would fail there.
        DataPersisterManager.registerDataPersisters(DateTimePersister.getSingleton(),
                TimestampTypePersister.getSingleton(), DurationPersister.getSingleton());
        this.clock = alarmSettings;
        this.helper = new DatabaseHelper(context, databaseName);
        this.noteDao = this.helper.getDao(NoteEntity.class);
        this.deletedNoteDao = this.helper.getDao(DeletedNoteEntity.class);
        this.alarmDao = this.helper.getDao(AlarmEntity.class);
        this.timerDao = this.helper.getDao(TimerEntity.class);
        this.appErrorDao = this.helper.getDao(AppErrorEntity.class);
        this.uploadDataSentDao = this.helper.getDao(UploadDataSentEntity.class);
        this.manualBgDao = this.helper.getDao(ManualBgEntity.class);
        this.alarmsStateDao = this.helper.getDao(AlarmsStateEntity.class);
        this.alarmSettingDao = this.helper.getDao(AlarmSettingEntity.class);
        this.penDoseDao = this.helper.getDao(PenDoseEntity.class);
        this.penDao = this.helper.getDao(PenEntity.class);
        this.context = context;
    }

    /**
     * Opens the database file at DATABASE_VERSION, creates every table on first open and runs
     * onUpgrade's stepwise migrations when the stored version is lower.
     */
    public static final class DatabaseHelper extends OrmLiteSqliteOpenHelper {
        /**
         * Raising this requires a matching case in onUpgrade for the previous value, or the
         * upgrade reaches the default branch and throws.
         */
        private static final int DATABASE_VERSION = 11;

        public final String scanSensorLabel;

        public DatabaseHelper(Context context, String databaseName) {
            super(context, databaseName, null, DATABASE_VERSION);
            // Read once here so onCreate can label the default timer without needing a Context of
            // its own.
            this.scanSensorLabel = context.getString(R.string.scanSensor);
            // Each connection is on the helper's current database, which the helper opens again
            // after closeDatabase; ORMLite's own source would keep the first one, closed.
            this.connectionSource = new AndroidConnectionSource(this) {
                @Override
                public DatabaseConnection getReadWriteConnection(String tableName) throws SQLException {
                    DatabaseConnection saved = getSavedConnection();
                    // While TransactionManager runs a task it saves its connection, so every DAO
                    // call inside the task reuses it and joins the same transaction; outside a
                    // transaction each call gets a fresh read-write connection on
                    // getWritableDatabase.
                    return saved != null ? saved : new AndroidDatabaseConnection(getWritableDatabase(), true);
                }
            };
        }

        /**
         * Android calls this on every open, before onCreate or onUpgrade, so these settings hold
         * for each connection the helper opens.
         */
        @Override
        public void onConfigure(SQLiteDatabase db) {
            super.onConfigure(db);
            db.disableWriteAheadLogging();
            // SQLite keeps foreign_keys per connection and off by default, so it is set in
            // onConfigure to take effect on every open.
            db.setForeignKeyConstraintsEnabled(true);
        }

        /**
         * Creates all eleven tables, then inserts the one default AUTOMATIC timer, disabled, with
         * GlucoseConfig.AutomaticTimerConfig.minutes as its duration and scanSensorLabel as its
         * label.
         */
        @Override
        public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, NoteEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, DeletedNoteEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, TimerEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, AlarmEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, UploadDataSentEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, AppErrorEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, ManualBgEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, AlarmsStateEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, AlarmSettingEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, PenEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, PenDoseEntity.class);

                // getTimerByType(TimerType.AUTOMATIC) finds this row later, and clearAll disables
                // it again instead of removing it.
                var defaultTimer = new TimerEntity(TimerType.AUTOMATIC, Duration.standardMinutes(
                        GlucoseConfig.AutomaticTimerConfig.minutes), null, scanSensorLabel);
                defaultTimer.enabled = false;
                getDao(TimerEntity.class).create(defaultTimer);

            } catch (SQLException e) {
                Logger.instance.fatal(e, "Can't create database");
                throw new RuntimeException(e);
            }
        }

        /**
         * Applies one step per version, so each case migrates from that version to the next and
         * the steps run in ascending order.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            try {
                // All steps share one transaction: when a step throws, endTransaction runs without
                // setTransactionSuccessful and none of the steps stay applied.
                db.beginTransaction();

                // Example: oldVersion 8 and newVersion 11 runs cases 8, 9 and 10 in that order; an
                // oldVersion below 3 reaches the default branch at once and throws.
                for (int fromVersion = oldVersion; fromVersion < newVersion; fromVersion++) {
                    switch (fromVersion) {
                        case 3:
                            db.execSQL("ALTER TABLE notes ADD COLUMN servingSize SMALLINT DEFAULT 10");
                            break;
                        case 4:
                            db.execSQL("CREATE INDEX IF NOT EXISTS notesByLastModification ON notes(lastModifiedTime)");
                            break;
                        case 5:
                            db.execSQL("CREATE INDEX IF NOT EXISTS errorsByTime ON appError(dateTime)");
                            break;
                        case 6:
                            db.execSQL("UPDATE uploadTimestamp SET lastAppError = 0 WHERE lastAppError IS NULL");
                            break;
                        case 7:
                            db.execSQL("ALTER TABLE notes ADD COLUMN deleted SMALLINT DEFAULT 0");
                            TableUtils.createTable(connectionSource, DeletedNoteEntity.class);
                            TableUtils.createTable(connectionSource, UploadDataSentEntity.class);
                            break;
                        case 8:
                            db.execSQL("ALTER TABLE uploadRecords ADD COLUMN maxManualBgId INTEGER DEFAULT 0");
                            TableUtils.createTable(connectionSource, ManualBgEntity.class);
                            break;
                        case 9:
                            db.execSQL("ALTER TABLE uploadRecords ADD COLUMN maxAlarmsStateId INTEGER DEFAULT 0");
                            TableUtils.createTable(connectionSource, AlarmsStateEntity.class);
                            db.execSQL("ALTER TABLE uploadRecords ADD COLUMN maxAlarmsSettingId INTEGER DEFAULT 0");
                            TableUtils.createTable(connectionSource, AlarmSettingEntity.class);
                            break;
                        case 10:
                            db.execSQL("ALTER TABLE uploadRecords ADD COLUMN maxSensorId INTEGER DEFAULT 0");
                            TableUtils.createTableIfNotExists(connectionSource, PenEntity.class);
                            TableUtils.createTableIfNotExists(connectionSource, PenDoseEntity.class);
                            db.execSQL("ALTER TABLE uploadRecords ADD COLUMN forceUpload INTEGER DEFAULT 0");
                            db.execSQL("ALTER TABLE notes ADD COLUMN doseType INTEGER");
                            db.execSQL("ALTER TABLE notes ADD COLUMN penDoseEntity INTEGER");
                            db.execSQL("ALTER TABLE notes ADD COLUMN penDose INTEGER");
                            break;
                        // The RuntimeException skips setTransactionSuccessful, so the finally
                        // block rolls back whatever earlier steps had changed.
                        default:
                            throw new RuntimeException("Unknown Database Version");
                    }
                }

                // Reached only when every step ran, which commits them all at endTransaction in
                // the finally block.
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Logger.instance.fatal(e, "Can't update database");
                throw new RuntimeException(e);
            } finally {
                db.endTransaction();
            }
        }

    }

    /**
     * Empties every table but leaves the AUTOMATIC timer row in place; these deletes are separate
     * statements outside any shared transaction, so a failure partway leaves earlier tables
     * already empty.
     */
    @Override
    public void clearAll() throws SQLException {
        DeleteBuilder<NoteEntity, Integer> noteDbuilder = noteDao.deleteBuilder();
        noteDbuilder.delete();

        DeleteBuilder<DeletedNoteEntity, Integer> deletedNoteDbuilder = deletedNoteDao.deleteBuilder();
        deletedNoteDbuilder.delete();

        DeleteBuilder<AlarmEntity, Integer> alarmDbuilder = alarmDao.deleteBuilder();
        alarmDbuilder.delete();

        // getTimerByType returns the first timer of that type or null, and only that one row is
        // deleted.
        TimerEntity highTimer = getTimerByType(TimerType.HIGH_GLUCOSE);
        timerDao.delete(highTimer);

        TimerEntity lowTimer = getTimerByType(TimerType.LOW_GLUCOSE);
        timerDao.delete(lowTimer);

        TimerEntity automaticTimer = getTimerByType(TimerType.AUTOMATIC);

        // disable automatic timer instead of deleting
        if (automaticTimer != null) {
            automaticTimer.enabled = false;
            TransactionManager.callInTransaction(helper.getConnectionSource(), new TimerSaveTask(this, automaticTimer));
        }

        DeleteBuilder<AppErrorEntity, Integer> appErrorDbuilder = appErrorDao.deleteBuilder();
        appErrorDbuilder.delete();

        DeleteBuilder<UploadDataSentEntity, Integer> uploadDataSentDbuilder = uploadDataSentDao.deleteBuilder();
        uploadDataSentDbuilder.delete();

        DeleteBuilder<ManualBgEntity, Integer> manualBgbuilder = manualBgDao.deleteBuilder();
        manualBgbuilder.delete();

        DeleteBuilder<AlarmsStateEntity, Integer> alarmsStatebuilder = alarmsStateDao.deleteBuilder();
        alarmsStatebuilder.delete();

        DeleteBuilder<AlarmSettingEntity, Integer> alarmSettingbuilder = alarmSettingDao.deleteBuilder();
        alarmSettingbuilder.delete();

        DeleteBuilder<PenDoseEntity, Integer> penDoseBuilder = penDoseDao.deleteBuilder();
        penDoseBuilder.delete();

        DeleteBuilder<PenEntity, Integer> penBuilder = penDao.deleteBuilder();
        penBuilder.delete();
    }

    /**
     * Closes the SQLiteDatabase that getWritableDatabase returns; the helper opens a new one on
     * the next getWritableDatabase call, which the custom connection source in DatabaseHelper
     * relies on.
     */
    @Override
    public void closeDatabase() {
        helper.getWritableDatabase().close();
    }

    /**
     * Releases the helper when the garbage collector finalizes this object.
     */
    @Override
    public void finalize() throws Throwable {
        helper.close();
        super.finalize();
    }

    /**
     * Both bounds are inclusive and compared as UTC milliseconds; soft-deleted notes are left out.
     */
    @Override
    @SneakyThrows
    public List<NoteEntity> getNotesInRange(DateTime startTimestampUTC, DateTime endTimestampUTC) {
        QueryBuilder<NoteEntity, Integer> queryBuilder = noteDao.queryBuilder();
        queryBuilder.where().ge("timestampUTC", startTimestampUTC.getMillis()).and()
                .le("timestampUTC", endTimestampUTC.getMillis()).and()
                .eq("deleted", false);
        return queryBuilder.query();
    }

    /**
     * Timers with a null expireTimeUTC never expire and are always included; SQLite sorts NULL
     * before any value in ascending order, so they come first, followed by the soonest to expire.
     */
    @Override
    @SneakyThrows
    public List<TimerEntity> getActiveTimers() {
        QueryBuilder<TimerEntity, Integer> queryBuilder = timerDao.queryBuilder();
        DateTime timeNow = ColorUtils.now(this.clock);
        // gt makes the boundary strict: a timer whose expiry equals now is not active, and
        // getExpiredTimers returns it instead.
        queryBuilder.where().isNull("expireTimeUTC").or().gt("expireTimeUTC", timeNow);
        queryBuilder.orderBy("expireTimeUTC", true); // expire time ascending
        return new ArrayList<>(queryBuilder.query());
    }

    /**
     * Only timers with an expiry at or before now; the most recently expired comes first.
     */
    @Override
    @SneakyThrows
    public List<TimerEntity> getExpiredTimers() {
        QueryBuilder<TimerEntity, Integer> queryBuilder = timerDao.queryBuilder();
        DateTime timeNow = ColorUtils.now(this.clock);
        queryBuilder.where().isNotNull("expireTimeUTC").and().le("expireTimeUTC", timeNow);
        queryBuilder.orderBy("expireTimeUTC", false); // expire time descending
        return new ArrayList<>(queryBuilder.query());
    }

    /**
     * Same active rule as getActiveTimers, but sorted by alarmTimeLocal rather than by expiry.
     */
    @Override
    @SneakyThrows
    public List<AlarmEntity> getActiveAlarms() {
        QueryBuilder<AlarmEntity, Integer> queryBuilder = alarmDao.queryBuilder();
        DateTime timeNow = ColorUtils.now(this.clock);
        queryBuilder.where().isNull("expireTimeUTC").or().gt("expireTimeUTC", timeNow);
        queryBuilder.orderBy("alarmTimeLocal", true); // alarm time ascending
        return new ArrayList<>(queryBuilder.query());
    }

    @Override
    @SneakyThrows
    public List<AlarmEntity> getExpiredAlarms() {
        QueryBuilder<AlarmEntity, Integer> queryBuilder = alarmDao.queryBuilder();
        DateTime timeNow = ColorUtils.now(this.clock);
        queryBuilder.where().isNotNull("expireTimeUTC").and().le("expireTimeUTC", timeNow);
        queryBuilder.orderBy("expireTimeUTC", false); // expire time descending
        return new ArrayList<>(queryBuilder.query());
    }

    /**
     * TimerSaveTask runs inside one transaction on the helper's connection source, so the writes
     * it makes commit or roll back together.
     */
    @Override
    @SneakyThrows
    public void saveTimer(TimerEntity timer) {
        TransactionManager.callInTransaction(helper.getConnectionSource(), new TimerSaveTask(this, timer));
    }


    /**
     * update changes only an existing row matched by id, while saveAlarm's createOrUpdate inserts
     * when that id is not found.
     */
    @Override
    @SneakyThrows
    public void updateAlarm(AlarmEntity alarm) {
        alarmDao.update(alarm);
    }

    @Override
    @SneakyThrows
    public void updateTimer(TimerEntity timer) {
        timerDao.update(timer);
    }

    @Override
    @SneakyThrows
    public void saveAlarm(AlarmEntity alarm) {
        alarmDao.createOrUpdate(alarm);
    }

    @Override
    public void deleteAlarm(AlarmEntity alarm) throws SQLException {
        alarmDao.delete(alarm);
    }

    /**
     * Returns the first row of the given type, or null when none exists.
     */
    @Override
    @SneakyThrows
    public TimerEntity getTimerByType(TimerType timerType) {
        return timerDao.queryBuilder().where().eq("type", timerType).queryForFirst();
    }

    @Override
    public void deleteTimer(TimerEntity timer) throws SQLException {
        timerDao.delete(timer);
    }

    /**
     * ReplaceNoteTask runs in one transaction; the upload job is scheduled only after
     * callInTransaction returns, so an exception from it skips the scheduling.
     */
    @Override
    @SneakyThrows
    public void replaceNote(NoteEntity note, NoteEntity newNote) {
        TransactionManager.callInTransaction(helper.getConnectionSource(), new ReplaceNoteTask(this, newNote, note));
        var context = this.context;
        DataUploadJob.Companion.schedule(context);
    }

    @Override
    @SneakyThrows
    public void deleteNote(NoteEntity note) {
        // markNoteDeleted makes two writes, and the transaction keeps the deleted flag and the
        // DeletedNoteEntity row from being saved one without the other.
        TransactionManager.callInTransaction(helper.getConnectionSource(), () -> markNoteDeleted(note));
        var context = this.context;
        DataUploadJob.Companion.schedule(context);
    }

    /**
     * The retention cutoff comes from the new reading's own timestamp, not from now: a reading at
     * time T removes stored readings older than T minus the retention duration before it is
     * inserted.
     */
    @Override
    public void saveManualBg(ManualBgEntity manualBgEntity) throws SQLException {
        BaseDateTime expireTimeUTC = manualBgEntity.getTimestampUtcDateTime().minus(GlucoseConfig.RetentionConfig.duration);
        DeleteBuilder<ManualBgEntity, Integer> deleteBuilder = manualBgDao.deleteBuilder();
        // lt keeps a reading exactly at the cutoff, unlike addAppError and purgeOldNotes, which
        // use le and remove rows at their cutoff.
        deleteBuilder.where().lt("timestampUtc", expireTimeUTC.getMillis());
        deleteBuilder.delete();
        manualBgDao.create(manualBgEntity);
        var context = this.context;
        DataUploadJob.Companion.schedule(context);
    }

    /**
     * Sets the flag and writes it first, then records a DeletedNoteEntity for that note and
     * returns the row count from create; it opens no transaction itself, which deleteNote
     * supplies.
     */
    @SneakyThrows
    public final Integer markNoteDeleted(NoteEntity note) {
        note.deleted = true;
        noteDao.update(note);
        return deletedNoteDao.create(new DeletedNoteEntity(note));
    }

    /**
     * A failed write is only printed, and the upload job is scheduled in either case.
     */
    @Override
    public void saveAlarmSetting(AlarmSettingEntity alarmSettingEntity) {
        try {
            alarmSettingDao.createOrUpdate(alarmSettingEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        var context = this.context;
        DataUploadJob.Companion.schedule(context);
    }

    @Override
    @SneakyThrows
    public void saveAlarmsState(AlarmsStateEntity alarmsState) {
        alarmsStateDao.createOrUpdate(alarmsState);
        var context = this.context;
        DataUploadJob.Companion.schedule(context);
    }

    /**
     * The state is written before the setting, with no transaction around the pair; SneakyThrows
     * passes a failure on, so the job is scheduled only if both writes succeed.
     */
    @Override
    @SneakyThrows
    public void saveAlarmSettingAndState(AlarmSettingEntity alarmSettingEntity, AlarmsStateEntity alarmsState) {
        alarmsStateDao.createOrUpdate(alarmsState);
        alarmSettingDao.createOrUpdate(alarmSettingEntity);
        var context = this.context;
        DataUploadJob.Companion.schedule(context);
    }

    /**
     * Returns up to limit non-deleted notes strictly before timestamp; with UTC they come newest
     * first, with LOCAL in NoteDateTimeComparator order.
     */
    @Override
    @SneakyThrows
    public List<NoteEntity> getNotesReadingsBefore(DateTime timestamp, TimestampType timestampType, int limit) {
        List<NoteEntity> resultNotes = new ArrayList<NoteEntity>();
        // A limit of zero or less returns an empty list without touching the database.
        if (limit <= 0) {
            return resultNotes;
        }

        // For LOCAL the SQL cutoff moves 24 hours later so that notes made in other zones whose
        // wall-clock time is before the timestamp still come back; the loop below then drops the
        // extra ones.
        DateTime queryTimestamp = timestampType == TimestampType.LOCAL ? timestamp.plusHours(24) : timestamp;
        // Newest first, so with UTC the limit loop keeps the notes nearest to the timestamp.
        QueryBuilder<NoteEntity, Integer> queryBuilder = noteDao.queryBuilder().orderBy("timestampUTC", false);
        queryBuilder.where().lt("timestampUTC", queryTimestamp.getMillis()).and().
                eq("deleted", false);
        List<NoteEntity> dbNotes = queryBuilder.query();
        Logger.instance.info("getNotesReadingsBefore(): Directly from DB found %d notes before %s", dbNotes.size(), queryTimestamp);

        // Example: a note written at 07:30 wall-clock in a zone five hours ahead of UTC is stored
        // as 02:30 UTC; against a timestamp of 08:00 it counts as before, whatever zone the
        // timestamp carries, since only wall-clock fields are compared.
        if (timestampType == TimestampType.LOCAL) {
            // Filter using local time
            LocalDateTime localDateTime = timestamp.toLocalDateTime();
            List<NoteEntity> localDbNotes = new ArrayList<>();
            for (NoteEntity dbNote : dbNotes) {
                // Compares the wall-clock fields of the DateTime returned by getDateTime (the
                // note in its own zone) against the wall-clock fields of the given timestamp.
                if (dbNote.getDateTime().toLocalDateTime().isBefore(localDateTime)) {
                    localDbNotes.add(dbNote);
                }
            }
            // Order by local time
            Collections.sort(localDbNotes, NoteDateTimeComparator.INSTANCE);
            // The LOCAL results replace the SQL results, so the limit below is applied in the
            // comparator's order rather than the database order.
            dbNotes = localDbNotes;
            Logger.instance.info("getNotesReadingsBefore(): After LocalDateTime filtering for LOCAL, found %d notes before %s", dbNotes.size(), timestamp.toLocalDateTime());
        }

        // Copies notes in order and stops once limit are taken; a shorter list comes back whole.
        for (NoteEntity note : dbNotes) {
            resultNotes.add(note);
            if (resultNotes.size() >= limit) {
                break;
            }
        }
        return resultNotes;
    }


    /**
     * Mirror of getNotesReadingsBefore: notes strictly after timestamp, up to limit, with LOCAL
     * widening the window 24 hours earlier and refining by wall-clock time.
     */
    @Override
    @SneakyThrows
    public List<NoteEntity> getNotesReadingsAfter(DateTime timestamp, TimestampType timestampType, int limit) {
        List<NoteEntity> resultNotes = new ArrayList<NoteEntity>();
        // As in getNotesReadingsBefore, a limit of zero or less returns an empty list without a
        // query.
        if (limit <= 0) {
            return resultNotes;
        }

        // Moving the cutoff 24 hours earlier admits notes from any zone whose wall-clock time
        // might fall after the timestamp.
        DateTime queryTimestamp = timestampType == TimestampType.LOCAL ? timestamp.minusHours(24) : timestamp;
        // Rows come oldest first, so with UTC the limit below keeps the matches nearest to the
        // timestamp.
        QueryBuilder<NoteEntity, Integer> queryBuilder = noteDao.queryBuilder().orderBy("timestampUTC", true);
        queryBuilder.where().gt("timestampUTC", queryTimestamp.getMillis()).and().
                eq("deleted", false);
        List<NoteEntity> dbNotes = queryBuilder.query();
        Logger.instance.info("getNotesReadingsAfter(): Directly from DB found %d notes after %s", dbNotes.size(), queryTimestamp);

        if (timestampType == TimestampType.LOCAL) {
            // Filter using local time
            LocalDateTime localDateTime = timestamp.toLocalDateTime();
            List<NoteEntity> localDbNotes = new ArrayList<>();
            for (NoteEntity dbNote : dbNotes) {
                if (dbNote.getDateTime().toLocalDateTime().isAfter(localDateTime)) {
                    localDbNotes.add(dbNote);
                }
            }
            // Order by local time
            Collections.sort(localDbNotes, NoteDateTimeComparator.INSTANCE);
            // From here the limit applies to the comparator order of the filtered LOCAL list.
            dbNotes = localDbNotes;
            Logger.instance.info("getNotesReadingsAfter(): After LocalDateTime filtering for LOCAL, found %d notes after %s", dbNotes.size(), timestamp.toLocalDateTime());
        }

        for (NoteEntity note : dbNotes) {
            resultNotes.add(note);
            if (resultNotes.size() >= limit) {
                break;
            }
        }
        return resultNotes;
    }

    /**
     * Removes errors at or before the retention cutoff measured from now, then inserts the new
     * error stamped with that same now, replacing any dateTime the caller set.
     */
    @Override
    public void addAppError(AppErrorEntity appErrorEntity) throws SQLException {
        DateTime timeNow = ColorUtils.now(this.clock);
        DateTime expireTime = timeNow.minus(GlucoseConfig.RetentionConfig.duration);

        // delete old errors
        DeleteBuilder<AppErrorEntity, Integer> deleteBuilder = appErrorDao.deleteBuilder();
        deleteBuilder.where().le("dateTime", expireTime);
        deleteBuilder.delete();
        Logger.instance.warn("Deleted all app errors before %s", expireTime);

        // Setting dateTime here means stored errors carry the insert time, which
        // getAppErrorsAfterId sorts on and the next retention cutoff compares.
        appErrorEntity.dateTime = timeNow;
        appErrorDao.create(appErrorEntity);
    }

    /**
     * Hard-deletes notes with a timestamp at or before the retention cutoff from now, including
     * soft-deleted ones; a SQLException is logged and not thrown.
     */
    @Override
    public void purgeOldNotes() {
        try {
            // delete old notes
            BaseDateTime expireTime = ColorUtils.now(clock).minus(GlucoseConfig.RetentionConfig.duration);
            DeleteBuilder<NoteEntity, Integer> deleteBuilder = noteDao.deleteBuilder();
            deleteBuilder.where().le("timestampUTC", expireTime.getMillis());
            Logger.instance.info("Deleting all notes before %s", expireTime);
            deleteBuilder.delete();
        } catch (SQLException e) {
            Logger.instance.error(e, "Purge notes failed");
        }
    }

    /**
     * Rows with id greater than the given id, sorted by dateTime ascending, and at most limit of
     * them after sorting.
     */
    @Override
    @SneakyThrows
    public List<AppErrorEntity> getAppErrorsAfterId(int id, Long limit) {
        QueryBuilder<AppErrorEntity, Integer> queryBuilder = appErrorDao.queryBuilder();
        queryBuilder.limit(limit);
        queryBuilder.where().gt("id", id);
        queryBuilder.orderBy("dateTime", true);
        return new ArrayList<>(queryBuilder.query());
    }

    /**
     * Both bounds are inclusive; no order is set, so SQLite decides the row order and which rows
     * survive the limit.
     */
    @Override
    @SneakyThrows
    public List<AppErrorEntity> getAppErrorsInRange(DateTime startTimestampUTC, DateTime endTimestampUTC, Long limit) {
        QueryBuilder<AppErrorEntity, Integer> queryBuilder = appErrorDao.queryBuilder();
        queryBuilder.limit(limit);
        queryBuilder.where().ge("dateTime", startTimestampUTC).and()
                .le("dateTime", endTimestampUTC);
        List<AppErrorEntity> dbResult = queryBuilder.query();
        Logger.instance.info("Found %d app errors between %s and %s", dbResult.size(), startTimestampUTC, endTimestampUTC);
        return dbResult;
    }

    /**
     * Inclusive range on timestampUtc in milliseconds, at most limit rows, in no set order.
     */
    @Override
    @SneakyThrows
    public List<ManualBgEntity> getManualBgsInRange(DateTime startTimestampUTC, DateTime endTimestampUTC, Long limit) {
        QueryBuilder<ManualBgEntity, Integer> queryBuilder = manualBgDao.queryBuilder();
        queryBuilder.limit(limit);
        queryBuilder.where().ge("timestampUtc", startTimestampUTC.getMillis()).and()
                .le("timestampUtc", endTimestampUTC.getMillis());
        List<ManualBgEntity> result = queryBuilder.query();
        Logger.instance.info("Found %d manual Bg between %s and %s", result.size(), startTimestampUTC, endTimestampUTC);
        return result;
    }


    /**
     * Inclusive range on timestampUTC in milliseconds, at most limit rows, in no set order.
     */
    @Override
    @SneakyThrows
    public List<AlarmsStateEntity> getAlarmsStatesInRange(DateTime startTimestampUTC, DateTime endTimestampUTC, Long limit) {

        QueryBuilder<AlarmsStateEntity, Integer> queryBuilder = alarmsStateDao.queryBuilder();
        queryBuilder.limit(limit);
        queryBuilder.where().ge("timestampUTC", startTimestampUTC.getMillis()).and()
                .le("timestampUTC", endTimestampUTC.getMillis());
        List<AlarmsStateEntity> result = queryBuilder.query();
        Logger.instance.info("Found %d alarm state between %s and %s", result.size(), startTimestampUTC, endTimestampUTC);
        return result;
    }

    /**
     * Inclusive range on timestampUTC in milliseconds, at most limit rows, in no set order.
     */
    @Override
    @SneakyThrows
    public List<AlarmSettingEntity> getAlarmSettingsInRange(DateTime startTimestampUTC, DateTime endTimestampUTC, Long limit) {

        QueryBuilder<AlarmSettingEntity, Integer> queryBuilder = alarmSettingDao.queryBuilder();
        queryBuilder.limit(limit);
        queryBuilder.where().ge("timestampUTC", startTimestampUTC.getMillis()).and()
                .le("timestampUTC", endTimestampUTC.getMillis());
        List<AlarmSettingEntity> result = queryBuilder.query();
        Logger.instance.info("Found %d alarm setting between %s and %s", result.size(), startTimestampUTC, endTimestampUTC);
        return result;
    }

    /**
     * Like getNotesInRange but capped at limit rows, with no order set, so which rows are kept
     * when more match is up to SQLite.
     */
    @Override
    @SneakyThrows
    public List<NoteEntity> getNotesBetweenLimited(DateTime startTimestampUTC, DateTime endTimestampUTC,
                                                   Long limit) {
        QueryBuilder<NoteEntity, Integer> queryBuilder = noteDao.queryBuilder();
        queryBuilder.limit(limit);
        queryBuilder.where().ge("timestampUTC", startTimestampUTC.getMillis()).and()
                .le("timestampUTC", endTimestampUTC.getMillis()).and()
                .eq("deleted", false);
        List<NoteEntity> dbResult = queryBuilder.query();
        Logger.instance.info("Found %d notes between %s and %s", dbResult.size(), startTimestampUTC, endTimestampUTC);
        return dbResult;
    }

    /**
     * Get all notes after the given note id.
     */
    @Override
    @SneakyThrows
    public List<NoteEntity> getNotesAfterId(int id, Long limit) {
        // Soft-deleted notes are left out even when their id is above the given one; those are
        // reported through getDeletedNotesAfterId instead.
        QueryBuilder<NoteEntity, Integer> queryBuilder = noteDao.queryBuilder();
        queryBuilder.limit(limit);
        queryBuilder.where().gt("Id", id).and().eq("deleted", false);
        List<NoteEntity> dbResult = queryBuilder.query();
        Logger.instance.info("Found %d notes after record %d", dbResult.size(), id);
        return dbResult;
    }

    /**
     * Returns tombstones with an id above the given one, each with its note loaded in full.
     */
    @Override
    public List<DeletedNoteEntity> getDeletedNotesAfterId(int id, Long limit) throws SQLException {
        QueryBuilder<DeletedNoteEntity, Integer> queryBuilder = deletedNoteDao.queryBuilder();
        queryBuilder.limit(limit);
        queryBuilder.where().gt("Id", id);
        List<DeletedNoteEntity> dbResult = queryBuilder.query();
        // The foreign note comes back holding only its id, so refresh reads the rest of its
        // fields; this costs one extra query per row.
        for (DeletedNoteEntity deletedNote : dbResult) {
            noteDao.refresh(deletedNote.note);
        }

        Logger.instance.info("Found %d deleted notes after record %d", dbResult.size(), id);
        return dbResult;
    }

    /**
     * Get all alarms states after the given id.
     */
    @Override
    @SneakyThrows
    public List<AlarmsStateEntity> getAlarmsStatesAfterId(int id, Long limit) {
        // No order is set, so the limit keeps whichever matching rows SQLite returns first.
        return alarmsStateDao.queryBuilder().limit(limit).where().gt("Id", id).query();
    }

    /**
     * Get all alarms settings after the given id.
     */
    @Override
    @SneakyThrows
    public List<AlarmSettingEntity> getAlarmSettingsAfterId(int id, Long limit) {
        return alarmSettingDao.queryBuilder().limit(limit).where().gt("Id", id).query();
    }

    /**
     * Every note not soft-deleted, with no range or limit.
     */
    @Override
    @SneakyThrows
    public List<NoteEntity> getActiveNotes() {
        QueryBuilder<NoteEntity, Integer> queryBuilder = noteDao.queryBuilder();
        queryBuilder.where().eq("deleted", false);
        List<NoteEntity> dbResult = queryBuilder.query();
        Logger.instance.info("Found %d notes", dbResult.size());
        return dbResult;
    }

    /**
     * Returns non-deleted notes with both bounds inclusive; UTC compares instants, LOCAL compares
     * the notes' wall-clock times against the bounds' wall-clock times.
     */
    @Override
    @SneakyThrows
    public List<NoteEntity> getNotesReadingsInRange(DateTime startTimestamp, DateTime endTimestamp, TimestampType timestampType) {
        DateTime queryStartTimestamp = startTimestamp;
        DateTime queryEndTimestamp = endTimestamp;
        // Widening each bound by 24 hours lets the SQL range hold every note whose wall-clock time
        // could fall inside the bounds in any zone; the loop below removes the rest.
        if (timestampType == TimestampType.LOCAL) {
            queryStartTimestamp = queryStartTimestamp.minusHours(24);
            queryEndTimestamp = queryEndTimestamp.plusHours(24);
        }

        QueryBuilder<NoteEntity, Integer> queryBuilder = noteDao.queryBuilder();
        queryBuilder.where().ge("timestampUTC", queryStartTimestamp.getMillis()).and()
                .le("timestampUTC", queryEndTimestamp.getMillis()).and()
                .eq("deleted", false);
        List<NoteEntity> queryResult = queryBuilder.query();
        Logger.instance.info("getNotesReadings(): Directly from DB found %d notes between %s and %s", queryResult.size(), queryStartTimestamp, queryEndTimestamp);

        // With LOCAL these hold the original bounds, since only their wall-clock fields are
        // compared; with UTC the instant does not change, so the comparison gives the same result
        // in any zone.
        DateTime startTimestampUtc = timestampType == TimestampType.LOCAL ? startTimestamp : startTimestamp.toDateTime(DateTimeZone.UTC);
        DateTime endTimestampUtc = timestampType == TimestampType.LOCAL ? endTimestamp : endTimestamp.toDateTime(DateTimeZone.UTC);

        // Filter the list using TimestampType
        List<NoteEntity> resultList = new ArrayList<NoteEntity>();
        for (NoteEntity dbNote : queryResult) {
            DateTime dateTimeToCompare;
            // For LOCAL the note's DateTime from getDateTime supplies its wall-clock time; for UTC
            // a DateTime is built from its stored milliseconds.
            if (timestampType == TimestampType.LOCAL) {
                dateTimeToCompare = dbNote.getDateTime();
            } else {
                dateTimeToCompare = new DateTime(dbNote.timestampUTC, DateTimeZone.UTC);
            }

            boolean match = false;
            switch (timestampType) {
                case UTC:
                    match = !dateTimeToCompare.isBefore(startTimestampUtc) && !dateTimeToCompare.isAfter(endTimestampUtc);
                    break;
                case LOCAL:
                    // Example: bounds 08:00 to 09:00 wall-clock admit a note written at 08:30 in
                    // any zone, even though its UTC millis may be hours outside the original
                    // range.
                    match = !dateTimeToCompare.toLocalDateTime().isBefore(startTimestampUtc.toLocalDateTime()) &&
                            !dateTimeToCompare.toLocalDateTime().isAfter(endTimestampUtc.toLocalDateTime());
                    break;
            }
            if (match) {
                resultList.add(dbNote);
            }
        }
        if (timestampType == TimestampType.LOCAL) {
            Logger.instance.info("getNotesReadings(): After filtering, found %d notes between %s and %s", resultList.size(), startTimestamp.toLocalDateTime(), endTimestamp.toLocalDateTime());
        } else {
            Logger.instance.info("getNotesReadings(): After filtering, found %d notes between %s and %s", resultList.size(), startTimestamp, endTimestamp);
        }
        return resultList;
    }

    /**
     * Reads the upload record, sets forceUpload and saves it; createOrUpdate inserts the record
     * when getUploadDataSent had to supply a new one.
     */
    @SneakyThrows
    public void setForceUpload(boolean force) {
        UploadDataSentEntity uploadDataSentEntity = this.getUploadDataSent();
        uploadDataSentEntity.forceUpload = force;
        uploadDataSentDao.createOrUpdate(uploadDataSentEntity);
    }

    @Override
    @SneakyThrows
    public UploadDataSentEntity getUploadDataSent() {
        UploadDataSentEntity entity = uploadDataSentDao.queryBuilder().queryForFirst();
        // With an empty table a new unsaved UploadDataSentEntity is returned, and changes to it
        // last only once saveUploadDataSent or setForceUpload writes it.
        return ObjectUtils.defaultIfNull(entity, new UploadDataSentEntity());
    }

    @Override
    @SneakyThrows
    public void saveUploadDataSent(UploadDataSentEntity uploadDataSentEntity) {
        uploadDataSentDao.createOrUpdate(uploadDataSentEntity);
    }

    /**
     * Filters on manualBgId with no order set, so the limit keeps whichever matching rows SQLite
     * returns first.
     */
    @Override
    @SneakyThrows
    public List<ManualBgEntity> getManualBgsAfterId(int id, Long limit) {
        return this.manualBgDao.queryBuilder().limit(limit).where().gt("manualBgId", id).query();
    }

    @Override
    @SneakyThrows
    public List<ManualBgEntity> getAllManualBgs() {
        return this.manualBgDao.queryForAll();
    }

    /**
     * Takes the row with the highest Id as the latest, or null when the table is empty.
     */
    @Override
    @SneakyThrows
    public AlarmsStateEntity getLatestAlarmsState() {
        QueryBuilder<AlarmsStateEntity, Integer> queryBuilder = this.alarmsStateDao.queryBuilder();
        queryBuilder.limit(1L);
        queryBuilder.orderBy("Id", false);

        List<AlarmsStateEntity> result = alarmsStateDao.query(queryBuilder.prepare());

        if (result.isEmpty()) {
            return null;
        } else {
            return result.get(0);
        }
    }

    // ============== START Pen And Dose methods ========================
    @Override
    @SneakyThrows
    public List<PenDoseLog> getPenDoseHistory(boolean lastDayOnly) {
        // Reads every dose, pen and app error; lastDayOnly keeps those of the last 24 hours.
        var penDoses = penDoseDao.queryBuilder().query();
        var pens = penDao.queryBuilder().query();

        var penDoseLogs = new ArrayList<PenDoseLog>();

        // PenDoseCollector receives the pens and the output list and is applied to each dose,
        // adding its logs to penDoseLogs.
        penDoses.forEach(new PenDoseCollector(pens, penDoseLogs));

        // Groups the logs by the key DoseIdKeyFunction gives; the groups come back in no set
        // order, which the sort further down restores.
        Map doses = (Map) penDoseLogs.stream()
                .collect(Collectors.groupingBy(DoseIdKeyFunction.INSTANCE));

        var latestDoses = new ArrayList<PenDoseLog>();

        for (List group : (Collection<List>) doses.values()) {
            // Keeps one log per group, the smallest under the ordering PenDoseLogDoseIdComparator
            // gives.
            latestDoses.add((PenDoseLog) Collections.min(group, Comparator.comparing(PenDoseLogDoseIdComparator.INSTANCE)));
        }

        var errors = appErrorDao.queryBuilder().query();

        // Each app error goes to AppErrorCollector together with latestDoses, before the sort, so
        // whatever it adds is sorted with the rest.
        errors.forEach(new AppErrorCollector(latestDoses));

        // Sorting ascending and then reversing leaves the list in descending order of the
        // PenDoseLogTimeComparator key.
        latestDoses.sort(Comparator.comparing(PenDoseLogTimeComparator.INSTANCE));
        Collections.reverse(latestDoses);
        // The cutoff is now minus one day in milliseconds; a log exactly 24 hours old is kept,
        // since only times strictly below the cutoff are removed.
        if (lastDayOnly) {
            long dayAgo = ColorUtils.now(this.clock).minusDays(1).getMillis();
            latestDoses.removeIf(log -> log.time < dayAgo);
        }
        return latestDoses;
    }
// ============== END Pen And Dose methods ========================

}
