/*
 * Chooses which of the three insulin lists holds the saved selection. Marking the row is put off
 * until that list's next layout pass, when its rows exist.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings.insulin

import com.torvodor.app.insulinpens.models.InsulinType
import kotlinx.coroutines.coroutineScope

/**
 * Marks the previously selected brand in the list that matches the selected insulin type
 */
internal suspend fun IPSettingsInsulinFragment.restoreSelectedValue() {
    coroutineScope {
        val selectedInsulinTypeId = selectedInsulinType?.typeResId
        // Anything that is not rapid- or long-acting goes to the Other list. This includes no
        // selected type, because a null id differs from both ids.
        val recyclerViewToRestore =
            if (selectedInsulinTypeId != InsulinType.Types.RAPID_ACTING.create(requireContext()).typeResId) {
                if (selectedInsulinTypeId != InsulinType.Types.LONG_ACTING.create(requireContext()).typeResId) {
                    recyclerViewOther
                } else recyclerViewLongActing
            } else recyclerViewRapidActing

        recyclerViewToRestore.viewTreeObserver.addOnGlobalLayoutListener(
            SelectedRadioLayoutListener(recyclerViewToRestore, this@restoreSelectedValue))
    }
}
