/*
 * Dialog click handler that dismisses the dialog, ignoring the button index.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings.insulin

import android.content.DialogInterface

internal val DismissDialog = { dialog: DialogInterface,
                             _: Int ->
    dialog.dismiss()
}
