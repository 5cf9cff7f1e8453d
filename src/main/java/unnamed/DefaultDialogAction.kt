package unnamed

import android.content.DialogInterface
import com.torvodor.app.types.OkDismissAction

/**
 * Button actions a dialog falls back to when its setup gives none: the negative one only closes
 * the dialog.
 */
object DefaultDialogAction {
    val NEGATIVE: (DialogInterface, Int) -> Unit = OkDismissAction
}
