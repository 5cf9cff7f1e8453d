/*
 * Holds glucose display defaults: the configured minimum and maximum, a limit one above the
 * maximum, UTC, and the current default locale and zone.
 */
package unnamed

import com.torvodor.app.core.App
import com.torvodor.app.core.ConfigTag
import org.joda.time.DateTimeZone
import java.util.Locale
import java.util.TimeZone

object GlucoseFormatDefaults {
    @JvmField
    val glucoseMin: Int = App.configManager.getInt(ConfigTag.GlucoseMin)
    @JvmField
    val glucoseMax: Int = App.configManager.getInt(ConfigTag.GlucoseMax)
    @JvmField
    val glucoseLimit: Int = glucoseMax + 1
    @JvmField
    val utcZone: DateTimeZone =
        DateTimeZone.UTC

    /**
     * Looked up on each access rather than cached, so later changes to the default are seen.
     */
    @JvmStatic
    val defaultLocale: Locale
        get() = Locale.getDefault()

    @JvmStatic
    val defaultZone: DateTimeZone
        get() = DateTimeZone.forTimeZone(TimeZone.getDefault())
}
