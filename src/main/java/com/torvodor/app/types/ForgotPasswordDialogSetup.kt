/*
 * Prepares the forgot-password dialog when it is shown. It fills the email field from the stored
 * preference, opens the soft keyboard when that value is blank, and then attaches the positive and
 * negative actions. The setup's view, validator and network pieces are handed to
 * ForgotPasswordRunLambda2.
 */
package com.torvodor.app.types

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.jaldalin.app.us.R
import com.torvodor.app.network.NetworkService
import androidx.core.widget.doAfterTextChanged
import javax.inject.Provider
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import unnamed.DefaultDialogAction
import unnamed.DependencyHolder
import unnamed.setNegativeAction
import unnamed.setPositiveAction

class ForgotPasswordDialogSetup(
    val thisRun: View,
    val isValidInput: (String?) -> Boolean,
    val activity: Activity,
    val onShowListener: Ref.ObjectRef<(AlertDialog) -> Unit>,
    val emailPreference: DependencyHolder<String?>?,
    val imm: InputMethodManager?,
    val isNetworkReachable: Provider<Boolean>,
    val coroutineScope: CoroutineScope,
    val networkService: NetworkService,
    val onDismissListener: Ref.ObjectRef<((AlertDialog) -> Unit)?>
) : (AlertDialog) -> Unit {

    override fun invoke(dialog: AlertDialog) {
        thisRun.findViewById<EditText?>(R.id.ll_alertDialog_email)?.apply {
            // After each edit, the validator is run on the trimmed field text; a null Editable
            // passes null.
            doAfterTextChanged { isValidInput(it?.toString()?.trim()) }
        }
        // The stored email is copied into the field only when the holder reports isSet. A null
        // holder, or one that is not set, leaves the field as it is.
        emailPreference
            ?.takeIf(DependencyHolder<String?>::isSet)
            ?.let {
                thisRun.findViewById<EditText?>(R.id.ll_alertDialog_email)?.setText(it.get())
            }
        // This check calls get() whether or not the holder is set. A null holder or a null value
        // compares false, so the keyboard stays hidden.
        if (emailPreference?.get()?.isBlank() == true) {
            imm?.showSoftInput(thisRun.findViewById(R.id.ll_alertDialog_email), 1)
        }
        // The positive action gets the view, validator and network pieces of this setup.
        dialog.setPositiveAction(ForgotPasswordRunLambda2(thisRun, activity, emailPreference, isNetworkReachable, coroutineScope, networkService, isValidInput))
        dialog.setNegativeAction(DefaultDialogAction.NEGATIVE)

    }
}
