/*
 * On the IO dispatcher, reads every pen device, queries each activated pen's doses sorted newest
 * first, then passes the activated devices to loadData.
 */
package com.torvodor.app.ui.insulinpens.penlist

import com.torvodor.app.core.App
import com.torvodor.app.database.pas.PenDatabaseSqlLiteImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun InsulinPenListFragment.setupRecyclerViewData() {
    withContext(Dispatchers.IO) {
        // A missing repository or a null device list ends the whole load without calling loadData.
        val repository = App.penRepository ?: return@withContext
        val devices = withContext(Dispatchers.IO) {
            val database = repository.penDatabase as PenDatabaseSqlLiteImpl
            database.fetchAllDevices()
        } ?: return@withContext
        for (device in devices) {
            if (!device.activated) continue
            val serial = device.serialNumber
            val repository = App.penRepository ?: continue
            withContext(Dispatchers.IO) {
                val database =
                    repository.penDatabase as PenDatabaseSqlLiteImpl
                // Doses come back ascending, and the comparator then reorders them newest first; a
                // null result skips sorting.
                database.queryDoses(serial, true)
            }?.sortWith(DoseTimeDescendingComparator())

        }
        devices.filter { it.activated }.loadData()
    }
}
