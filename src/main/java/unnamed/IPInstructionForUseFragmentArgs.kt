package unnamed

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the pen pages that load a web page for one pen (instructions for use, support
 * contact): the pen's serial number.
 */
data class IPInstructionForUseFragmentArgs(val penSerialNumber: String?) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putString("penSerialNumber", penSerialNumber) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): IPInstructionForUseFragmentArgs {
            bundle.classLoader = IPInstructionForUseFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("penSerialNumber")) {
                throw IllegalArgumentException("Required argument \"penSerialNumber\" is missing and does not have an android:defaultValue")
            }
            return IPInstructionForUseFragmentArgs(bundle.getString("penSerialNumber"))
        }
    }
}
