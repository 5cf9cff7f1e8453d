package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import java.lang.ref.WeakReference

/**
 * A view model of the app's screens: it keeps its context weakly and runs its work in its own
 * scope, cancelled when the screen is gone.
 */
open class BaseViewModel(val contextRef: WeakReference<Context>) : ViewModel() {
    val uiScope: CoroutineScope
        get() = viewModelScope

    val scope: CoroutineScope
        get() = viewModelScope

    fun getDrawable(resId: Int, context: Context): Drawable? = context.getDrawable(resId)

    fun getColor(resId: Int, context: Context): Int = context.getColor(resId)
}

/** An action on a view (a click, say) that a view model hands to its screen. */
fun interface ViewAction<T> {
    fun perform(view: T)
}
