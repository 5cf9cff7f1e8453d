/*
 * Attaches the two supplied handlers directly as the dialog's positive and negative actions. Both
 * must be given, and neither has a default.
 */
package com.torvodor.app.types

import android.app.AlertDialog
import android.content.DialogInterface
import unnamed.setNegativeAction
import unnamed.setPositiveAction

class SignOutCancelDialogSetup(
    private val posAction: (DialogInterface, Int) -> Unit,
    private val negAction: (DialogInterface, Int) -> Unit
): (AlertDialog) -> Unit {

    override fun invoke(dialog: AlertDialog) {
        dialog.setPositiveAction(posAction)
        dialog.setNegativeAction(negAction)
    }
}
