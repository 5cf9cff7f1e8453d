/*
 * Handles a dialog button click by marking the user change confirmed, starting registration, then
 * invoking the activity's optional callback.
 */
package com.torvodor.app.ui.account

import android.content.DialogInterface

class UserChangeDialogListener(
    private val activity: RegistrationActivity
) : (DialogInterface, Int) -> Unit {
    override fun invoke(p1: DialogInterface, p2: Int) {
        activity.userChangeConfirmed = true
        activity.performRegister()
        activity.userChangeCallback?.invoke()
    }

}
