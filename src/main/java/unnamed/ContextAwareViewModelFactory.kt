/*
 * Gives ViewModelProvider a factory that builds a ContextAwareViewModel around the context passed
 * to the companion's create(context), since the constructor is private.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes ContextAwareViewModel for a screen. */
class ContextAwareViewModelFactory private constructor(private val context: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype such as ViewModel itself; any other requested
        // class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(ContextAwareViewModel::class.java)) {
            return ContextAwareViewModel(context) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }

    companion object {
        @JvmStatic
        fun create(context: Context): ContextAwareViewModelFactory = ContextAwareViewModelFactory(context)
    }
}
