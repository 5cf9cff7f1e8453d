/*
 * Reads the scan screen's navigation arguments, a nullable PenInfo and a required InsulinType
 * array, out of a Bundle. It checks each key in turn and throws IllegalArgumentException for a
 * missing key, or for a null insulinTypes value.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.PenInfo
import java.io.Serializable

data class IPScanFragmentArgs(val selectedPen: PenInfo?, val insulinTypes: Array<InsulinType>) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): IPScanFragmentArgs {
            val selectedPen: PenInfo?
            val insulinTypes: Array<InsulinType>
            // Set before any reads so that the Parcelable values in the bundle are rebuilt with
            // this app's class loader.
            bundle.classLoader = IPScanFragmentArgs::class.java.classLoader
            // selectedPen is checked first, so a bundle lacking both keys reports selectedPen as
            // missing.
            if (bundle.containsKey("selectedPen")) {
                if (Parcelable::class.java.isAssignableFrom(PenInfo::class.java) || Serializable::class.java.isAssignableFrom(PenInfo::class.java)) {
                    // The key must be present, but its value may be null because the field is
                    // nullable.
                    selectedPen = bundle.get("selectedPen") as PenInfo?
                } else {
                    throw UnsupportedOperationException(PenInfo::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (bundle.containsKey("insulinTypes")) {
                    val nullableArray = bundle.getParcelableArray("insulinTypes")
                    // Each element of the Parcelable array is cast to InsulinType; a key holding
                    // null throws rather than falling back to an empty array.
                    insulinTypes = nullableArray?.map { it as InsulinType }?.toTypedArray() ?: throw IllegalArgumentException("Argument \"insulinTypes\" is marked as non-null but was passed a null value.")
                    return IPScanFragmentArgs(selectedPen, insulinTypes)
                } else {
                    throw IllegalArgumentException("Required argument \"insulinTypes\" is missing and does not have an android:defaultValue")
                }
            } else {
                throw IllegalArgumentException("Required argument \"selectedPen\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
