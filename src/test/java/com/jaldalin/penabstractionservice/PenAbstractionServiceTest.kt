/*
 * Robolectric tests of PenAbstractionService against an in-memory SQLite pen store, reading a
 * PenStandIn pen through ShadowPenIsoDep. The tests cover several paths: a pen read becoming scan
 * results with ordered doses and dose errors, saving a pen and then getting only its new doses on
 * a rescan, changing a stored pen's insulin, and a pen whose serial was never saved. Each test
 * gets its own doses list, so a dose added in one test stays in that test.
 */
package com.jaldalin.penabstractionservice

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.j256.ormlite.android.AndroidConnectionSource
import com.j256.ormlite.dao.DaoManager
import com.j256.ormlite.table.TableUtils
import com.jaldalin.penabstractionservice.constants.PenDoseErrors
import com.jaldalin.penabstractionservice.constants.PenScanErrors
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults
import com.pelbera.digitalhealth.novopen.sdk.Dose.PenStatus
import com.torvodor.app.database.pas.PenDatabaseSqlLiteImpl
import com.torvodor.app.database.pas.PenDoseEntity
import com.torvodor.app.database.pas.PenEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standins.pen.PenStandIn
import standins.pen.ShadowPenIsoDep
import unnamed.ResultsConsumer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPenIsoDep::class])
class PenAbstractionServiceTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var store: PenDatabaseSqlLiteImpl
    private lateinit var service: PenAbstractionService
    private val doses = mutableListOf(
        PenStandIn.Dose(100_000, 4f, 0),
        PenStandIn.Dose(101_000, 10.5f, PenStatus.ST_BIG_DOSE.bitFlag or PenStatus.ST_WARNING_EOL.bitFlag),
        PenStandIn.Dose(102_000, 2f, 0),
    )

    @Before
    fun setUp() {
        // SQLiteDatabase.create(null) opens an in-memory database, so each test starts with empty
        // pen and dose tables.
        val source = AndroidConnectionSource(SQLiteDatabase.create(null))
        TableUtils.createTable(source, PenEntity::class.java)
        TableUtils.createTable(source, PenDoseEntity::class.java)
        store = PenDatabaseSqlLiteImpl(DaoManager.createDao(source, PenEntity::class.java), DaoManager.createDao(source, PenDoseEntity::class.java))
        service = PenAbstractionService(store)
    }

    /**
     * The serial defaults to MNP345, and every pen gets the same doses list, so a dose added to it
     * shows up on the next scan.
     */
    private fun pen(serial: String = "MNP345") = PenStandIn(serial, "01.08.00", 103_000, doses)

    /**
     * Both callbacks store whatever the service delivers. The !! fails the test if neither was
     * called by the time the call returned. meta chooses scanMeta over scan.
     */
    private fun scan(pen: PenStandIn, meta: Boolean): PenScanResults = runBlocking {
        var delivered: PenScanResults? = null
        val consumer = ResultsConsumer({ delivered = it }, { delivered = it })
        if (meta) service.scanMeta(context, pen.tag(), consumer) else service.scan(context, pen.tag(), consumer)
        delivered!!
    }

    @Test
    fun penReadBecomesScanResultsWithClassifiedDoseErrors() {
        val results = scan(pen(), meta = true)

        assertTrue(results.success)
        assertEquals("MNP345", results.penData.serialNumber)
        assertEquals(0x1560.toShort(), results.doseUnit)
        val read = results.doses!!
        // Newest first: pen times 102000, 101000 and 100000 give amounts 2, 10.5 and 4, the
        // reverse of the doses list.
        assertEquals(listOf(2f, 10.5f, 4f), read.map { it.amount })
        // Dose times keep the pen's spacing: 1000 pen seconds apart.
        assertEquals(1_000_000L, read[0].relativeTimestamp - read[1].relativeTimestamp)
        // The two status bits ORed into the middle dose come back as two separate errors.
        // Comparing sets ignores their order.
        assertEquals(setOf(PenDoseErrors.ST_BIG_DOSE, PenDoseErrors.ST_WARNING_EOL), read[1].doseErrors!!.toSet())
        assertTrue(read[0].doseErrors!!.isEmpty())
    }

    @Test
    fun storedPenGetsOnlyItsNewDosesFromLaterScans() = runBlocking {
        val first = scan(pen(), meta = true)
        // Saving stores all three doses. Saving the same results again must throw
        // PenDeviceAlreadyExistsException.
        service.saveDevice(first)
        assertEquals(3, store.queryDoses("MNP345", true)!!.size)
        assertThrows(PenDeviceAlreadyExistsException::class.java) { runBlocking { service.saveDevice(first) } }

        // Pen time 102500 is later than every stored dose, so on the rescan this is the only new
        // one.
        doses.add(PenStandIn.Dose(102_500, 6f, 0))
        val rescan = scan(pen(), meta = false)

        assertEquals(listOf(6f), rescan.doses!!.map { it.amount })
        val stored = store.queryDoses("MNP345", true)!!
        // Stored doses come back oldest first with the new one at the end. Distinct doseIds show
        // that the rescan stored no second copy of the first three.
        assertEquals(listOf(4f, 10.5f, 2f, 6f), stored.map { it.amount })
        assertEquals(stored.map { it.doseId }.distinct(), stored.map { it.doseId })
    }

    @Test
    fun updatePenInsulinChangesStoredPen() = runBlocking {
        service.saveDevice(scan(pen(), meta = true))

        assertTrue(service.updatePenInsulin("MNP345", "Brand X", "rapidActingInsulin"))

        val pen = store.fetchPenBySerial("MNP345")!!
        assertEquals("Brand X", pen.insulinBrand)
        assertEquals("rapidActingInsulin", pen.insulinType)
        // For an unknown serial updatePenInsulin returns false rather than throwing.
        assertFalse(service.updatePenInsulin("ZZZ777", "Brand X", "rapidActingInsulin"))
    }

    @Test
    fun unknownSerialEndsInPenStoreError() {
        // The store rejects doses for an unsaved serial. A scan of such a pen is expected to
        // report failure with PEN_NOT_SETUP instead of throwing.
        assertThrows(PenDeviceDoesntExistException::class.java) { store.saveDoses("ZZZ777", emptyList(), 0L) }
        val results = scan(pen("ZZZ777"), meta = false)
        assertFalse(results.success)
        assertEquals(PenScanErrors.PEN_NOT_SETUP, results.penScanError)
    }
}
