/*
 * Checks the merged pen dose history that AppDatabaseImpl builds over the pen tables and the app
 * error table. Doses from two pens are saved through PenDatabaseSqlLiteImpl, a duplicate of one
 * dose is stored directly, and an app error is added. The history must list each dose once with
 * its pen, include the error, and keep the newest items first.
 */
package com.torvodor.app.database

import com.jaldalin.penabstractionservice.nfc.results.PenData
import com.jaldalin.penabstractionservice.nfc.results.PenDose
import com.torvodor.app.database.pas.PenDatabaseSqlLiteImpl
import com.torvodor.app.database.pas.PenDoseEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AlarmSettings

@RunWith(RobolectricTestRunner::class)
class PenDoseHistoryTest {
    /**
     * The time doubles as dose id and relative timestamp, so each dose is identified by its time;
     * elapsedSeconds is the time in seconds, for example 1_000_000 gives 1000.
     */
    private fun dose(time: Long) =
        PenDose(doseId = time, amount = 2f, doseUnits = 0x1560, relativeTimestamp = time, elapsedSeconds = time / 1000,
            timestamp = "", timestampUTC = "", doseScanTimestamp = "", status = 0, doseErrors = null)

    /** Each dose is listed once (its first stored copy) with its pen, app errors among them, newest first. */
    @Test
    fun historyListsEachDoseOnceWithAppErrorsNewestFirst() {
        // A file database on the Robolectric application, so the pen DAOs and the error table live
        // in one store.
        val db = AppDatabaseImpl(AlarmSettings(), "app.db", RuntimeEnvironment.getApplication())
        val store = PenDatabaseSqlLiteImpl(db.penDao, db.penDoseDao)
        store.saveDevice(PenData(uid = 7, serialNumber = "ABC234"), listOf(dose(1_000_000), dose(3_000_000)))
        store.saveDevice(PenData(uid = 8, serialNumber = "XYZ567"), listOf(dose(2_000_000)))
        // A second copy of the first dose, as a later scan may store it.
        val first = db.penDoseDao.queryForAll().first()
        // The duplicate reuses the first dose's pen, so only the deduplication keeps it out of the
        // history.
        db.penDoseDao.create(PenDoseEntity(dose(1_000_000), first.pen!!))
        val error = AppErrorEntity().apply { errorCode = 42 }
        db.addAppError(error)

        val history = db.getPenDoseHistory(false)

        // The error entry carries its own id as doseId and comes ahead of doses whose times are
        // 1_000_000 to 3_000_000.
        assertEquals(listOf(error.id.toLong(), 3_000_000L, 2_000_000L, 1_000_000L), history.map { it.doseId })
        assertNull(history[0].dose)
        assertEquals(listOf("ABC234", "XYZ567", "ABC234"), history.drop(1).map { it.pen.serialNumber })
        // The kept copy is the one stored first, shown by its ID matching the row read before the
        // duplicate was created.
        assertEquals(first.ID, history[3].dose.ID)
    }
}
