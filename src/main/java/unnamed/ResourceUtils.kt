package unnamed

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * Resources by id or by name.
 */
object ResourceUtils {
    @JvmStatic
    fun getColor(resId: Int, context: Context?): Int = context?.getColor(resId) ?: 0

    @JvmStatic
    fun getDrawable(resId: Int, context: Context?): Drawable? = if (resId == 0) null else context?.getDrawable(resId)

    /** The id of the string resource with this name, 0 when there is none. */
    @JvmStatic
    fun getStringIdentifier(context: Context, name: String?): Int =
        if (name.isNullOrEmpty()) 0 else context.resources.getIdentifier(name, "string", context.packageName)
}
