/*
 * Acts as a per-category high-water mark for uploads: each update method walks a batch of records
 * and raises the matching max field to the largest id it finds. Null batches, empty batches and
 * lower ids leave a mark unchanged. The getters return the marks and logSentIds prints all nine on
 * one line. The marks are ORMLite columns, so they last across restarts once a caller saves the
 * row.
 */
package com.torvodor.app.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;

import unnamed.ActivationResult;
import unnamed.HistoricReading;
import unnamed.Logger;
import unnamed.Sensor;

/**
 * Keeps the highest id of each record kind already sent. The update methods only raise these
 * values and never lower them.
 */
@DatabaseTable(tableName = "uploadRecords")
public class UploadDataSentEntity {

    /**
     * Not persisted; it starts as null, a third state besides true and false.
     */
    public Boolean segmented = null;

    @DatabaseField(columnName = "id", generatedId = true)
    public int id;

    /**
     * Starts at 0, so the first batch with any positive id raises it.
     */
    @DatabaseField
    public int maxHistoricId;

    @DatabaseField
    public int maxRealtimeReadingId;

    @DatabaseField
    public int maxNoteId;

    @DatabaseField
    public int maxSensorId;

    @DatabaseField
    public int maxDeletedNoteId;

    @DatabaseField
    public int maxAppErrorId;

    @DatabaseField
    public int maxManualBgId;

    @DatabaseField
    public int maxAlarmsStateId;

    @DatabaseField
    public int maxAlarmsSettingId;

    /**
     * Persisted flag that defaults to false; none of the methods here read or change it.
     */
    @DatabaseField
    public boolean forceUpload = false;

    public UploadDataSentEntity() {

    }


    /**
     * The getters return the raw marks, each 0 until an update raises it.
     */
    public int getLastHistoricId() {
        return maxHistoricId;
    }
    public int getLastRealTimeId() {
        return maxRealtimeReadingId;
    }
    public int getLastNoteId() {
        return maxNoteId;
    }
    public int getLastSensorId() {
        return maxSensorId;
    }
    public int getLastDeletedNoteId() {
        return maxDeletedNoteId;
    }
    public int getLastErrorId() {
        return maxAppErrorId;
    }
    public int getLastManualBgId() {
        return maxManualBgId;
    }
    public int getLastAlarmStateId() {
        return maxAlarmsStateId;
    }
    public int getLastAlarmSettingId() {
        return maxAlarmsSettingId;
    }

    /**
     * Example: with a mark of 10, ids 7, 12 and 11 leave 12, and a batch whose ids are all lower
     * leaves 10; the order within the batch does not matter.
     */
    public <T> void updateRealTime(Iterable<ActivationResult<T>> readingList) {
        if (readingList != null) {
            readingList.forEach(reading -> {
                if (reading.id > maxRealtimeReadingId) {
                    maxRealtimeReadingId = reading.id;
                }
            });
        }
    }

    public void updateSensors(Iterable<Sensor<DateTime>> items) {
        if (items != null) {
            items.forEach(item -> {
                if (item.id > maxSensorId) {
                    maxSensorId = item.id;
                }
            });
        }
    }

    public <T> void updateHistoric(Iterable<HistoricReading<T>> readings) {
        if (readings != null) {
            readings.forEach(reading -> {
                if (reading.id > maxHistoricId) {
                    maxHistoricId = reading.id;
                }
            });
        }
    }

    /**
     * Uses noteId, so notes built from manual entries, whose ids are shifted left by 20, would
     * lift maxNoteId far above ordinary note ids.
     */
    public void updateNotes(Iterable<NoteEntity> notes) {
        if (notes != null) {
            notes.forEach(note -> {
                if (note.noteId > maxNoteId) {
                    maxNoteId = note.noteId;
                }
            });
        }
    }

    /**
     * Tracks the manual entry's own generated id, not the shifted id that a NoteEntity wrapping it
     * carries.
     */
    public void updateManualBgs(Iterable<ManualBgEntity> manualBgList) {
        if (manualBgList != null) {
            manualBgList.forEach(manualBg -> {
                if (manualBg.manualBgId > maxManualBgId) {
                    maxManualBgId = manualBg.manualBgId;
                }
            });
        }
    }

    public void updateErrors(Iterable<AppErrorEntity> appErrorList) {
        if (appErrorList != null) {
            appErrorList.forEach(appError -> {
                if (appError.id > maxAppErrorId) {
                    maxAppErrorId = appError.id;
                }
            });
        }
    }

    /**
     * Tracks deletionId, the id of the deletion record, not the id of the deleted note.
     */
    public void updateDeletedNotes(Iterable<DeletedNoteEntity> deletedNoteList) {
        if (deletedNoteList != null) {
            deletedNoteList.forEach(deletedNote -> {
                if (deletedNote.deletionId > maxDeletedNoteId) {
                    maxDeletedNoteId = deletedNote.deletionId;
                }
            });
        }
    }


    /**
     * Alarm states and alarm settings keep separate marks, so each list only raises its own field.
     */
    public void updateAlarmStates(Iterable<AlarmsStateEntity> alarmsStateList) {
        if (alarmsStateList != null) {
            alarmsStateList.forEach(alarmsState -> {
                if (alarmsState.id > maxAlarmsStateId) {
                    maxAlarmsStateId = alarmsState.id;
                }
            });
        }
    }

    public void updateAlarmSettings(Iterable<AlarmSettingEntity> alarmSettingList) {
        if (alarmSettingList != null) {
            alarmSettingList.forEach(alarmSetting -> {
                if (alarmSetting.id > maxAlarmsSettingId) {
                    maxAlarmsSettingId = alarmSetting.id;
                }
            });
        }
    }

    /**
     * The format string has nine placeholders for the nine getters, but the sensor id comes last
     * even though its getter is listed fourth.
     */
    public static void logSentIds(UploadDataSentEntity uploadData) {
        Logger.INSTANCE.log("NewYu sentIds: Hg %d , Rg %d, N %d, Dn %d, Ae %d, Mb %d, Ast %d, Ase %d, S %d",
                uploadData.getLastHistoricId(),
                uploadData.getLastRealTimeId(),
                uploadData.getLastNoteId(),
                uploadData.getLastDeletedNoteId(),
                uploadData.getLastErrorId(),
                uploadData.getLastManualBgId(),
                uploadData.getLastAlarmStateId(),
                uploadData.getLastAlarmSettingId(),
                uploadData.getLastSensorId());
    }
}
