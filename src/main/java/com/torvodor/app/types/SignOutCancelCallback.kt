package com.torvodor.app.types

import android.content.DialogInterface

/** A two-button dialog's clicks: cancel runs the negative action, the other button the positive one. */
class SignOutCancelCallback(
    private val positive: (DialogInterface, Int) -> Unit,
    private val negative: (DialogInterface, Int) -> Unit
) : (DialogInterface, Int) -> Unit {
    override fun invoke(dialog: DialogInterface, which: Int) =
        if (which == DialogInterface.BUTTON_NEGATIVE) negative(dialog, which) else positive(dialog, which)
}
