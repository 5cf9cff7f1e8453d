/*
 * Runs fetchAllDevices from the service's pen database on the IO dispatcher as a suspending call.
 * It first casts penDatabase to PenDatabaseSqlLiteImpl.
 */
package com.torvodor.app.ui.insulinpens.selection.insulin.brand

import com.torvodor.app.database.pas.PenDatabaseSqlLiteImpl
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import com.jaldalin.penabstractionservice.PenAbstractionService
import kotlinx.coroutines.Dispatchers

suspend fun PenAbstractionService.fetchAllDevicesInlined() = coroutineScope {
    withContext(Dispatchers.IO) {
        (this@fetchAllDevicesInlined.penDatabase as PenDatabaseSqlLiteImpl).fetchAllDevices()
    }
}
