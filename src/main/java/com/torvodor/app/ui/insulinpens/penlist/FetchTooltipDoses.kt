/*
 * Loads one pen's stored doses by serial number, ascending or descending, from the SQLite pen
 * database.
 */
package com.torvodor.app.ui.insulinpens.penlist

import com.jaldalin.penabstractionservice.nfc.results.PenDose
import com.torvodor.app.database.pas.PenDatabaseSqlLiteImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.PenRepository

internal suspend fun fetchTooltipDoses(repository: PenRepository, serial: String, ascending: Boolean): ArrayList<PenDose>? {
    // The cast throws ClassCastException if the repository holds another database implementation.
    val db = repository.penDatabase as PenDatabaseSqlLiteImpl

    return withContext(Dispatchers.IO) {
        db.queryDoses(serial, ascending)
    }
}
