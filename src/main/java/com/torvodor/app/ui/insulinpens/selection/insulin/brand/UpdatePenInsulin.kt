package com.torvodor.app.ui.insulinpens.selection.insulin.brand

import com.torvodor.app.core.App
import kotlinx.coroutines.coroutineScope

/**
 * Gives false when there is no pen repository or its update returns null.
 */
suspend fun IPInsulinBrandSelectionFragment.updatePenInsulin(): Boolean = coroutineScope {
    App.penRepository?.updatePenInsulin(
        penId = brandName,
        brand = localizeNotListedBrand(insulinBrand?.text),
        type = insulinType?.getLocalizedName(requireContext())
    ) ?: false
}
