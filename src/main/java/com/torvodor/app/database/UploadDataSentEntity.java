package com.torvodor.app.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;

import unnamed.ActivationResult;
import unnamed.HistoricReading;
import unnamed.Logger;
import unnamed.Sensor;

/**
 * Keeps the highest id of each record kind already sent. The record methods only raise these
 * values and never lower them.
 */
@DatabaseTable(tableName = "uploadRecords")
public class UploadDataSentEntity {

    /**
     * Not a column, so it is not stored and is null after loading from the database.
     */
    public Boolean pendingUpload = null;

    @DatabaseField(columnName = "id", generatedId = true)
    public int id;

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

    @DatabaseField
    public boolean forceUpload = false;

    public UploadDataSentEntity() {

    }


    public int getMaxHistoricId() {
        return maxHistoricId;
    }
    public int getMaxRealtimeReadingId() {
        return maxRealtimeReadingId;
    }
    public int getMaxNoteId() {
        return maxNoteId;
    }
    public int getMaxSensorId() {
        return maxSensorId;
    }
    public int getMaxDeletedNoteId() {
        return maxDeletedNoteId;
    }
    public int getMaxAppErrorId() {
        return maxAppErrorId;
    }
    public int getMaxManualBgId() {
        return maxManualBgId;
    }
    public int getMaxAlarmsStateId() {
        return maxAlarmsStateId;
    }
    public int getMaxAlarmsSettingId() {
        return maxAlarmsSettingId;
    }

    /**
     * A null or empty list leaves the max unchanged. Example: max 10 and reading ids 7, 12, 9 give
     * 12.
     */
    public <T> void recordSensorReadings(Iterable<ActivationResult<T>> readingList) {
        if (readingList != null) {
            readingList.forEach(reading -> {
                if (reading.getId() > maxRealtimeReadingId) {
                    maxRealtimeReadingId = reading.getId();
                }
            });
        }
    }

    public void recordSensors(Iterable<Sensor<DateTime>> items) {
        if (items != null) {
            items.forEach(item -> {
                if (item.getId() > maxSensorId) {
                    maxSensorId = item.getId();
                }
            });
        }
    }

    public <T> void recordHistoricReadings(Iterable<HistoricReading<T>> readings) {
        if (readings != null) {
            readings.forEach(reading -> {
                if (reading.getId() > maxHistoricId) {
                    maxHistoricId = reading.getId();
                }
            });
        }
    }

    /**
     * Notes built from a manual BG carry an id shifted left by 20 bits. Passing them here raises
     * maxNoteId above ordinary note ids.
     */
    public void recordNotes(Iterable<NoteEntity> notes) {
        if (notes != null) {
            notes.forEach(note -> {
                if (note.noteId > maxNoteId) {
                    maxNoteId = note.noteId;
                }
            });
        }
    }

    public void recordManualBgs(Iterable<ManualBgEntity> manualBgList) {
        if (manualBgList != null) {
            manualBgList.forEach(manualBg -> {
                if (manualBg.manualBgId > maxManualBgId) {
                    maxManualBgId = manualBg.manualBgId;
                }
            });
        }
    }

    public void recordAppErrors(Iterable<AppErrorEntity> appErrorList) {
        if (appErrorList != null) {
            appErrorList.forEach(appError -> {
                if (appError.appErrorId > maxAppErrorId) {
                    maxAppErrorId = appError.appErrorId;
                }
            });
        }
    }

    public void recordDeletedNotes(Iterable<DeletedNoteEntity> deletedNoteList) {
        if (deletedNoteList != null) {
            deletedNoteList.forEach(deletedNote -> {
                if (deletedNote.id > maxDeletedNoteId) {
                    maxDeletedNoteId = deletedNote.id;
                }
            });
        }
    }


    public void recordAlarmsStates(Iterable<AlarmsStateEntity> alarmsStateList) {
        if (alarmsStateList != null) {
            alarmsStateList.forEach(alarmsState -> {
                if (alarmsState.alarmsStateId > maxAlarmsStateId) {
                    maxAlarmsStateId = alarmsState.alarmsStateId;
                }
            });
        }
    }

    public void recordAlarmSettings(Iterable<AlarmSettingEntity> alarmSettingList) {
        if (alarmSettingList != null) {
            alarmSettingList.forEach(alarmSetting -> {
                if (alarmSetting.alarmSettingId > maxAlarmsSettingId) {
                    maxAlarmsSettingId = alarmSetting.alarmSettingId;
                }
            });
        }
    }

    /**
     * The labels follow argument order, not field order; the sensor id comes last. Keep the
     * placeholders and arguments in step.
     */
    public static void logSentIds(UploadDataSentEntity uploadData) {
        Logger.INSTANCE.log("NewYu sentIds: Hg %d , Rg %d, N %d, Dn %d, Ae %d, Mb %d, Ast %d, Ase %d, S %d",
                uploadData.getMaxHistoricId(),
                uploadData.getMaxRealtimeReadingId(),
                uploadData.getMaxNoteId(),
                uploadData.getMaxDeletedNoteId(),
                uploadData.getMaxAppErrorId(),
                uploadData.getMaxManualBgId(),
                uploadData.getMaxAlarmsStateId(),
                uploadData.getMaxAlarmsSettingId(),
                uploadData.getMaxSensorId());
    }
}
