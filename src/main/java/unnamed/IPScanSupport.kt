/*
 * Supports the pen scan and scan result pages of the insulin pen wizard with two view models, a
 * factory for each, and the navigation directions between the pages. The view models hold
 * observable fields for data binding. The scan page moves to the result page carrying the chosen
 * pen and the scan results. The result page moves on with the same two values, passed in the
 * reverse order. Each factory builds only its own view model and throws for any other class.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import com.jaldalin.app.us.R
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.PenInfo
import kotlinx.coroutines.CoroutineScope

/** The pen scan page of the insulin pen wizard: the model of the pen to hold to the phone. */
class IPScanViewModel : ViewModel() {
    /**
     * This is the view model's own coroutine scope, cancelled when the view model is cleared, so
     * work launched on it stops with the page.
     */
    val scope: CoroutineScope
        get() = viewModelScope
    val modelName = ObservableField<String>()
}

object IPScanViewModelFactory {
    fun create(context: Context): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom also accepts a supertype such as ViewModel itself; the unchecked
            // cast holds because the new instance is of the requested class or a subclass.
            if (modelClass.isAssignableFrom(IPScanViewModel::class.java)) return IPScanViewModel() as T
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}

/** The scan result page: the pen read, its picture and whether the scan failed. */
class IPScanResultViewModel : ViewModel() {
    val scope: CoroutineScope
        get() = viewModelScope
    val modelName = ObservableField<String>()
    val modelImage = ObservableField<Drawable>()
    /**
     * Starts false, so no error shows until a caller sets it.
     */
    val shouldShowError = ObservableField(false)
}

object IPScanResultViewModelFactory {
    fun create(context: Context): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(IPScanResultViewModel::class.java)) return IPScanResultViewModel() as T
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}

/** Where the pen scan page leads: to the scan result, with the pen read. */
class IPScanFragmentDirections private constructor() {
    /**
     * The companion factory passes only the two pen values, so insulinTypes and shouldShowError
     * keep their defaults, an empty array and false.
     */
    data class ToInsulinPenScanResult(
        val selectedPen: PenInfo?,
        val penScanResults: PenScanResults?,
        val insulinTypes: Array<InsulinType> = emptyArray(),
        val shouldShowError: Boolean = false
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_IPScanFragment_to_IPScanResultFragment

        /**
         * A new Bundle is built on each read, and a null pen or null scan result is stored as null
         * under its key.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putParcelable("penScanResults", penScanResults)
                putParcelable("selectedPen", selectedPen)
                putParcelableArray("insulinTypes", insulinTypes)
                putBoolean("shouldShowError", shouldShowError)
            }
    }

    companion object {
        @JvmStatic
        fun toInsulinPenScanResult(selectedPen: PenInfo?, penScanResults: PenScanResults?): NavDirections =
            ToInsulinPenScanResult(selectedPen, penScanResults)
    }
}

/** Where the scan result page leads: on to the pen's colour, with the pen read. */
class IPScanResultFragmentDirections private constructor() {
    companion object {
        @JvmStatic
        fun toInsulinPenScan(penScanResults: PenScanResults?, selectedPen: PenInfo?): NavDirections =
            InsulinPenScanResultFragmentDirections.ActionInsulinPenScanResultFragmentToInsulinPenColorSelectionFragment(penScanResults, selectedPen)
    }
}
