/*
 * Attaches the two supplied handlers to the dialog's positive and negative actions, in that order.
 * There is no null fallback for either one.
 */
package com.torvodor.app.types

import android.app.AlertDialog
import android.content.DialogInterface
import unnamed.setNegativeAction
import unnamed.setPositiveAction

class SignInOkayDialogSetup(
    private val posAction: (DialogInterface, Int) -> Unit,
    private val negAction: (DialogInterface, Int) -> Unit
): (AlertDialog) -> Unit {

    override fun invoke(dialog: AlertDialog) {
        dialog.setPositiveAction(posAction)
        dialog.setNegativeAction(negAction)
    }
}
