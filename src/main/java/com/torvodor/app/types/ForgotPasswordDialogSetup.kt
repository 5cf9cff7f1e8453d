package com.torvodor.app.types

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.jaldalin.app.us.R
import com.torvodor.app.network.NetworkService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import unnamed.DependencyHolder
import unnamed.DialogButtonAction
import unnamed.ForgotPasswordOnTextChangedListener
import unnamed.ln3
import unnamed.setNegativeButtonAction
import unnamed.setPositiveButtonAction

/**
 * Runs once the dialog exists: watches the email field, prefills any stored email, then sets the
 * button actions.
 */
class ForgotPasswordDialogSetup(
    val thisRun: View,
    val isValidInput: ForgotPasswordEmailValidator,
    val activity: Activity,
    val onShowListener: Ref.ObjectRef<Action>,
    val emailPreference: DependencyHolder<String?>?,
    val imm: InputMethodManager?,
    val isNetworkReachable: ln3<Boolean>,
    val coroutineScope: CoroutineScope,
    val networkService: NetworkService,
    val onDismissListener: Ref.ObjectRef<Action?>
) : (AlertDialog) -> Unit {

    override fun invoke(dialog: AlertDialog) {
        thisRun.findViewById<EditText?>(R.id.ll_alertDialog_email)?.apply {
            addTextChangedListener(ForgotPasswordOnTextChangedListener(this@ForgotPasswordDialogSetup))
        }
        // Prefills only when the holder reports a set value; a null holder leaves the field
        // untouched.
        emailPreference
            ?.takeIf(DependencyHolder<String?>::isSet)
            ?.let {
                thisRun.findViewById<EditText?>(R.id.ll_alertDialog_email)?.setText(it.get())
            }
        // A null holder or null value compares as false, so the keyboard appears only for a stored
        // blank email. Flag 1 is InputMethodManager.SHOW_IMPLICIT.
        if (emailPreference?.get()?.isBlank() == true) {
            imm?.showSoftInput(thisRun.findViewById(R.id.ll_alertDialog_email), 1)
        }
        // The positive action gets this whole setup so it can reach the view, validator and
        // network pieces.
        dialog.setPositiveButtonAction(ForgotPasswordShowListener(this))
        dialog.setNegativeButtonAction(DialogButtonAction.CANCEL)

    }
}
