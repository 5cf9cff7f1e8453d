package unnamed

import android.content.Context

/**
 * Makes an insulin type, with texts in the context's language (English without a context).
 */
interface InsulinTypeProvider<T> {
    fun create(context: Context?): T
}
