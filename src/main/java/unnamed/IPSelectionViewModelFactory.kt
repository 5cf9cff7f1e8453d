/*
 * Builds IPSelectionViewModel instances for ViewModelProvider, and the factory itself is created
 * only through createFactory.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torvodor.app.ui.insulinpens.selection.pen.IPSelectionViewModel

class IPSelectionViewModelFactory private constructor(
    private val context: Context?
) : ViewModelProvider.Factory
{
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes only when a context is present and modelClass is IPSelectionViewModel or one of
        // its supertypes; otherwise the exception below is thrown.
        if (context != null && modelClass.isAssignableFrom(IPSelectionViewModel::class.java)) {
            return IPSelectionViewModel(context) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }

    companion object {
        fun createFactory(context: Context?): IPSelectionViewModelFactory {
            return IPSelectionViewModelFactory(context)
        }
    }
}
