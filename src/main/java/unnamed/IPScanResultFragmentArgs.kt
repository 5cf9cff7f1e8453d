/*
 * Navigation arguments for the scan result screen, rebuilt from a Bundle by fromBundle. All four
 * keys must be present, or fromBundle throws IllegalArgumentException. The two object arguments
 * may hold null, but the insulin type array must not. Values are read in declaration order and
 * passed to the constructor in the same order.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.PenInfo
import java.io.Serializable

data class IPScanResultFragmentArgs(
    val penScanResults: PenScanResults?,
    val selectedPen: PenInfo?,
    val insulinTypes: Array<InsulinType>,
    val shouldShowError: Boolean
) : NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): IPScanResultFragmentArgs {
            // The bundle's class loader is set to this class's loader before any reads, so that
            // app-defined Parcelable classes can be unmarshalled.
            bundle.classLoader = IPScanResultFragmentArgs::class.java.classLoader
            val __penScanResults : PenScanResults?
            if (bundle.containsKey("penScanResults")) {

                // This type check runs only after the key is found. If the class is neither
                // Parcelable nor Serializable, the call fails with UnsupportedOperationException
                // rather than a cast error.
                if (Parcelable::class.java.isAssignableFrom(PenScanResults::class.java) || Serializable::class.java.isAssignableFrom(PenScanResults::class.java)) {
                    // The nullable cast lets a key that is present but holds null produce a null
                    // argument.
                    __penScanResults =
                        bundle.get("penScanResults") as PenScanResults?
                } else {
                    throw UnsupportedOperationException(PenScanResults::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"penScanResults\" is missing and does not have an android:defaultValue")
            }
            val __selectedPen : PenInfo?
            if (bundle.containsKey("selectedPen")) {

                if (Parcelable::class.java.isAssignableFrom(PenInfo::class.java) || Serializable::class.java.isAssignableFrom(PenInfo::class.java)) {
                    __selectedPen = bundle.get("selectedPen") as PenInfo?
                } else {
                    throw UnsupportedOperationException(PenInfo::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"selectedPen\" is missing and does not have an android:defaultValue")
            }
            val __insulinTypes : Array<InsulinType>?
            if (bundle.containsKey("insulinTypes")) {

                // Reads a generic Parcelable array. Each element is cast to InsulinType, so any
                // element of another class throws ClassCastException.
                val unsafeInsulinTypes = bundle.getParcelableArray("insulinTypes")
                __insulinTypes = if (unsafeInsulinTypes != null) {
                    unsafeInsulinTypes.map { it as InsulinType }.toTypedArray()
                } else {
                    null
                }
                // A stored null array is rejected here, because the property type is non-null.
                if (__insulinTypes == null) {
                    throw IllegalArgumentException("Argument \"insulinTypes\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"insulinTypes\" is missing and does not have an android:defaultValue")
            }
            val __shouldShowError : Boolean
            if (bundle.containsKey("shouldShowError")) {

                // The containsKey check comes first because getBoolean would silently return false
                // for a missing key.
                __shouldShowError = bundle.getBoolean("shouldShowError")
            } else {
                throw IllegalArgumentException("Required argument \"shouldShowError\" is missing and does not have an android:defaultValue")
            }
            return IPScanResultFragmentArgs(
                __penScanResults, __selectedPen, __insulinTypes, __shouldShowError
            )
        }
    }
}
