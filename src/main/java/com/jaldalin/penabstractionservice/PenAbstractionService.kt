package com.jaldalin.penabstractionservice

import com.torvodor.app.database.pas.PenDatabaseSqlLiteImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import unnamed.PenDatabase

class PenAbstractionService(
    val penDatabase: PenDatabase
) {
    /**
     * penDatabase must be a PenDatabaseSqlLiteImpl; any other implementation throws
     * ClassCastException.
     */
    suspend inline fun updatePenInsulin(serial: String, newInsulinBrand: String, newInsulinType: String) =
        coroutineScope {
            withContext(Dispatchers.Default) {
                (penDatabase as PenDatabaseSqlLiteImpl).updateInsulin(serial, newInsulinBrand, newInsulinType)
            }
        }
}
