package com.torvodor.app.ui.insulinpens.penlist.settings.insulin

import androidx.fragment.app.Fragment
import com.torvodor.app.core.App
import com.torvodor.app.insulinpens.models.InsulinType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class IPSettingsInsulinFragment : Fragment() {

    /**
     * Keeps the brands of every supported type whose typeResId equals type, duplicates included;
     * no match gives an empty list.
     */
    fun getSupportedBrandsForType(type: Int): List<String> {
        return supportedInsulinTypes.filter(fun(insulinType: InsulinType): Boolean {
            return insulinType.typeResId == type
        }).flatMap(fun(it: InsulinType): List<String> {
            return it.brands
        }).toList()
    }

    internal suspend fun editExistingDose(
        insulinType: String?,
        insulinBrand: String?,
        isDefault: Boolean
    ): Boolean {
        if (this.isUpdatingPenSelection) {
            this.penScanResults?.penData?.setInsulinType(insulinType.toString())
            this.penScanResults?.penData?.setInsulinBrand(insulinBrand.toString())

            // Delegate DB operations for existing doses to the repository on an IO dispatcher.
            val repo = App.penRepository
            // With no repository the stored doses are left as they are, but the pen data above is
            // still changed.
            repo?.let {
                withContext(Dispatchers.IO) {
                    it.penDatabase.updateNewDosesInsulin(insulinBrand.toString(), insulinType.toString())
                }
            }

            if (isDefault) {
                this.storeNewInsulin()
            }
        }

        // Returns true on every path, whether or not anything was updated.
        return true
    }

}
