/*
 * Saves the chosen insulin, then shows a confirmation dialog whose OK action depends on whether
 * the save worked. Pen type three saves through editExistingDose and every other case through
 * updatePenInsulin. A true result stores the type and brand in ConsentPreferences and schedules
 * DataUploadJob before the dialog opens.
 */
package com.torvodor.app.ui.insulinpens.selection.insulin.brand

import androidx.navigation.fragment.findNavController
import com.jaldalin.app.us.R
import com.torvodor.app.jobs.DataUploadJob
import com.torvodor.app.types.PassingObjects
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import unnamed.ConsentPreferences
import unnamed.getResourceString

suspend fun IPInsulinBrandSelectionFragment.setListenersDialog(
    alertStringResId: Int,
    insulinPenListActivity: InsulinPenListActivity?
) {
    val result = if (!this.isPenTypeThree) {
        updatePenInsulin()
    } else {
        // The type is passed as its resolved resource string and the brand as its text. Either one
        // is null when unset.
        editExistingDose(
            insulinType = insulinType?.let { getResourceString(requireContext(), it.typeResId) },
            insulinBrand = insulinBrand?.text,
            true
        )
    }
    if (result) {
        ConsentPreferences.saveInsulinType(requireContext(), this.insulinType)
        ConsentPreferences.saveInsulinBrand(requireContext(), insulinBrand)

        DataUploadJob.schedule(buttonBlue.context)
    }

    this.dialog = PassingObjects.Dialog.okResTitle(requireActivity(),
        R.string.novo_insulinPenSettings_dialogSetInsulin_title,
        alertStringResId,
        fooAction = { dialog, which ->
            if (result) {
                // On success, pen type three hands the scan results to the host activity, and
                // nothing happens if that activity is null. Other cases pop back to
                // IPSettingsFragment and keep it on the stack.
                if (this.isPenTypeThree) {
                    insulinPenListActivity?.finishWithScanResults(this.scanResults)
                } else {
                    this.findNavController().popBackStack(R.id.IPSettingsFragment,
                        false
                    )
                }
            } else {
                // After a failed save, the stored dialog is replaced by an error dialog whose
                // button does nothing.
                this.dialog = PassingObjects.Dialog.ok(requireActivity(),
                    "Error storing new insulin",
                    "Please try again or with a different pen",
                    R.drawable.ic_modal_caution
                ) { _, _ -> }.show()
            }
        }
    ).show()
}
