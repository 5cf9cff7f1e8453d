package unnamed

import android.content.Context

/**
 * One of the user's settings as the settings list and the setup wizard show it: its title, the
 * summary of its value, whether it has a value yet, and the fragment that edits it.
 */
abstract class SettingsItem {
    abstract fun getTitle(): Int

    abstract fun getSummary(context: Context): String

    abstract fun isComplete(): Boolean

    abstract fun getFragmentClass(): Class<out BaseFragment>

    /** A screen that edits one setting. */
    interface Listener {
        fun getDoneButtonText(): Int
    }
}
