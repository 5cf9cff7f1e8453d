/*
 * Passes the given context to BaseViewModel wrapped in a weak reference.
 */
package unnamed

import android.content.Context
import java.lang.ref.WeakReference

class WeakContextHolder(context: Context) : BaseViewModel(WeakReference(context)) {
}
