/*
 * Moves the pen help page's serial number into and out of a Bundle under the key
 * "penSerialNumber", the key the help-to-contact action also writes.
 */
package unnamed

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of the pen help page (nav_graph_insulin_pen_list): the pen's serial number. */
data class IPSettingsHelpFragmentArgs(val penSerialNumber: String?) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putString("penSerialNumber", penSerialNumber) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): IPSettingsHelpFragmentArgs {
            bundle.classLoader = IPSettingsHelpFragmentArgs::class.java.classLoader
            // Only an absent key throws; a key holding null is read back as a null serial number.
            if (!bundle.containsKey("penSerialNumber")) {
                throw IllegalArgumentException("Required argument \"penSerialNumber\" is missing and does not have an android:defaultValue")
            }
            return IPSettingsHelpFragmentArgs(bundle.getString("penSerialNumber"))
        }
    }
}
