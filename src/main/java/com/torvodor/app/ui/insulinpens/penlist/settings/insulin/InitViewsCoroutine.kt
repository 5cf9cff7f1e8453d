/*
 * Builds the insulin settings screen in a fixed order. View references come from the binding
 * first, because every later step reads them. The progress bar then stays up while the three
 * expandable sections are filled and the earlier choice is restored. Click listeners are attached
 * last, so no section, cancel or save handler can run before the lists and the selection are in
 * place.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings.insulin

import android.view.View
import com.jaldalin.app.us.R
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import unnamed.ClickListenerWrapper

/**
 * Binds the views, fills the three insulin lists and sets the click listeners
 */
internal suspend fun IPSettingsInsulinFragment.runInitViews() {

    // These fields are assigned only here, so this must run before restoreSelectedValue or any
    // listener reads them.
    spinner                     = binding.insulinPenSettingsInsulinProgressBar
    recyclerViewRapidActing     = binding.insulinPenSettingsInsulinRecyclerViewRapidActing
    recyclerViewLongActing      = binding.insulinPenSettingsInsulinRecyclerViewLongActing
    recyclerViewOther           = binding.insulinPenSettingsInsulinRecyclerViewOther
    expandableViewRapidActing   = binding.insulinPenSettingsInsulinExpanderRapidActing
    expandableViewLongActing    = binding.insulinPenSettingsInsulinExpanderLongActing
    expandableViewOther         = binding.insulinPenSettingsInsulinExpanderOther
    arrowRapidActing            = binding.insulinPenSettingsInsulinButtonExpandRapidActing
    arrowLongActing             = binding.insulinPenSettingsInsulinButtonExpandLongActing
    arrowOther                  = binding.insulinPenSettingsInsulinButtonExpandOther
    buttonCancel                = binding.insulinPenSettingsInsulinButtonCancel
    buttonSave                  = binding.insulinPenSettingsInsulinButtonSave

    // Show progress bar while populating lists
    InsulinPenListActivity.prepareActivity(activity)
    spinner.visibility = View.VISIBLE

    /** Set up 3 expandable list views **/
    setUpExpansionRows(R.string.rapidActingInsulin)

    setUpExpansionRows(R.string.longActingInsulin)

    setUpExpansionRows(R.string.novo_insulin_type_otherInsulin)

    // Now that initialization is complete, restore previously selected value, if any
    restoreSelectedValue()
    // The spinner covers all the suspending setup calls and is hidden only after
    // restoreSelectedValue returns.
    spinner.visibility = View.GONE

    /** Set listeners **/
    expandableViewRapidActing.setOnClickListener(SectionClickListener(group = 0, this))
    // Group indices 0, 1 and 2 follow the order in which the sections were set up above.
    expandableViewLongActing.setOnClickListener(SectionClickListener(group = 1, this))
    expandableViewOther.setOnClickListener(SectionClickListener(group = 2, this))
    // Cancel reuses SectionClickListener with group 3, one past the three section indices.
    buttonCancel.setOnClickListener(SectionClickListener(3, this))

    buttonSave.setOnClickListener(
        ClickListenerWrapper(SaveClickListener(this)))

}
