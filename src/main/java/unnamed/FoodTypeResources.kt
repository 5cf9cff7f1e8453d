package unnamed

import android.app.AlertDialog
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Shared helpers of the app's types and screens.
 */
object FoodTypeResources {
    /** The constant of this name, or null. */
    @JvmStatic
    fun <T : Enum<T>> findEnumByName(name: String?, values: Array<T>): T? = values.firstOrNull { it.name == name }

    /** Now, in the zone the user is in. */
    @JvmStatic
    fun today(settings: AlarmSettings?): DateTime {
        val clock = settings ?: AlarmSettings()
        return DateTime(clock.currentDate(), DateTimeZone.forTimeZone(clock.currentTimeZone()))
    }

    /** Closes the dialog when it is still shown. */
    @JvmStatic
    fun dismiss(dialog: AlertDialog) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /** 0 when both times are in the same time zone; otherwise the order of the zone ids. */
    @JvmStatic
    fun compareTimeZones(a: DateTime, b: DateTime): Int = a.zone.id.compareTo(b.zone.id)
}
