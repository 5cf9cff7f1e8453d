package unnamed

import android.content.Context

/**
 * Makes a pen model value, with texts in the context's language (English without a context).
 */
interface PenFactory<T> {
    fun createPen(context: Context?): T
}
