/*
 * Reads the pen about page's five text arguments back from a navigation Bundle. Every key must be
 * present, though any value may be null.
 */
package unnamed

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of the pen's about page (nav_graph_insulin_pen_list): what the pen reported of itself. */
data class IPSettingsAboutFragmentArgs(
    val penModel: String?,
    val penSerialNumber: String?,
    val penManufacturer: String?,
    val penSWRevision: String?,
    val penSpecification: String?
) : NavArgs {

    companion object {
        /**
         * The order matters only for the error message: the first missing key in this order is the
         * one named.
         */
        private val KEYS = arrayOf("penModel", "penSerialNumber", "penManufacturer", "penSWRevision", "penSpecification")

        @JvmStatic
        fun fromBundle(bundle: Bundle): IPSettingsAboutFragmentArgs {
            bundle.classLoader = IPSettingsAboutFragmentArgs::class.java.classLoader
            // containsKey tests only presence, so a key stored with a null value passes and gives
            // a null field; only an absent key throws.
            KEYS.firstOrNull { !bundle.containsKey(it) }?.let {
                throw IllegalArgumentException("Required argument \"$it\" is missing and does not have an android:defaultValue")
            }
            return IPSettingsAboutFragmentArgs(
                bundle.getString("penModel"),
                bundle.getString("penSerialNumber"),
                bundle.getString("penManufacturer"),
                bundle.getString("penSWRevision"),
                bundle.getString("penSpecification")
            )
        }
    }
}
