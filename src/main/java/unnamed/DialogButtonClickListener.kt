package unnamed

import android.app.AlertDialog
import android.view.View
import android.widget.Button

class DialogButtonClickListener(
    val dialog: AlertDialog,
    val callback: Function22?,
    val updateButtonText: Boolean,
    val button: Button
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The callback gets the dialog and 0, and runs before the text update. A null callback is
        // skipped.
        callback?.invoke(dialog, 0)

        if (updateButtonText) {
            // Passes the button label, or null when the button has no text.
            ColorUtils.updateDialogText(dialog, button.text?.toString())
        }

    }
}
