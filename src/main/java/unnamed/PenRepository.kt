package unnamed

import com.jaldalin.penabstractionservice.PenAbstractionService
import com.torvodor.app.database.pas.PenDatabaseSqlLiteImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The app's handle on the pen abstraction over its pen store.
 */
class PenRepository(database: PenDatabase) : PenAbstractionService(database) {
    /** When the pen with this serial number was last scanned (UTC millis); null for no such pen. */
    suspend fun fetchLastScanTimeBySerial(serialNumber: String): Long? = fetchPenBySerial(serialNumber)?.lastScanTimestampUTC

    /** Gives the pen with this serial number another colour (stored by its resource name); false for no such pen. */
    suspend fun updatePenColor(serialNumber: String?, penColor: String?): Boolean =
        withContext(Dispatchers.IO) { (penDatabase as PenDatabaseSqlLiteImpl).updatePenColor(serialNumber, penColor) }
}
