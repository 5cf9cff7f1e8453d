/*
 * Suspending loader that reads every device from the service's database on the IO dispatcher.
 */
package com.torvodor.app.ui.insulinpens.penlist

import com.jaldalin.penabstractionservice.PenAbstractionService
import com.torvodor.app.database.pas.PenDatabaseSqlLiteImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PenAbstractionService.loadAllPens() =
    withContext(Dispatchers.IO) {
        (this@loadAllPens.penDatabase as PenDatabaseSqlLiteImpl).fetchAllDevices()
    }
