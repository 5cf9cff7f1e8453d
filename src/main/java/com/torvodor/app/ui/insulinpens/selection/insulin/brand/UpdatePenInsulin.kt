/*
 * Saves the fragment's chosen insulin brand and type to the pen repository, using brandName as the
 * serial.
 */
package com.torvodor.app.ui.insulinpens.selection.insulin.brand

import com.torvodor.app.core.App
import kotlinx.coroutines.coroutineScope
import unnamed.getResourceString

suspend fun IPInsulinBrandSelectionFragment.updatePenInsulin(): Boolean = coroutineScope {
    // Missing values become empty strings, and a null result, as when no repository is set, gives
    // false.
    App.penRepository?.updatePenInsulin(
        serial = brandName.orEmpty(),
        newInsulinBrand = insulinBrand?.text?.localizeNotListedBrand(this@updatePenInsulin).orEmpty(),
        newInsulinType = insulinType?.let { getResourceString(requireContext(), it.typeResId) }.orEmpty()
    ) ?: false
}
