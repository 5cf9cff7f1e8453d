/*
 * Handles clicks for one part of IPSettingsInsulinFragment, chosen by the viewId given at
 * construction. Values 0, 1 and 2 toggle the rapid-acting, long-acting and other lists, and 3
 * leaves the screen. Any other viewId throws when clicked.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings.insulin

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity

class SectionClickListener(private val viewId: Int, private val fragment: IPSettingsInsulinFragment) : Any(), View.OnClickListener {
    public override fun onClick(view: View?) {
        when(viewId) {
            0 -> {
                fragment.toggleExpansion(fragment.recyclerViewRapidActing, fragment.arrowRapidActing)
                return// Toggle rapid-acting insulin section
            }
            1 -> {
                fragment.toggleExpansion(fragment.recyclerViewLongActing, fragment.arrowLongActing)
                return// Toggle long-acting insulin section
            }
            2 -> {
                fragment.toggleExpansion(fragment.recyclerViewOther, fragment.arrowOther)
                return// Toggle other insulin section
            }
            // The way out follows the fragment's mode, checked in the same order as onClickSave: a
            // back press when editing a note, returning penScanResults when updating a pen
            // selection, otherwise popping the navigation back stack.
            3 -> {
                if (fragment.isEditingNotes) {
                    val activity = fragment.activity as InsulinPenListActivity?
                    activity?.onBackPressed()  // Use the `onBackPressed` to navigate back
                } else if (fragment.isUpdatingPenSelection) {
                    (fragment.activity as InsulinPenListActivity?)?.finishWithScanResults(fragment.penScanResults)
                } else {
                    androidx.navigation.fragment.NavHostFragment.findNavController(fragment).popBackStack()
                }
                return
            }
            else -> throw NullPointerException()
        }
    }
}
