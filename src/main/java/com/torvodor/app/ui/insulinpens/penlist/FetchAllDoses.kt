/*
 * Loads the doses for a serial in the requested order on the IO dispatcher; the cast throws unless
 * penDatabase is a PenDatabaseSqlLiteImpl.
 */
package com.torvodor.app.ui.insulinpens.penlist

import com.torvodor.app.database.pas.PenDatabaseSqlLiteImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.PenRepository

suspend fun PenRepository.fetchAllDoses(serial: String, ascending: Boolean) =
    withContext(Dispatchers.IO) {
        (this@fetchAllDoses.penDatabase as PenDatabaseSqlLiteImpl).queryDoses(serial, ascending)
    }
