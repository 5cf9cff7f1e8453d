/*
 * Launches an IO coroutine in the given scope that fetches all devices and keeps only those marked
 * activated.
 */
package com.torvodor.app.ui.insulinpens.selection.insulin.brand

import com.torvodor.app.core.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * Loads the active pens from the database.
 */
fun IPInsulinBrandSelectionFragment.loadPens(lifecycleScope: CoroutineScope) {
    lifecycleScope.launch(Dispatchers.IO) {

        // If App.penRepository is null, the safe calls stop the chain and no fetch runs.
        App.penRepository?.fetchAllDevicesInlined()
            ?.filter { it.activated }?.toMutableList()
    }
}
