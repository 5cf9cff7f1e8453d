/*
 * Base for alarm settings screens: it runs coroutines on the main thread through MainScope, holds
 * string resource ids for sound and alarm names, and logs alarm state changes.
 */
package unnamed

import com.jaldalin.app.us.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class AlarmSettingsBase : AlarmBaseActivity(),
    CoroutineScope by MainScope() {
    val soundNameIds = intArrayOf(
        R.string.custom_sound,
        R.string.standard_sound
    )
    val alarmNameIds = intArrayOf(
        R.string.alarm_low_glucose,
        R.string.alarm_high_glucose,
        R.string.alarm_signal_loss
    )

    override fun onAlarmStateChanged() {
        Logger.instance.log("Alarm state changed")
    }

    override fun onDestroy() {
        // Cancels every coroutine started in this scope before the superclass teardown runs, so
        // none outlives the activity.
        cancel("Calling onDestroy()")
        super.onDestroy()
    }
}
