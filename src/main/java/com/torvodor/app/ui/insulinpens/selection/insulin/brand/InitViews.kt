/*
 * Sets up the brand-selection screen. It binds the views, pushes button, title and text state into
 * insulinViewModel, and fills the list adapter with the brands of the current insulin type. Only
 * after the listeners are attached does it work out isPenTypeNone on an IO thread.
 */
package com.torvodor.app.ui.insulinpens.selection.insulin.brand

import com.jaldalin.app.us.R
import com.torvodor.app.core.AppError
import com.torvodor.app.insulinpens.InsulinPenUtils
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.SelectionAdapter
import unnamed.toColor
import unnamed.toDrawable

suspend fun IPInsulinBrandSelectionFragment.initViews() {
    this.recyclerView = binding.insulinSelectionRecyclerView
    this.buttonGrey = binding.insulinSelectionButtonNextGrey
    this.buttonBlue = binding.insulinSelectionButtonNextBlue

    insulinViewModel.secondaryButtonBackground.setValue(R.drawable.button_white_bordered.toDrawable(requireContext()))
    insulinViewModel.secondaryButtonTextColor.setValue(R.color.grey_subtext.toColor(requireContext()))
    insulinViewModel.primaryButtonVisible.setValue(true)

    // If any of the three pen-type flags is set, the screen counts as opened from the pen list and
    // shows a title with Back and Save buttons. Otherwise only the Next button shows.
    if (this.isPenTypeOne || this.isPenTypeTwo || this.isPenTypeThree) {
        this.isFromPenList = true
        InsulinPenListActivity.setupToolbar(requireActivity())
        insulinViewModel.titleText.setValue(this.insulinType?.name)

        insulinViewModel.titleVisible.setValue(true)
        insulinViewModel.secondaryButtonVisible.setValue(true)
        insulinViewModel.secondaryButtonText.setValue(getString(R.string.back))
        insulinViewModel.primaryButtonText.setValue(getString(R.string.save))
    } else {
        this.isFromPenList = false

        insulinViewModel.secondaryButtonVisible.setValue(false)
        insulinViewModel.primaryButtonText.setValue(getString(R.string.next))
    }

    insulinViewModel.topText.setValue(getString(R.string.novo_insulin_current_topText))

    updateList()

    // A brand chosen earlier becomes preselectedItem before initAdapter runs.
    this.insulinBrand?.let {
        preselectedItem = it
    }

    // If the insulin type or its brands are null, the adapter gets an empty list.
    val brands = this.insulinType?.brands?.toList() ?: ArrayList()

    initAdapter(SelectionAdapter(::onItemClicked), brands)

    setListeners()

    try {
        // The context is read here, before the switch to the IO dispatcher.
        val context = this.requireContext()
        this.isPenTypeNone = withContext(Dispatchers.IO) { InsulinPenUtils.isUserAMinor(context) }
    } catch (e: AppError) {
        // Only an invalid-token error sets isPenTypeNone to true. Other AppError reasons leave it
        // unchanged, and exceptions that are not AppError propagate.
        when (e.reason) {
            AppError.Reason.NS_INVALID_TOKEN -> this.isPenTypeNone = true
            else -> {}
        }
    }

}
