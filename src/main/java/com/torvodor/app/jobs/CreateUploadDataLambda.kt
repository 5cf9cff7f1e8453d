/*
 * Gathers everything not yet uploaded into one UniversalUpload for DataUploadJob. Readings, events
 * and sensors come from the job's reading source, and notes, app errors, manual BGs, alarm states,
 * alarm settings and deleted notes come from its database, each read past the last id held in
 * sentIds. Each capped list keeps at most MAX_DATA rows, and any cap that bites sets
 * sentIds.segmented so the job knows another batch remains. Every section has its own try, so a
 * failing source is reported through job.reportError while the rest still load. Pen doses from the
 * notes are attached to insulin devices, sentIds is updated from the loaded lists, and the job's
 * upload factory builds the result.
 */
package com.torvodor.app.jobs

import com.renrorix.flashglucose.sensorabstractionservice.ResultFilter
import com.torvodor.app.core.App
import com.torvodor.app.database.AlarmSettingEntity
import com.torvodor.app.database.AlarmsStateEntity
import com.torvodor.app.database.AppErrorEntity
import com.torvodor.app.database.DeletedNoteEntity
import com.torvodor.app.database.ManualBgEntity
import com.torvodor.app.database.NoteEntity
import com.torvodor.app.database.UploadDataSentEntity
import com.torvodor.app.upload.UniversalUpload
import com.torvodor.app.upload.connected.insulin.InsulinDevice
import unnamed.CollectionUtils
import unnamed.ConsentPreferences
import unnamed.ConsentPrefs
import unnamed.HistoricReading
import com.renrorix.flashglucose.sensorabstractionservice.TimestampType
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import unnamed.Logger
import unnamed.ActivationResult
import unnamed.Sensor

/**
 * Holds the job for its providers and error reporting, and sentIds, which is read for the
 * last-sent ids and also mutated here through segmented and the update calls; DataUploadJob
 * persists it only through markUploadSuccess.
 */
class CreateUploadDataLambda(private val job: DataUploadJob,
                             private val sentIds: UploadDataSentEntity) {

    /**
     * Returns null when the job has no upload factory or building the upload throws; otherwise
     * returns the factory's result for whatever loaded, which may be all empty lists.
     */
    suspend fun createUploadData(): UniversalUpload? {
        val source = job.getReadingSource()?.get()

        // Reset first because the sections below may set it and the deleted-notes section reads
        // it; a true left from a previous run would skip deleted notes.
        sentIds.segmented = false

        var justRealTimeData: List<ActivationResult<DateTime>>?
        var justHistoricData: List<HistoricReading<DateTime>>?
        var permanentNotes: MutableList<NoteEntity>
        var deletedNotes: MutableList<DeletedNoteEntity>? = null
        var sensors: MutableList<Sensor<DateTime>>?
        var errors: MutableList<AppErrorEntity>? = null
        var manualBg: MutableList<ManualBgEntity>? = null
        var alarmsHistory: MutableList<AlarmsStateEntity>? = null
        var alarmSetting: MutableList<AlarmSettingEntity>? = null

        Logger.info("Creating upload lists")
        UploadDataSentEntity.logSentIds(sentIds)

        // Every list starts empty, so a section that throws before assigning leaves an empty list
        // for the factory; sections that assign a nullable database result can still turn their
        // list to null.
        justHistoricData = ArrayList()
        justRealTimeData = ArrayList()
        permanentNotes = ArrayList()
        deletedNotes = ArrayList()
        errors = ArrayList()
        manualBg = ArrayList()
        sensors = ArrayList()
        alarmsHistory = ArrayList()
        alarmSetting = ArrayList()

        // Historic
        try {
            // Asks for all selected readings since the epoch with no count limit, then keeps only
            // ids above the last sent historic id, so the id filter decides what is new; a null
            // source gives null.
            justHistoricData = source
                    ?.getHistoricReadingsAfter(DateTime(0L, DateTimeZone.UTC), TimestampType.UTC, Int.MAX_VALUE, ResultFilter.ONLY_SELECTED)
                    ?.filter { it.id > sentIds.getLastHistoricId() }
            Logger.debug("Historic count " + justHistoricData?.size + " starting at " + sentIds.getLastHistoricId())
            // Caps the list in the order the source returned it: with 2500 new readings the first
            // 2000 are kept, segmented becomes true and the other 500 wait for a later run.
            if (justHistoricData != null && justHistoricData.size > MAX_DATA) {
                val subList = justHistoricData.subList(0, MAX_DATA.toInt())
                if (subList.isNotEmpty()) {
                    sentIds.segmented = true
                    Logger.warn("Segmenting historic %s", CollectionUtils.lastItem(subList)?.id!!)
                    justHistoricData = subList
                } else {
                    Logger.debug("Unable to extract sublist when expected")
                }
            }
            if (justHistoricData != null && justHistoricData.isNotEmpty()) {
                Logger.debug("Kestrel historic from " + justHistoricData[0].id + " count " + justHistoricData.size)
            }
        } catch (e: Throwable) {
            job.reportError(e, "historicReadings")
        }

        // RealTime
        try {
            // Same pattern as the historic section, filtered against the last sent real-time id
            // and capped at MAX_DATA with the same segmenting.
            justRealTimeData = source
                    ?.getEventsAfter(DateTime(0L, DateTimeZone.UTC), TimestampType.UTC, Int.MAX_VALUE, ResultFilter.ONLY_SELECTED)
                    ?.filter { it.id > sentIds.getLastRealTimeId() }
            if (justRealTimeData != null && justRealTimeData.size > MAX_DATA) {
                val subList = justRealTimeData.subList(0, MAX_DATA.toInt())
                if (subList.isNotEmpty()) {
                    sentIds.segmented = true
                    Logger.warn("Kestrel Segmenting realtime at id %s", CollectionUtils.lastItem(subList)?.id!!)
                    justRealTimeData = subList
                } else {
                    Logger.debug("Unable to extract sublist when expected")
                }
            }
            if (justRealTimeData != null && justRealTimeData.isNotEmpty()) {
                Logger.info("Kestrel realtime from " + justRealTimeData[0].id + " count " + justRealTimeData.size)
            }
        } catch (e: Throwable) {
            job.reportError(e, "realtimeReadings")
        }

        // Notes
        // Don't allow a notes upload of more than 2000
        try {
            // Asks for MAX_DATA + 1 rows as a probe: 2001 rows means more remain, so the extra row
            // is dropped and segmented is set, while exactly 2000 rows are all sent unsegmented. A
            // missing database gives an empty list.
            permanentNotes = job.getDatabase()?.getNotesAfterId(sentIds.getLastNoteId(), MAX_DATA + 1) ?: ArrayList()
            if (permanentNotes.size > MAX_DATA.toInt()) {
                permanentNotes.removeAt(permanentNotes.size - 1)
                sentIds.segmented = true
            }
            Logger.info("Kestrel  Loading notes from " + sentIds.getLastNoteId() + " count " + permanentNotes.size)
        } catch (e: Throwable) {
            job.reportError(e, "notes")
        }

        // Sensors
        if (source != null) {
            try {
                source.getSensors()?.forEach { sensor ->
                    if (sensor.id > sentIds.getLastSensorId()) {
                        sensors?.add(sensor)
                    }
                }
            } catch (e: Throwable) {
                job.reportError(e, "sensors")
            }
        }

        // AppErrors
        try {
            // Same MAX_DATA + 1 probe as notes, but a missing database makes errors null rather
            // than empty. The manual BG, alarm state and alarm setting sections below follow this
            // same shape.
            errors = job.getDatabase()?.getAppErrorsAfterId(sentIds.getLastErrorId(), MAX_DATA + 1)
            if (errors != null) {
                if (errors.size > MAX_DATA.toInt()) {
                    errors.removeAt(errors.size-1)
                    sentIds.segmented = true
                }
                Logger.info("Kestrel  Loading errors from ${sentIds.getLastErrorId()} count ${errors.size}")
            }
        } catch (e: Throwable) {
            job.reportError(e, "appErrors")
        }

        // ManualBGs
        try {
            manualBg = job.getDatabase()?.getManualBgsAfterId(sentIds.getLastManualBgId(), MAX_DATA + 1)
            if (manualBg != null) {
                if (manualBg.size > MAX_DATA.toInt()) {
                    manualBg.removeAt(manualBg.size-1)
                    sentIds.segmented = true
                }
                Logger.info("Kestrel  Loading manual Bg from ${sentIds.getLastManualBgId()} count ${manualBg.size}")
            }
        } catch (e: Throwable) {
            job.reportError(e, "manualBg")
        }

        // AlarmState
        try {
            alarmsHistory = job.getDatabase()?.getAlarmsStatesAfterId(sentIds.getLastAlarmStateId(), MAX_DATA + 1)
            if (alarmsHistory != null) {
                if (alarmsHistory.size > MAX_DATA.toInt()) {
                    alarmsHistory.removeAt(alarmsHistory.size - 1)
                    sentIds.segmented = true
                }
                Logger.info("Kestrel  Loading alarm state from ${sentIds.getLastAlarmStateId()} count ${alarmsHistory.size}")
            }
        } catch (e: Throwable) {
            job.reportError(e, "alarmState")
        }

        // AlarmSetting
        try {
            alarmSetting = job.getDatabase()?.getAlarmSettingsAfterId(sentIds.getLastAlarmSettingId(), MAX_DATA + 1)
            if (alarmSetting != null) {
                if (alarmSetting.size > MAX_DATA.toInt()) {
                    alarmSetting.removeAt(alarmSetting.size - 1)
                    sentIds.segmented = true
                }
                Logger.info("Kestrel  Loading alarm setting from ${sentIds.getLastAlarmSettingId()} count ${alarmSetting.size}")
            }
        } catch (e: Throwable) {
            job.reportError(e, "alarmSetting")
        }

        // DeletedNotes
        // Only loaded when nothing else was segmented
        try {
            // If any earlier section segmented, deletedNotes stays the empty list from above, so
            // deletions are only loaded in a run that has caught up on everything else; this
            // section can still set segmented itself.
            if (!sentIds.segmented) {
                deletedNotes = job.getDatabase()?.getDeletedNotesAfterId(sentIds.getLastDeletedNoteId(), MAX_DATA + 1)
                if (deletedNotes != null) {
                    if (deletedNotes.size > MAX_DATA.toInt()) {
                        deletedNotes.removeAt(deletedNotes.size - 1)
                        sentIds.segmented = true
                    }
                    Logger.info("Kestrel Loading deleted notes from ${sentIds.getLastDeletedNoteId()} count ${deletedNotes.size}")
                }
            }
        } catch (e: Throwable) {
            job.reportError(e, "notes")
        }

        // --- Devices and Doses Population ---
        val insulinDevicesMap = mutableMapOf<Int, InsulinDevice>()
        val penDatabase = App.penDatabase

        if (penDatabase != null) {
            val allPens = penDatabase.getAllPens()
            allPens?.forEach { penEntity ->
                insulinDevicesMap[penEntity.getId()] = penEntity.toInsulinDevice(job.applicationContext)
            }
        }

        val consentPrefs = ConsentPrefs.isEnabled(job.applicationContext)

        // Populate the devices with doses from permanent notes
        permanentNotes.forEach { noteEntity ->
            noteEntity.penDoseEntity?.pen?.let { pen ->
                insulinDevicesMap[pen.penId]?.let { device ->
                    noteEntity.penDoseEntity?.let { dose ->
                        val log = dose.toInsulinDeviceLog(job.applicationContext, consentPrefs)
                        device.insulinLog.add(log)
                    }
                }
            }
        }
        ConsentPreferences.setEnabled(job.applicationContext, false)

        // finalise devices
        val insulinDevices = ArrayList<InsulinDevice>(insulinDevicesMap.size)
        for (entry in insulinDevicesMap) {
            insulinDevices.add(entry.value)
        }

        // Each loaded list is handed to the matching update on sentIds before the upload is built;
        // these values reach the database only when DataUploadJob.markUploadSuccess saves sentIds.
        sentIds.updateHistoric(justHistoricData)
        sentIds.updateRealTime(justRealTimeData)
        sentIds.updateNotes(permanentNotes)
        sentIds.updateDeletedNotes(deletedNotes)
        sentIds.updateErrors(errors)
        sentIds.updateManualBgs(manualBg)
        sentIds.updateAlarmStates(alarmsHistory)
        sentIds.updateAlarmSettings(alarmSetting)
        sentIds.updateSensors(sensors)

        // Apply the deleted notes to the notes upload
        if (deletedNotes != null) {
            // Collects the note timestamp of each deleted note and passes them with the notes list
            // to CollectionUtils.applyTo, after updateNotes has already been called with that
            // list.
            val deletedTimestamps = deletedNotes.map { it.note.timestampUTC }
            CollectionUtils.applyTo(deletedTimestamps, permanentNotes)
        }

        // Debug info
        Logger.info("Kestrel  Loaded JSON structure (segmented?  " + sentIds.segmented + ")")
        UploadDataSentEntity.logSentIds(sentIds)

        // Append current alarm state if we are segmenting
        try {
            // When segmented, the latest alarm state is appended so the upload carries the current
            // state while later history rows wait; it is added after updateAlarmStates was called.
            // A null alarmsHistory is replaced by a new list first.
            if (sentIds.segmented) {
                val state = job.getDatabase()?.getLatestAlarmsState()
                state?.let {
                    if (alarmsHistory == null) {
                        alarmsHistory = ArrayList()
                    }
                    Logger.info("Adding most recent state $it")
                    alarmsHistory?.add(it)
                }
            }
        } catch (e: Throwable) {
            job.reportError(e, "alarmState")
        }

        // The lists, the pen devices and sentIds.forceUpload go to the factory; a null factory
        // yields null, and an exception is reported under the name create and null is returned.
        val data = try {
            // Build up the upload entity
            job.getUploadFactory()?.createUniversalUpload(justHistoricData,
                    justRealTimeData, permanentNotes, sensors, errors, manualBg,
                    alarmsHistory, alarmSetting, insulinDevices, sentIds.forceUpload)
        } catch (e: Throwable) {
            job.reportError(e, "create")
            DataUploadJob.markUploadSuccess(job, sentIds)
            null
        }

        return data
    }

    companion object {
        /**
         * Kept as a Long and used as MAX_DATA + 1 = 2001 for database row limits; list sizes are
         * compared against it directly or via toInt().
         */
        const val MAX_DATA = 2000L
    }
}
