package unnamed

import android.content.Intent
import android.graphics.drawable.Drawable
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.Fragment
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.network.NetworkService
import javax.inject.Provider

/**
 * The screen hosting the insulin pen fragments (the pen list or the pen wizard): its services,
 * its back navigation, its toolbar for each fragment and the pen scans it hands to them.
 */
interface PenListHost {
    val networkService: NetworkService?

    val backPressedDispatcher: OnBackPressedDispatcher

    val intentLauncher: Provider<Intent>?

    fun setBottomNavVisible(visible: Boolean)

    fun setLoading(loading: Boolean)

    fun prepareFragment(fragment: Fragment) {}

    fun leaveFragment(fragment: Fragment) {}

    fun resetFragment(fragment: Fragment) {}

    fun updateFragment(fragment: Fragment, resId: Int) = updateFragmentWith(fragment, resId)

    fun updateFragmentDrawable(fragment: Fragment, drawable: Drawable) {}

    fun setPenScanCallback(callback: ((PenScanResults) -> Unit)?)

    /** A fragment shows itself: the host prepares its toolbar for it. */
    fun registerFragment(fragment: Fragment) = prepareFragment(fragment)

    /** Whether the user may leave the fragment through the host's navigation. */
    fun setNavigationEnabled(enabled: Boolean) = setBottomNavVisible(enabled)
}
