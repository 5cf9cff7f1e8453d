/*
 * Builds an email check for the dialog's email field. Each call first clears the field's error, so
 * only the latest failure is shown. It then sets an invalid-address message and returns false when
 * the email fails validation.
 */
package com.torvodor.app.types

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.jaldalin.app.us.R
import unnamed.ColorUtils

fun ForgotPasswordValidator(
        thisRun: View,
        activity: Activity?
): (String?) -> Boolean = { email: String? ->
    thisRun.findViewById<EditText>(R.id.ll_alertDialog_email)?.setError(null)
    when {
        !ColorUtils.isEmailValid(email) -> { thisRun.findViewById<EditText>(R.id.ll_alertDialog_email)?.setError(activity?.getString(R.string.invalidEmailAddressErrorMessage)); false }
        else -> true
    }
}
