package unnamed

import android.view.View
import com.google.android.material.snackbar.Snackbar

/** Shows a short message at the bottom of the screen this view is in. */
fun View.snack(message: String) {
    Snackbar.make(this, message, Snackbar.LENGTH_SHORT).show()
}
