/*
 * Checks PenDatabaseSqlLiteImpl on a fresh in-memory SQLite database with only the pen and pen
 * dose tables. One test follows how insulin brands are set on new doses, how overlapping scans
 * avoid duplicate doses, and how a deactivated pen returns with its doses. The other runs the note
 * creation for doses twice and expects exactly one logbook note per dose.
 */
package com.torvodor.app.database.pas

import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.android.AndroidConnectionSource
import com.j256.ormlite.dao.DaoManager
import com.j256.ormlite.table.TableUtils
import com.jaldalin.penabstractionservice.nfc.results.PenData
import com.jaldalin.penabstractionservice.nfc.results.PenDose
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PenDatabaseSqlLiteImplTest {
    /**
     * create(null) opens an in-memory database; JUnit makes a new test instance per test, so each
     * test starts empty.
     */
    private val db = SQLiteDatabase.create(null)
    private lateinit var store: PenDatabaseSqlLiteImpl

    @Before
    fun setUp() {
        val source = AndroidConnectionSource(db)
        TableUtils.createTable(source, PenEntity::class.java)
        TableUtils.createTable(source, PenDoseEntity::class.java)
        // The store receives DAOs bound to this database, so its writes can be read back through
        // the same DAOs and raw SQL.
        store = PenDatabaseSqlLiteImpl(DaoManager.createDao(source, PenEntity::class.java), DaoManager.createDao(source, PenDoseEntity::class.java))
    }

    private fun dose(time: Long, amount: Float) =
        PenDose(doseId = time, amount = amount, doseUnits = 0x1560, relativeTimestamp = time, elapsedSeconds = time / 1000,
            timestamp = "", timestampUTC = "", doseScanTimestamp = "", status = 0, doseErrors = null)

    /**
     * queryDoses returns doses for the serial; each is reloaded by id through penDoseDao to read
     * the stored insulinBrand.
     */
    private fun brands() = store.queryDoses("ABC234", true)!!.map { store.penDoseDao.queryForId(it.id).insulinBrand }

    @Test
    fun newDosesGetInsulinOnceAndForgottenPenComesBackWithItsDoses() {
        store.saveDevice(PenData(uid = 7, serialNumber = "ABC234"), listOf(dose(1_000_000, 1f), dose(2_000_000, 2f)))
        // Both doses have no brand yet, so both take Brand A.
        store.updateNewDosesInsulin("Brand A", "rapidActingInsulin")
        store.updateInsulin("ABC234", "Brand B", "longActingInsulin")
        // 2_000_000 is already stored and is not added again; only 3_000_000 is new, and it takes
        // the pen's Brand B, giving A, A, B.
        store.saveDoses("ABC234", listOf(dose(2_000_000, 2f), dose(3_000_000, 3f)), 5L)
        assertEquals(listOf("Brand A", "Brand A", "Brand B"), brands())

        // The two doses given Brand A keep it while the third changes to Brand C.
        store.updateNewDosesInsulin("Brand C", "longActingInsulin")
        assertEquals(listOf("Brand A", "Brand A", "Brand C"), brands())

        // Deactivation by serial reports true when the pen was found.
        assertTrue(store.deactivatePenBySerial("ABC234"))
        // Saving the same serial again brings back the one pen rather than adding a second;
        // 3_000_000 overlaps and only 4_000_000 is new, so amounts read 1, 2, 3, 4.
        store.saveDevice(PenData(uid = 7, serialNumber = "ABC234"), listOf(dose(3_000_000, 3f), dose(4_000_000, 4f)))
        assertEquals(1, store.fetchAllDevices()!!.size)
        assertEquals(listOf(1f, 2f, 3f, 4f), store.queryDoses("ABC234", true)!!.map { it.amount })
    }

    @Test
    fun everyDoseGetsOneLogbookNote() = runBlocking {
        // The notes table as the app database makes it for NoteEntity.
        db.execSQL("CREATE TABLE notes (Id INTEGER PRIMARY KEY AUTOINCREMENT, timestampUTC BIGINT, timeZoneLocal VARCHAR, " +
            "deleted BOOLEAN, exerciseMinutes INTEGER, penDose INTEGER, isAssociatedToScan BOOLEAN)")
        store.saveDevice(PenData(uid = 7, serialNumber = "ABC234"), listOf(dose(1_000_000, 1f), dose(2_000_000, 2f)))

        // The note job is launched in the runBlocking scope; join waits until its notes are
        // written.
        store.createNotesForUnSetupDoses(this).join()
        store.saveDoses("ABC234", listOf(dose(3_000_000, 3f)), 5L)
        // The second run must add only the note for the dose saved since the first run, so three
        // notes exist, not five.
        store.createNotesForUnSetupDoses(this).join()

        db.rawQuery("SELECT timestampUTC FROM notes ORDER BY timestampUTC", null).use { cursor ->
            val times = generateSequence { if (cursor.moveToNext()) cursor.getLong(0) else null }.toList()
            assertEquals(listOf(1_000_000L, 2_000_000L, 3_000_000L), times)
        }
    }
}
