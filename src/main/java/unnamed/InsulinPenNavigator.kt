/*
 * Opens the insulin pen screen. When a pen is already selected it goes to the pen list; otherwise
 * it goes to the benefits screen with EXTRA_FROM_IP_WIZARD set to false. The result is launched in
 * the forward direction.
 */
package unnamed

import android.app.Activity
import android.content.Intent

import com.torvodor.app.ui.insulinpens.InsulinPenBenefitsActivity
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.torvodor.app.util.extensions.Direction

object InsulinPenNavigator {

    @JvmStatic
    fun openInsulinPenScreen(activity: Activity?, isPenAlreadySelected: Boolean) {
        val intent = when {
            isPenAlreadySelected -> InsulinPenListActivity.createIntent(activity)
            // The benefits intent is built only for a non-null activity; otherwise the intent
            // stays null.
            activity != null -> Intent(activity, InsulinPenBenefitsActivity::class.java).also {
                it.putExtra("EXTRA_FROM_IP_WIZARD", false)
            }
            else -> null
        }
        intent.startActivity(activity, Direction.FORWARD)
    }

}
