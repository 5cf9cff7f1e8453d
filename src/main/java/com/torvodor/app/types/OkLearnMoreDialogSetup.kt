/*
 * Attaches the two given handlers to the dialog as its positive and negative actions, unchanged.
 * Both are required, and there is no fallback.
 */
package com.torvodor.app.types

import android.app.AlertDialog
import android.content.DialogInterface
import unnamed.setNegativeAction
import unnamed.setPositiveAction

class OkLearnMoreDialogSetup(
    private val posAction: (DialogInterface, Int) -> Unit,
    private val negAction: (DialogInterface, Int) -> Unit
): (AlertDialog) -> Unit {
    override fun invoke(dialog: AlertDialog) {
        dialog.setPositiveAction(posAction)
        dialog.setNegativeAction(negAction)
    }
}
