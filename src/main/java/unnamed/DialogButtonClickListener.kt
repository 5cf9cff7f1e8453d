package unnamed

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Button

class DialogButtonClickListener(
    val dialog: AlertDialog,
    val callback: ((DialogInterface, Int) -> Unit)?,
    val updateButtonText: Boolean,
    val button: Button
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The callback gets the dialog and 0, and runs before the text update. A null callback is
        // skipped.
        callback?.invoke(dialog, 0)

        if (updateButtonText) {
            // Closes the dialog; the button label (or null) is the reason that is logged.
            ColorUtils.dismissDialog(dialog, button.text?.toString())
        }

    }
}
