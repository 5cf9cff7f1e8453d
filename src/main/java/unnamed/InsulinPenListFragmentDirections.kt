/*
 * Builds the navigation actions out of the insulin pen list page. One goes to the scan help and
 * carries no arguments. The other goes to one pen's settings page and carries that pen's serial
 * number.
 */
package unnamed

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jaldalin.app.us.R

/** Where the pen list page leads (nav_graph_insulin_pen_list). */
class InsulinPenListFragmentDirections private constructor() {
    /** To one pen's settings, keyed by its serial number. */
    data class ActionInsulinPenListFragmentToPenDetail(val penSerialNumber: String?) : NavDirections {
        /**
         * Leads to the settings page, whose arguments class reads the same "penSerialNumber" key.
         */
        override val actionId: Int
            get() = R.id.action_insulinPenListFragment_to_IPSettingsFragment

        /**
         * Rebuilt on each read; a null serial number is stored as null under the key.
         */
        override val arguments: Bundle
            get() = Bundle().apply { putString("penSerialNumber", penSerialNumber) }
    }

    companion object {
        @JvmStatic
        fun actionInsulinPenListFragmentToIPScanHelpFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_insulinPenListFragment_to_IPScanHelpFragment)

        @JvmStatic
        fun actionInsulinPenListFragmentToPenDetail(penSerialNumber: String?): NavDirections =
            ActionInsulinPenListFragmentToPenDetail(penSerialNumber)
    }
}
