/*
 * Declares the reads and writes the app makes on its own database, grouped by record type: notes
 * and deleted notes, manual blood glucose values, timers, alarms, alarm settings and states, app
 * errors, the upload-sent record and pen dose logs. Reads return lists found by time range or by
 * id, or the active, expired or latest records. Writes save, update, replace or delete one entity
 * at a time; saveAlarmSettingAndState takes a setting and a state together. Only six methods
 * declare SQLException (clearAll, deleteAlarm, deleteTimer, saveManualBg, addAppError and
 * getDeletedNotesAfterId), so only their callers must handle it.
 */
package unnamed;

import com.renrorix.flashglucose.sensorabstractionservice.TimestampType;
import com.torvodor.app.database.AlarmEntity;
import com.torvodor.app.database.AlarmSettingEntity;
import com.torvodor.app.database.AlarmsStateEntity;
import com.torvodor.app.database.AppErrorEntity;
import com.torvodor.app.database.DeletedNoteEntity;
import com.torvodor.app.database.ManualBgEntity;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.database.TimerEntity;
import com.torvodor.app.database.UploadDataSentEntity;
import com.torvodor.app.types.TimerType;

import java.sql.SQLException;
import java.util.List;

import org.joda.time.DateTime;

/**
 * The app's own database: notes, manual readings, reminders, alarm settings and state, app errors,
 * upload marks and the pen dose history. AppDatabaseImpl is its ORMLite implementation.
 */
public interface NavigationHelper {
    void clearAll() throws SQLException;

    void closeDatabase();

    List<NoteEntity> getNotesInRange(DateTime startTimestampUTC, DateTime endTimestampUTC);

    List<TimerEntity> getActiveTimers();

    List<TimerEntity> getExpiredTimers();

    List<AlarmEntity> getActiveAlarms();

    List<AlarmEntity> getExpiredAlarms();

    void saveTimer(TimerEntity timer);

    void updateAlarm(AlarmEntity alarm);

    void updateTimer(TimerEntity timer);

    void saveAlarm(AlarmEntity alarm);

    void deleteAlarm(AlarmEntity alarm) throws SQLException;

    TimerEntity getTimerByType(TimerType timerType);

    void deleteTimer(TimerEntity timer) throws SQLException;

    void replaceNote(NoteEntity note, NoteEntity newNote);

    void deleteNote(NoteEntity note);

    void saveManualBg(ManualBgEntity manualBgEntity) throws SQLException;

    void saveAlarmSetting(AlarmSettingEntity alarmSettingEntity);

    void saveAlarmsState(AlarmsStateEntity alarmsState);

    void saveAlarmSettingAndState(AlarmSettingEntity alarmSettingEntity, AlarmsStateEntity alarmsState);

    /**
     * Unlike the queries below that take a boxed Long limit, these two take a plain int limit
     * together with a TimestampType.
     */
    List<NoteEntity> getNotesReadingsBefore(DateTime timestamp, TimestampType timestampType, int limit);

    List<NoteEntity> getNotesReadingsAfter(DateTime timestamp, TimestampType timestampType, int limit);

    void addAppError(AppErrorEntity appErrorEntity) throws SQLException;

    void purgeOldNotes();

    List<AppErrorEntity> getAppErrorsAfterId(int id, Long limit);

    List<AppErrorEntity> getAppErrorsInRange(DateTime startTimestampUTC, DateTime endTimestampUTC, Long limit);

    List<ManualBgEntity> getManualBgsInRange(DateTime startTimestampUTC, DateTime endTimestampUTC, Long limit);

    List<AlarmsStateEntity> getAlarmsStatesInRange(DateTime startTimestampUTC, DateTime endTimestampUTC, Long limit);

    List<AlarmSettingEntity> getAlarmSettingsInRange(DateTime startTimestampUTC, DateTime endTimestampUTC, Long limit);

    List<NoteEntity> getNotesBetweenLimited(DateTime startTimestampUTC, DateTime endTimestampUTC, Long limit);

    List<NoteEntity> getNotesAfterId(int id, Long limit);

    List<DeletedNoteEntity> getDeletedNotesAfterId(int id, Long limit) throws SQLException;

    List<AlarmsStateEntity> getAlarmsStatesAfterId(int id, Long limit);

    List<AlarmSettingEntity> getAlarmSettingsAfterId(int id, Long limit);

    List<NoteEntity> getActiveNotes();

    /**
     * Takes a TimestampType like the before and after queries, but has no limit.
     */
    List<NoteEntity> getNotesReadingsInRange(DateTime startTimestamp, DateTime endTimestamp, TimestampType timestampType);

    UploadDataSentEntity getUploadDataSent();

    void saveUploadDataSent(UploadDataSentEntity uploadDataSentEntity);

    List<ManualBgEntity> getManualBgsAfterId(int id, Long limit);

    List<ManualBgEntity> getAllManualBgs();

    AlarmsStateEntity getLatestAlarmsState();

    /**
     * Returns PenDoseLog values rather than a database entity, unlike the other reads.
     */
    List<PenDoseLog> getPenDoseHistory(boolean lastDayOnly);
}
