package com.torvodor.app.ui.insulinpens.penlist.settings.insulin

import android.content.DialogInterface
import android.widget.Button
import androidx.navigation.fragment.findNavController
import com.jaldalin.app.us.R
import com.torvodor.app.jobs.DataUploadJob
import com.torvodor.app.types.PassingObjects
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import unnamed.ConsentPreferences
import unnamed.getResourceString

/**
 * Stores the selected insulin; on success saves the selection, schedules an upload and leaves the screen,
 * otherwise shows an error dialog
 */
internal suspend fun Button.saveInsulin(fragment: IPSettingsInsulinFragment, dialog: DialogInterface) {
    // A new pen stores a new insulin. When a pen selection is being updated, the existing dose is
    // edited with the type's resource name and brand text, and null selections pass through as
    // null.
    val insulinDeviceSaved =
        if (!fragment.isUpdatingPenSelection)
            fragment.storeNewInsulin()
        else {
            val selectedInsulinName = fragment.selectedInsulinType?.let { getResourceString(fragment.requireContext(), it.typeResId) }
            val selectedInsulinBrand = fragment.selectedBrand?.text
            fragment.editExistingDose(selectedInsulinName, selectedInsulinBrand, isDefault = true)
        }

    // Preferences are saved and the upload scheduled only after the store succeeded.
    if (insulinDeviceSaved) {
        ConsentPreferences.saveInsulinType(
            fragment.requireContext(), fragment.selectedInsulinType)
        ConsentPreferences.saveInsulinBrand(
            fragment.requireContext(), fragment.selectedBrand)

        // context here is the Button's own context, not the fragment's.
        DataUploadJob.schedule(context)
        dialog.dismiss()

        if (fragment.isUpdatingPenSelection) {
            // The nullable cast makes a detached fragment skip finishing instead of throwing.
            val activity = fragment.activity as InsulinPenListActivity?
            activity?.finishWithScanResults(result = fragment.penScanResults)
        } else {
            fragment.findNavController().popBackStack()
        }
    } else {
        // Show failure message
        fragment.dialog = PassingObjects.Dialog.ok(fragment.activity,
            "Error storing new insulin",
            "Please try again or with a different pen",
            R.drawable.ic_modal_caution, DismissDialog).show()
    }
}
