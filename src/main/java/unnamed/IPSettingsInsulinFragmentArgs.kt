/*
 * Carries the insulin page's three optional arguments to and from a Bundle. Unlike the other pen
 * argument classes here, no key is required: an absent key and a stored null both come back as
 * null.
 */
package unnamed

import android.os.Bundle
import androidx.navigation.NavArgs
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.insulinpens.models.InsulinType

/**
 * Arguments of the pen's insulin page (nav_graph_insulin_edit): the insulin type and brand set so
 * far and the pen's serial number, each null by default.
 */
data class IPSettingsInsulinFragmentArgs(
    val insulinType: InsulinType? = null,
    val insulinBrand: InsulinBrand? = null,
    val serialNumber: String? = null
) : NavArgs {

    /**
     * Null fields are still written, so a Bundle made here holds all three keys.
     */
    fun toBundle(): Bundle = Bundle().apply {
        putParcelable("insulinType", insulinType)
        putParcelable("insulinBrand", insulinBrand)
        putString("serialNumber", serialNumber)
    }

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): IPSettingsInsulinFragmentArgs {
            bundle.classLoader = IPSettingsInsulinFragmentArgs::class.java.classLoader
            // The casts expect the values under these keys to be of the matching types; a value of
            // another type makes the cast throw.
            return IPSettingsInsulinFragmentArgs(
                if (bundle.containsKey("insulinType")) bundle.getParcelable("insulinType") as InsulinType? else null,
                if (bundle.containsKey("insulinBrand")) bundle.getParcelable("insulinBrand") as InsulinBrand? else null,
                if (bundle.containsKey("serialNumber")) bundle.getString("serialNumber") else null
            )
        }
    }
}
