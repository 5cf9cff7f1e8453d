package unnamed

import android.content.Context
import android.content.res.Resources

/**
 * The string of a resource id, or null when the id names no string.
 */
fun Context.getStringOrNull(id: Int): String? =
    try {
        getString(id)
    } catch (e: Resources.NotFoundException) {
        null
    }
