/*
 * Builds the navigation actions out of the pen help page. One goes to the scan help and carries no
 * arguments. The other goes to the support contact page and carries the pen's serial number.
 */
package unnamed

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jaldalin.app.us.R

/** Where the pen help page leads (nav_graph_insulin_pen_list). */
class IPSettingsHelpFragmentDirections private constructor() {
    /** To the pen support contact page, for the pen with this serial number. */
    data class ActionIPSettingsHelpFragmentToContact(val penSerialNumber: String?) : NavDirections {
        override val actionId: Int
            get() = R.id.action_IPSettingsHelpFragment_to_contact

        /**
         * Rebuilt on each read; a null serial number is stored as null under the key.
         */
        override val arguments: Bundle
            get() = Bundle().apply { putString("penSerialNumber", penSerialNumber) }
    }

    companion object {
        /**
         * Builds the help page's own action to the scan help, with no Bundle arguments.
         */
        @JvmStatic
        fun actionInsulinPenListFragmentToIPScanHelpFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_IPSettingsHelpFragment_to_IPScanHelpFragment)

        @JvmStatic
        fun actionIPSettingsHelpFragmentToContact(penSerialNumber: String?): NavDirections =
            ActionIPSettingsHelpFragmentToContact(penSerialNumber)
    }
}
