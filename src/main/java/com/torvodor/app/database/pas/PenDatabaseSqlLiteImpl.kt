package com.torvodor.app.database.pas

import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.SelectArg
import com.jaldalin.penabstractionservice.OtherException
import com.jaldalin.penabstractionservice.PenDeviceAlreadyExistsException
import com.jaldalin.penabstractionservice.PenDeviceDoesntExistException
import com.jaldalin.penabstractionservice.nfc.results.PenData
import com.jaldalin.penabstractionservice.nfc.results.PenDose
import java.sql.SQLException
import java.util.concurrent.Callable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTimeZone
import unnamed.Logger
import unnamed.PenDatabase

/**
 * The pen store on the app database's SQLite: the "pens" and "doses" tables, and the logbook
 * notes of the doses. Values always reach SQL as parameters.
 */
class PenDatabaseSqlLiteImpl(
    val penDao: Dao<PenEntity, Int>,
    val penDoseDao: Dao<PenDoseEntity, Int>,
) : PenDatabase {

    private fun findPen(serialNumber: String?): PenEntity? =
        penDao.queryBuilder().where().eq(PenEntity.ColumnNames.SERIAL, SelectArg(serialNumber)).queryForFirst()

    /** Runs the work in one transaction; a database failure becomes OtherException. */
    private fun <T> store(work: () -> T): T =
        try {
            penDao.callBatchTasks(Callable { work() })
        } catch (e: Exception) {
            throw OtherException(e.message, e)
        }

    /**
     * A pen forgotten earlier (deactivated) is set up again in its old row; an active pen with
     * the same serial number is refused.
     */
    override fun saveDevice(penData: PenData, doses: List<PenDose>): PenData {
        val existing = findPen(penData.serialNumber)
        if (existing != null && existing.activated) {
            throw PenDeviceAlreadyExistsException(penData.serialNumber)
        }
        return store { saveDevice(existing, penData, doses) }.also { activePenCount.value = countActivePens() }
    }

    private fun saveDevice(existing: PenEntity?, penData: PenData, doses: List<PenDose>): PenData {
        val pen = PenEntity(penData)
        if (existing != null) {
            pen.penId = existing.penId
            pen.firstDoseId = existing.firstDoseId
            pen.lastDoseId = existing.lastDoseId
            penDao.update(pen)
        } else {
            penDao.create(pen)
        }
        insertNewDoses(pen, doses, penData.lastScanTimestampUTC)
        return pen.toPenData()
    }

    override fun saveDoses(serialNumber: String, doses: List<PenDose>, scanTime: Long): List<PenDose> {
        val pen = findPen(serialNumber)?.takeIf { it.activated } ?: throw PenDeviceDoesntExistException(serialNumber)
        return store { insertNewDoses(pen, doses, scanTime) }
    }

    /**
     * Doses are known by their dose id (the dose time); those already stored for the pen are
     * skipped. The pen keeps the row ids of its first and last stored dose and the scan time.
     */
    private fun insertNewDoses(pen: PenEntity, doses: List<PenDose>, scanTime: Long): List<PenDose> {
        val known = penDoseDao.queryBuilder().selectColumns(DOSE_ID)
            .where().eq(PEN, SelectArg(pen.penId)).query().map { it.doseId }.toHashSet()
        val added = ArrayList<PenDose>()
        for (dose in doses.sortedBy { it.relativeTimestamp }) {
            if (!known.add(dose.doseId)) continue
            val entity = PenDoseEntity(dose, pen)
            penDoseDao.create(entity)
            if (pen.firstDoseId == -1) pen.firstDoseId = entity.ID
            pen.lastDoseId = entity.ID
            added.add(entity.toPenDose())
        }
        pen.lastScanTimestampUTC = scanTime
        penDao.update(pen)
        return added
    }

    override fun fetchAllDevices(): ArrayList<PenData>? =
        try {
            ArrayList(penDao.queryForAll().map { it.toPenData() })
        } catch (e: SQLException) {
            Logger.LOG.error(e, "Loading pens failed")
            null
        }

    fun getAllPens(): List<PenEntity>? =
        try {
            penDao.queryForAll()
        } catch (e: SQLException) {
            Logger.LOG.error(e, "Loading pens failed")
            null
        }

    override fun fetchPenBySerial(serialNumber: String?): PenData? = findPen(serialNumber)?.toPenData()

    override fun queryDoses(serialNumber: String, ascending: Boolean): ArrayList<PenDose>? {
        val pen = findPen(serialNumber) ?: return null
        return ArrayList(
            penDoseDao.queryBuilder().orderBy(TIME, ascending)
                .where().eq(PEN, SelectArg(pen.penId)).query().map { it.toPenDose() }
        )
    }

    /**
     * The latest usable dose of the same pen taken before the given one; null when there is none
     * or the dose has no pen.
     */
    fun fetchValidDoseBefore(dose: PenDoseEntity): PenDoseEntity? {
        val pen = dose.pen ?: return null
        return penDoseDao.queryBuilder().orderBy(TIME, false)
            .where().eq(PEN, SelectArg(pen.penId)).and().lt(TIME, SelectArg(dose.relativeTimeStamp))
            .query().firstOrNull { it.isUsable() }
    }

    /**
     * The pen's own insulin, which doses read from it later get. False when no pen has the serial
     * number.
     */
    override fun updateInsulin(serialNumber: String?, insulinBrand: String?, insulinType: String?): Boolean {
        val pen = findPen(serialNumber) ?: return false
        pen.insulinBrand = insulinBrand ?: ""
        pen.insulinType = insulinType ?: ""
        return penDao.update(pen) == 1
    }

    /**
     * The pen's colour (the name of its string resource). False when no pen has the serial number.
     */
    fun updatePenColor(serialNumber: String?, penColor: String?): Boolean {
        val pen = findPen(serialNumber) ?: return false
        pen.penColor = penColor ?: ""
        return penDao.update(pen) == 1
    }

    /**
     * The name the user gave the pen. False when no pen has the serial number.
     */
    fun updateDeviceName(serialNumber: String?, name: String): Boolean {
        val pen = findPen(serialNumber) ?: return false
        pen.name = name
        return penDao.update(pen) == 1
    }

    /**
     * Gives the doses not set up yet (marked new) this insulin; they are set up from then on.
     */
    override fun updateNewDosesInsulin(insulinBrand: String, insulinType: String) {
        val update = penDoseDao.updateBuilder()
        update.updateColumnValue(INSULIN_BRAND, SelectArg(insulinBrand))
        update.updateColumnValue(INSULIN_TYPE, SelectArg(insulinType))
        update.updateColumnValue(NEW_DOSE, false)
        update.where().eq(NEW_DOSE, true)
        update.update()
    }

    /**
     * Forgetting a pen keeps its doses (they stay in the logbook) but no scan is taken from it.
     */
    override fun deactivatePenBySerial(serialNumber: String): Boolean {
        val pen = findPen(serialNumber) ?: return false
        pen.activated = false
        return (penDao.update(pen) == 1).also { activePenCount.value = countActivePens() }
    }

    /** The number of active pens; null until someone observes it. */
    private val activePenCount = MutableStateFlow<Int?>(null)

    private fun countActivePens(): Int =
        penDao.queryBuilder().where().eq(PenEntity.ColumnNames.ACTIVATED, true).countOf().toInt()

    /** Hands the number of active pens to the listener now and again whenever it changes. */
    fun observePenCount(scope: CoroutineScope, listener: (Int) -> Unit): Job = scope.launch {
        activePenCount.value = withContext(Dispatchers.IO) { countActivePens() }
        activePenCount.filterNotNull().collect { listener(it) }
    }

    override fun wipe() {
        penDoseDao.deleteBuilder().delete()
        penDao.deleteBuilder().delete()
        activePenCount.value = countActivePens()
    }

    /**
     * Gives every dose that has no logbook note yet its note, at the dose time in the phone's
     * time zone.
     */
    fun createNotesForUnSetupDoses(scope: CoroutineScope): Job = scope.launch(Dispatchers.IO) {
        try {
            val created = penDoseDao.executeRaw(
                "INSERT INTO notes (timestampUTC, timeZoneLocal, deleted, exerciseMinutes, penDose, isAssociatedToScan) " +
                    "SELECT d.time, ?, 0, 0, d.Id, 0 FROM doses d WHERE NOT EXISTS (SELECT 1 FROM notes n WHERE n.penDose = d.Id)",
                DateTimeZone.getDefault().id
            )
            Logger.LOG.debug("Created %d notes for pen doses", created)
        } catch (e: SQLException) {
            Logger.LOG.error(e, "Creating notes for pen doses failed")
        }
    }

    private companion object {
        const val PEN = "pen"
        const val DOSE_ID = "doseId"
        const val TIME = "time"
        const val INSULIN_BRAND = "insulinBrand"
        const val INSULIN_TYPE = "insulinType"
        const val NEW_DOSE = "newDose"
    }
}
