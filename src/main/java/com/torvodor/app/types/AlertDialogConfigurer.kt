/*
 * Wraps a click action as a function that installs it as a given AlertDialog's positive action.
 */
package com.torvodor.app.types

import android.app.AlertDialog
import android.content.DialogInterface
import unnamed.setPositiveAction

// Both variants attach the captured click action to the dialog.
class AlertDialogConfigurer(private val variant: Int, private val onButtonClick: Any?) : (AlertDialog) -> Unit {
    override fun invoke(alertDialog: AlertDialog) {
        // Only variants 0 and 1 are accepted; any other value throws NullPointerException.
        when (variant) {
            0 -> alertDialog.setPositiveAction(onButtonClick as (DialogInterface, Int) -> Unit)
            1 -> alertDialog.setPositiveAction(onButtonClick as (DialogInterface, Int) -> Unit)
            else -> throw NullPointerException()
        }
    }
}
