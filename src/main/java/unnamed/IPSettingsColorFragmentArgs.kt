/*
 * Navigation arguments for the pen color settings screen, rebuilt from a Bundle. fromBundle
 * requires all four keys and throws IllegalArgumentException for any that is missing. When
 * present, penModel and penSerialNumber may still be null. A null penColors array is rejected.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.torvodor.app.insulinpens.models.PenColor

data class IPSettingsColorFragmentArgs(
    val penModel: String?,
    val penColor: Int,
    val penSerialNumber: String?,
    val penColors: Array<PenColor>
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): IPSettingsColorFragmentArgs {
            // The class loader is set before reading so that the Parcelable PenColor entries can
            // be unmarshalled.
            bundle.classLoader = IPSettingsColorFragmentArgs::class.java.classLoader
            val penModel: String?
            if (bundle.containsKey("penModel")) {
                penModel = bundle.getString("penModel")
            } else {
                throw IllegalArgumentException("Required argument \"penModel\" is missing and does not have an android:defaultValue")
            }
            val penColor: Int
            if (bundle.containsKey("penColor")) {
                // containsKey checks only the key, so a value stored with another type makes
                // getInt return 0.
                penColor = bundle.getInt("penColor")
            } else {
                throw IllegalArgumentException("Required argument \"penColor\" is missing and does not have an android:defaultValue")
            }
            val penSerialNumber: String?
            if (bundle.containsKey("penSerialNumber")) {
                penSerialNumber = bundle.getString("penSerialNumber")
            } else {
                throw IllegalArgumentException("Required argument \"penSerialNumber\" is missing and does not have an android:defaultValue")
            }
            val penColors: Array<PenColor>
            if (bundle.containsKey("penColors")) {
                val arr: Array<Parcelable>? = bundle.getParcelableArray("penColors")
                // Each element is cast to PenColor, and an element of another type throws
                // ClassCastException rather than IllegalArgumentException.
                penColors = arr?.map { it as PenColor }?.toTypedArray()
                    ?: throw IllegalArgumentException("Argument \"penColors\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"penColors\" is missing and does not have an android:defaultValue")
            }
            return IPSettingsColorFragmentArgs(penModel, penColor, penSerialNumber, penColors)
        }
    }
}
