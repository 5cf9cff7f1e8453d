/*
 * A stateless shared button handler that only dismisses the dialog.
 */
package com.torvodor.app.types

import android.content.DialogInterface

object OkDismissAction: (DialogInterface, Int) -> Unit {

    override fun invoke(di: DialogInterface, which: Int) {
        di.dismiss()
    }
}
