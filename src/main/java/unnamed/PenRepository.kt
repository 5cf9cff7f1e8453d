package unnamed

import com.jaldalin.penabstractionservice.PenAbstractionService

/**
 * The app's handle on the pen abstraction over its pen store.
 */
class PenRepository(database: PenDatabase) : PenAbstractionService(database) {
    /** When the pen with this serial number was last scanned (UTC millis); null for no such pen. */
    suspend fun fetchLastScanTimeBySerial(serialNumber: String): Long? = fetchPenBySerial(serialNumber)?.lastScanTimestampUTC
}
