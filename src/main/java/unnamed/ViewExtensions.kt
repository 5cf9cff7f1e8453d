package unnamed

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.torvodor.app.core.AppError

/*
 * Small helpers on views and dialogs that the app's screens share.
 */

/** Shows the view and makes it usable (and fully opaque). */
fun View.enable() {
    visibility = View.VISIBLE
    isEnabled = true
    alpha = 1f
}

/** Makes the view unusable and dims it. */
fun View.disable() {
    isEnabled = false
    alpha = 0.5f
}

fun disableButton(view: View) = view.disable()

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/** Dismisses the dialog when it is showing; the reason goes to the log. */
fun Dialog?.dismissSafely(reason: String? = null) {
    if (this != null && isShowing) {
        if (reason != null) Logger.tree.debug("Dismissing dialog: %s", reason)
        dismiss()
    }
}

fun Dialog?.dismiss(reason: String?) = dismissSafely(reason)

fun Dialog?.dismissDialog(reason: String?) = dismissSafely(reason)

fun destroyDialog(dialog: Dialog?, reason: String?) = dialog.dismissSafely(reason)

fun <T> MutableList<T>.addIfNotNull(item: T?) {
    if (item != null) add(item)
}

/** The field's text without leading and trailing blanks. */
fun EditText.trimmedText(): String = text?.toString()?.trim() ?: ""

/** Shows a short message over the view's window. */
fun View.showMessage(message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

fun log(message: String) = Logger.tree.debug(message)

/** "label: REASON_NAME (code)". */
fun AppError.Reason.reasonLabel(label: String): String = "$label: $name ($code)"

/** Whether the value is there. */
fun Any?.isNotNull(): Boolean = this != null
