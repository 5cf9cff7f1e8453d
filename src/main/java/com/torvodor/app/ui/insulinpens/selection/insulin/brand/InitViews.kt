package com.torvodor.app.ui.insulinpens.selection.insulin.brand

import com.jaldalin.app.us.R
import com.torvodor.app.core.AppError
import com.torvodor.app.insulinpens.InsulinPenUtils
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import unnamed.SelectionAdapter
import unnamed.toColor
import unnamed.toDrawable

suspend fun IPInsulinBrandSelectionFragment.initViews() {
    this.recyclerView = binding.insulinSelectionRecyclerView
    this.buttonGrey = binding.insulinSelectionButtonNextGrey
    this.buttonBlue = binding.insulinSelectionButtonNextBlue

    insulinViewModel.secondaryButtonBackground.j(R.drawable.button_white_bordered.toDrawable(R()))
    insulinViewModel.secondaryButtonTextColor.j(R.color.grey_subtext.toColor(R()))
    insulinViewModel.primaryButtonVisible.j(true)

    // Any of the three pen-type flags means the fragment was opened from the pen list. That path
    // shows the title, Back and Save. Otherwise only Next is shown.
    if (this.isPenTypeOne || this.isPenTypeTwo || this.isPenTypeThree) {
        this.isFromPenList = true
        InsulinPenListActivity.from(O())
        insulinViewModel.titleText.j(this.insulinType?.name)

        insulinViewModel.titleVisible.j(true)
        insulinViewModel.secondaryButtonVisible.j(true)
        insulinViewModel.secondaryButtonText.j(j0(R.string.back))
        insulinViewModel.primaryButtonText.j(j0(R.string.save))
    } else {
        this.isFromPenList = false

        insulinViewModel.secondaryButtonVisible.j(false)
        insulinViewModel.primaryButtonText.j(j0(R.string.next))
    }

    insulinViewModel.topText.j(j0(R.string.novo_insulin_current_topText))

    // Runs after the pen-list flag and button texts are set.
    updateViews()

    // A null brand leaves any earlier pendingBrand unchanged.
    this.insulinBrand?.let {
        pendingBrand = it
    }

    // A null type or null brand list gives an empty list, so setupList still runs.
    val brands = this.insulinType?.brands?.toList() ?: ArrayList()

    setupList(SelectionAdapter(adapterOnClick), brands)

    setListeners()

    try {
        this.isPenTypeNone = InsulinPenUtils.isUserAMinor(this.R())
    } catch (e: AppError) {
        // Only NS_INVALID_TOKEN sets isPenTypeNone to true. Other AppError reasons leave it
        // unchanged, and non-AppError exceptions propagate.
        when (e.reason) {
            AppError.Reason.NS_INVALID_TOKEN -> this.isPenTypeNone = true
            else -> {}
        }
    }

}
