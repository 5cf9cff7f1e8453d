/*
 * Reads insulin pens over NFC and stores pens and their doses in a PenDatabase. Both scan entry
 * points go through read, which opens the ISO-DEP tag on the IO dispatcher. For a set-up pen, read
 * first builds a dose log from the stored doses, then reads the pen's dose log and passes the pen
 * to a lambda that builds the results. Every failure is turned into an unsuccessful
 * PenScanResults, and deliver sends it to the consumer. The remaining methods forward database
 * calls onto a background dispatcher.
 */
package com.jaldalin.penabstractionservice

import android.content.Context
import android.nfc.Tag
import android.nfc.TagLostException
import android.nfc.tech.IsoDep
import com.jaldalin.penabstractionservice.constants.PenScanErrors
import com.jaldalin.penabstractionservice.nfc.results.PenData
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults
import com.pelbera.digitalhealth.novopen.sdk.Dose
import com.pelbera.digitalhealth.novopen.sdk.NovoPen
import com.pelbera.digitalhealth.novopen.sdk.SdkError
import com.pelbera.digitalhealth.novopen.sdk.nfc.DoseEntry
import com.pelbera.digitalhealth.novopen.sdk.nfc.DoseLogNfc
import com.pelbera.digitalhealth.novopen.sdk.nfc.NovoPenNfc
import java.util.Date
import com.torvodor.app.database.pas.PenDatabaseSqlLiteImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ClockSnapshot
import unnamed.IsoDepTransport
import unnamed.Logger
import unnamed.NovoPenDoseLogReader
import unnamed.PenDatabase
import unnamed.ResultsConsumer

open class PenAbstractionService(
    val penDatabase: PenDatabase
) {
    /**
     * Needs penDatabase to be a PenDatabaseSqlLiteImpl; with any other PenDatabase the cast throws
     * ClassCastException.
     */
    suspend inline fun updatePenInsulin(serial: String, newInsulinBrand: String, newInsulinType: String) =
        coroutineScope {
            withContext(Dispatchers.Default) {
                (penDatabase as PenDatabaseSqlLiteImpl).updateInsulin(serial, newInsulinBrand, newInsulinType)
            }
        }

    /**
     * Reads a pen that is being set up: its identity and dose log go to the consumer. Whether the
     * pen is set up already is the wizard's to tell.
     */
    suspend fun scanMeta(context: Context, tag: Tag?, consumer: ResultsConsumer) {
        // With fromStoredDoses false no stored doses are looked up, so the whole log is read and
        // nothing is stored.
        deliver(consumer, read(tag, false) { pen -> PenScanResults(pen) })
    }

    /**
     * Reads a set-up pen and stores the doses not stored yet; the consumer gets those doses. The
     * pen is read from its newest dose back to the doses stored already.
     */
    suspend fun scan(context: Context, tag: Tag?, consumer: ResultsConsumer) {
        deliver(consumer, read(tag, true) { pen ->
            val results = PenScanResults(pen)
            // saveDoses gets the scan time, and its return value replaces the read doses, so the
            // consumer sees only the doses the database reports as added.
            val added = penDatabase.saveDoses(pen.serialNumber, results.doses.orEmpty(), System.currentTimeMillis())
            results.doses = ArrayList(added)
            results
        })
    }

    /** Stores a pen that was read and set up, with its doses. */
    suspend fun saveDevice(results: PenScanResults): PenData = withContext(Dispatchers.IO) {
        // A null dose list is stored as an empty one.
        penDatabase.saveDevice(results.penData, results.doses.orEmpty())
    }

    suspend fun fetchAllDevices(): ArrayList<PenData>? = withContext(Dispatchers.IO) { penDatabase.fetchAllDevices() }

    suspend fun fetchPenBySerial(serialNumber: String?): PenData? =
        withContext(Dispatchers.IO) { penDatabase.fetchPenBySerial(serialNumber) }

    suspend fun updateNewDosesInsulin(insulinBrand: String, insulinType: String) =
        withContext(Dispatchers.IO) { penDatabase.updateNewDosesInsulin(insulinBrand, insulinType) }

    suspend fun deactivatePenBySerial(serialNumber: String): Boolean =
        withContext(Dispatchers.IO) { penDatabase.deactivatePenBySerial(serialNumber) }

    /**
     * Runs on the caller's scope; the returned Job lets the caller wait for or cancel the wipe.
     */
    fun wipe(scope: CoroutineScope, context: Context): Job = scope.launch(Dispatchers.IO) { penDatabase.wipe() }

    /**
     * The stored doses of a pen as the SDK's dose log, newest first, to read the pen up to them;
     * null when none are stored.
     */
    private fun storedDoseLog(pen: NovoPenNfc): NovoPenNfc? {
        val doses = penDatabase.queryDoses(pen.serialNumber, false)
        // With no stored doses the pen is read with no known log, as in scanMeta.
        if (doses.isNullOrEmpty()) return null
        val entries = ArrayList<Dose>(doses.map {
            // Each stored dose becomes an SDK entry: elapsed seconds narrowed to Int and the
            // stored timestamp wrapped in a Date.
            DoseEntry(it.elapsedSeconds.toInt(), it.amount, it.status, 0, Date(it.relativeTimestamp), null)
        })
        return pen.withDoseLog(DoseLogNfc(entries, null))
    }

    private suspend fun read(tag: Tag?, fromStoredDoses: Boolean, use: (NovoPen) -> PenScanResults): PenScanResults = withContext(Dispatchers.IO) {
        // A null tag, or one without ISO-DEP, gives an INVALID_PEN_MODEL result before any reader
        // is built.
        val isoDep = tag?.let { IsoDep.get(it) }
            ?: return@withContext PenScanResults(false, PenScanErrors.INVALID_PEN_MODEL, "Not an ISO-DEP tag")
        val reader = NovoPenDoseLogReader(IsoDepTransport(isoDep))
        try {
            reader.connect()
            // One snapshot serves both associate and readDoseLog, so both use the same reference
            // time.
            val clock = ClockSnapshot(System.currentTimeMillis())
            // Only set-up pens are associated, and their stored doses are sent as the known log.
            val known = if (fromStoredDoses) storedDoseLog(reader.associate(clock)) else null
            // The use lambda runs inside this try, so an exception while storing doses also
            // becomes an error result.
            use(reader.readDoseLog(known, clock))
        } catch (e: SdkError) {
            PenScanResults(false, scanError(e.code), e.message ?: "")
        } catch (e: TagLostException) {
            PenScanResults(false, PenScanErrors.TAG_LOST, e.message ?: "")
        } catch (e: PenDeviceDoesntExistException) {
            PenScanResults(false, PenScanErrors.PEN_NOT_SETUP, e.message ?: "")
        } catch (e: Exception) {
            // Only unexpected exceptions are logged; the known cases above map straight to error
            // codes.
            Logger.LOG.error(e, "Pen scan failed")
            PenScanResults(false, PenScanErrors.UNKNOWN, e.message ?: "")
        } finally {
            // disconnect runs after success and after failure; its own failure is only logged, so
            // it cannot replace the result.
            try {
                reader.disconnect()
            } catch (e: Exception) {
                Logger.LOG.warn("Closing the pen tag failed: %s", e.message)
            }
        }
    }

    /**
     * Any SDK code not listed maps to UNKNOWN.
     */
    private fun scanError(code: SdkError.Code): PenScanErrors = when (code) {
        SdkError.Code.TAG_LOST -> PenScanErrors.TAG_LOST
        SdkError.Code.NOT_A_NOVO_PEN -> PenScanErrors.INVALID_PEN_MODEL
        SdkError.Code.UNSUPPORTED_FIRMWARE_VERSION -> PenScanErrors.UNSUPPORTED_FIRMWARE_VERSION
        SdkError.Code.DOSE_LOG_NOT_AVAILABLE -> PenScanErrors.SEGMENT
        SdkError.Code.ALREADY_REGISTERED -> PenScanErrors.ALREADY_REGISTERED
        else -> PenScanErrors.UNKNOWN
    }

    private fun deliver(consumer: ResultsConsumer, results: PenScanResults) {
        // Each scan reaches the consumer through exactly one callback, chosen by success.
        if (results.success) consumer.onResults(results) else consumer.onError(results)
    }
}
