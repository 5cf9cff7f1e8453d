package unnamed

import android.app.Activity
import android.content.Intent
import com.torvodor.app.ui.SplashActivity

/** The way back to the app's start. */
object StartupNavigator {
    /** Closes the screens on the way back to the start: all of the task's with all set, else this one. */
    fun navigateToSplash(activity: Activity?, all: Boolean) {
        if (all) activity?.finishAffinity() else activity?.finish()
    }
}

/**
 * Signs the user out, then gives the way back to the start: the splash screen, which opens the screen the app's state
 * calls for, on a task of its own.
 */
fun buildRestartIntent(activity: Activity?): Intent? =
    activity?.let { LocaleUtils.signOut(it); Intent(it, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK) }
