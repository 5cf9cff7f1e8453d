package unnamed

import com.torvodor.app.database.pas.PenDatabaseSqlLiteImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Counts the user's pens in the background and hands the count to onResult on the main thread. */
fun PenDatabaseSqlLiteImpl.runPendingCheck(scope: CoroutineScope, onResult: (Int) -> Unit): Job = scope.launch(Dispatchers.Main) {
    val count = withContext(Dispatchers.IO) { fetchAllDevices()?.count { it.activated } ?: 0 }
    onResult(count)
}
