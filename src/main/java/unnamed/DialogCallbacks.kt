package unnamed

import android.app.Dialog
import android.content.Context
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

    /** Preference (in the app's preferences) telling that the vitamin C warning was seen. */
    const val KEY_VITAMIN_C_WARNING_SHOWN = "KEY_VITAMIN_C_WARNING_SHOWN"

    /** Closes the vitamin C warning and records that the user has seen it. */
    @JvmField
    val vitaminCWarningCallback: (DialogInterface, Int) -> Unit = { dialog, _ ->
        (dialog as? Dialog)?.context?.let {
            it.getSharedPreferences(it.packageName, Context.MODE_PRIVATE).edit().putBoolean(KEY_VITAMIN_C_WARNING_SHOWN, true).apply()
        }
        dialog.dismiss()
    }
}
