/*
 * Navigates from the pen list fragment to the scan help screen when a view is clicked; the clicked
 * view itself is unused.
 */
package com.torvodor.app.ui.insulinpens.penlist

import android.view.View
import androidx.navigation.fragment.findNavController
import unnamed.InsulinPenListFragmentDirections

class BalloonHelpClickHandler(private val fragment: InsulinPenListFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.findNavController().navigate(InsulinPenListFragmentDirections.actionInsulinPenListFragmentToIPScanHelpFragment())
    }
}
