package com.torvodor.app.ui.insulinpens.selection.insulin.brand

import com.jaldalin.penabstractionservice.PenAbstractionService
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults

/** Stores a newly set up pen. */
object PenUtils {
    /**
     * Saves the scanned pen with the name, colour, insulin and variant chosen in the wizard, and the
     * doses read from it.
     */
    suspend fun saveDevice(
        repository: PenAbstractionService,
        results: PenScanResults,
        penName: String?,
        penColor: String,
        insulinType: String,
        insulinBrand: String?,
        penVariant: String
    ) {
        with(results.penData) {
            if (penName != null) name = penName
            this.penColor = penColor
            this.insulinType = insulinType
            this.insulinBrand = insulinBrand.orEmpty()
            this.penVariant = penVariant
        }
        repository.saveDevice(results)
    }
}
