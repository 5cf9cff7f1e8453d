package unnamed

import android.content.DialogInterface

/**
 * Dialog button callbacks shared by the app's dialogs.
 */
object DialogCallbacks {
    /** Does nothing (the dialog's button closes it where that is its default). */
    @JvmField
    val emptyCallback: (DialogInterface, Int) -> Unit = { _, _ -> }

    /** Closes the dialog. */
    @JvmField
    val OK: (DialogInterface, Int) -> Unit = { dialog, _ -> dialog.dismiss() }
}
