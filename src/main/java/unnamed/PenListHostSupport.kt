package unnamed

import android.graphics.drawable.Drawable
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/** The host's toolbar for a fragment that shows itself: the toolbar is shown with the screen's title. */
fun prepareFragmentFor(activity: AppCompatActivity, fragment: Fragment) {
    activity.supportActionBar?.show()
    Logger.tag("PenListHost").debug("Showing %s", fragment.javaClass.simpleName)
}

/** The fragment is left: its logo goes from the toolbar. */
fun leaveFragmentFor(activity: AppCompatActivity, fragment: Fragment) {
    activity.supportActionBar?.setLogo(null)
    Logger.tag("PenListHost").debug("Leaving %s", fragment.javaClass.simpleName)
}

/** The toolbar goes back to the screen's own title, without a logo. */
fun resetFragmentFor(activity: AppCompatActivity, fragment: Fragment) {
    activity.supportActionBar?.setLogo(null)
    activity.title = activity.getString(activity.applicationInfo.labelRes)
    Logger.tag("PenListHost").debug("Reset for %s", fragment.javaClass.simpleName)
}

/** The fragment's title in the toolbar. */
fun updateFragmentWith(fragment: Fragment, resId: Int) {
    fragment.activity?.setTitle(resId)
}

/** The fragment's picture (a pen's logo) in the toolbar. */
fun updateFragmentDrawableFor(activity: AppCompatActivity, fragment: Fragment, drawable: Drawable) {
    activity.supportActionBar?.setDisplayUseLogoEnabled(true)
    activity.supportActionBar?.setLogo(drawable)
    Logger.tag("PenListHost").debug("Logo for %s", fragment.javaClass.simpleName)
}
