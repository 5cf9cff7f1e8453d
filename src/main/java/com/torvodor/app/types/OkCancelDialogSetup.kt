/*
 * Attaches a required positive action and an optional negative action to a dialog.
 */
package com.torvodor.app.types

import android.app.AlertDialog
import android.content.DialogInterface
import unnamed.DefaultDialogAction
import unnamed.setNegativeAction
import unnamed.setPositiveAction

class OkCancelDialogSetup(
    private val posAction: (DialogInterface, Int) -> Unit,
    private val negAction: ((DialogInterface, Int) -> Unit)?
): (AlertDialog) -> Unit {

    override fun invoke(dialog: AlertDialog) {
        dialog.setPositiveAction(posAction)
        // A null negative action falls back to DefaultDialogAction.NEGATIVE.
        dialog.setNegativeAction(negAction ?: DefaultDialogAction.NEGATIVE)
    }
}
