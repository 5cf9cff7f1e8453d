package unnamed

import android.content.Context

/**
 * A value made from the app's resources. (Resolvable.kt beside this file is an unrelated library
 * piece that stays out of the build.)
 */
interface Resolvable<T> {
    fun resolve(context: Context): T
}
