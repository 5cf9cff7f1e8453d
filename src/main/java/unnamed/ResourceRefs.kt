package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** A drawable resource of the app in the context's theme. */
fun Int.toDrawable(context: Context): Drawable? = ContextCompat.getDrawable(context, this)

/** A colour resource of the app in the context's theme. */
fun Int.toColor(context: Context): Int = context.getColor(this)

/**
 * The name of a string resource (e.g. the "not listed" brand), stored in place of its text so the
 * stored value does not depend on the phone's language.
 */
fun getResourceString(context: Context, stringRes: Int): String = context.resources.getResourceEntryName(stringRes)
