package com.torvodor.app.ui.insulinpens.selection.insulin.brand

import com.torvodor.app.database.pas.PenDatabaseSqlLiteImpl
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import unnamed.PenAbstractionService
import unnamed.ye4

/**
 * Throws ClassCastException if database is any implementation other than PenDatabaseSqlLiteImpl.
 */
suspend fun PenAbstractionService.fetchAllDevicesInlined() = coroutineScope {
    withContext(ye4.c) {
        (this@fetchAllDevicesInlined.database as PenDatabaseSqlLiteImpl).getAllDevices()
    }
}
