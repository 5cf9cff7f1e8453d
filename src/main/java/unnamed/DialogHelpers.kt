package unnamed

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.jaldalin.app.us.R
import com.torvodor.app.types.PassingObjects

/**
 * Helpers of the app's dialogs (PassingObjects.Dialog): building and showing the dialog from its
 * configuration, wiring its two buttons and styling them.
 */

/** The string, or null for id 0 or a null context. */
fun Context?.resolveString(resId: Int): String? = LocaleUtils.resolveString(this, resId)

fun Context?.resolveStringPair(primaryResId: Int, secondaryResId: Int): TextPair =
    LocaleUtils.resolveStringPair(this, primaryResId, secondaryResId)

/** dp in pixels of this context's display; 0 without a context. */
fun Context?.dpToPx(dp: Float): Int =
    if (this == null) 0 else Math.round(dp * resources.displayMetrics.density)

/**
 * Builds the dialog around the configured view, shows it and keeps it in the configuration; a
 * configuration shown again moves its view to the new dialog. The show and dismiss hooks receive
 * the dialog.
 */
fun buildAlertDialog(generic: PassingObjects.Dialog.Generic): AlertDialog? {
    val activity = generic.activity ?: return null
    // Shown again, the view leaves the dialog that showed it before
    (generic.customView?.parent as? ViewGroup)?.removeView(generic.customView)
    val dialog = AlertDialog.Builder(activity).setView(generic.customView).setCancelable(false).create()
    dialog.setOnShowListener { generic.onShowListener?.invoke(dialog) }
    dialog.setOnDismissListener { generic.onDismissListener?.invoke(dialog) }
    generic.alertDialog = dialog
    dialog.show()
    return dialog
}

/**
 * The accept button runs the action, which then decides about the dialog; without an action the
 * button just closes the dialog.
 */
fun AlertDialog.setPositiveAction(action: ((DialogInterface, Int) -> Unit)?) {
    findViewById<Button>(R.id.ll_alertDialog_accept)?.let {
        it.setOnClickListener(DialogButtonClickListener(this, action, action == null, it))
    }
}

/** The cancel button runs the action, if any, and closes the dialog. */
fun AlertDialog.setNegativeAction(action: ((DialogInterface, Int) -> Unit)?) =
    setNegativeActionWithDismiss(true, action)

/** The cancel button runs the action, if any, and closes the dialog when dismiss is set. */
fun AlertDialog.setNegativeActionWithDismiss(dismiss: Boolean, action: ((DialogInterface, Int) -> Unit)?) {
    findViewById<Button>(R.id.ll_alertDialog_cancel)?.let {
        it.setOnClickListener(DialogButtonClickListener(this, action, dismiss, it))
    }
}

/** The primary (accept) look: bold when asked. */
fun TextView.applyPrimaryStyle(bold: Boolean) {
    val style = if (bold) Typeface.BOLD else Typeface.NORMAL
    setTypeface(Typeface.create(typeface, style), style)
}

/** The secondary (cancel) look: never bold; enabled only shows the normal weight. */
fun TextView.applySecondaryStyle(enabled: Boolean) {
    setTypeface(Typeface.create(typeface, Typeface.NORMAL), Typeface.NORMAL)
    alpha = if (enabled) 1f else 0.5f
}
