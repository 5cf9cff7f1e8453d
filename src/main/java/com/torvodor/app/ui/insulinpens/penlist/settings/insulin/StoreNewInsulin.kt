/*
 * Saves the selected brand and insulin type for the pen with this serial number on the IO
 * dispatcher, and returns the repository's result. Missing values are sent as empty strings.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings.insulin

import com.torvodor.app.core.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.getResourceString

suspend fun IPSettingsInsulinFragment.storeNewInsulin(): Boolean = withContext(Dispatchers.IO) {
    App.penRepository?.updatePenInsulin(
        serialNumber.orEmpty(),
        selectedBrand?.text.orEmpty(),
        selectedInsulinType?.let { getResourceString(requireContext(), it.typeResId) }.orEmpty()
    ) ?: false // If there is no pen service or no result
}
