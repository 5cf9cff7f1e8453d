/*
 * Describes each graph kind by a set of feature flags and derives a duration from those same
 * flags, so editing a kind's set can also change its duration.
 */
package com.torvodor.app.ui.charts.types

import com.torvodor.app.ui.charts.types.GraphFeature.*
import org.joda.time.Duration
import java.util.EnumSet
import java.util.concurrent.TimeUnit.MINUTES

enum class GraphType {
    HOUR24,
    RESULTS,
    DAILY,
    LOGBOOK,
    PATTERNS;

    /**
     * The duration is 30 minutes when RANGE_HOURS_8 is present and 90 minutes otherwise. Of the
     * kinds below, only RESULTS has that flag, so RESULTS gives 1,800,000 ms and every other kind
     * gives 5,400,000 ms.
     */
    val duration: Duration
        get() = Duration(
            MINUTES.toMillis(
                (if (features.contains(GraphFeature.RANGE_HOURS_8)) 30 else 90).toLong()
            )
        )

    /**
     * The set is computed on every read, and EnumSet.of builds a fresh mutable set each time, so a
     * caller that changes the returned set does not affect later reads.
     */
    val features: EnumSet<GraphFeature>
        get() {
            return when (this) {
                HOUR24 -> EnumSet.of(
                    SHOWS_LATEST_REALTIME_CONNECTED_TO_HISTORIC,
                    TOUCH_SUPPORT,
                    SHOWS_LAST_SCAN_TIME,
                    SHOWS_ALARM_THRESHOLD
                )

                RESULTS -> EnumSet.of(
                    SHOWS_LATEST_REALTIME_CONNECTED_TO_HISTORIC,
                    TOUCH_SUPPORT,
                    HIGHLIGHT_LINE_FOR_REALTIME,
                    RANGE_HOURS_8,
                    SHOWS_ALARM_THRESHOLD
                )

                DAILY -> EnumSet.of(
                    LOCAL_TIME,
                    PLOT_TO_END_OF_DAY,
                    BREAK_FOR_DAYLIGHT_SAVING
                )

                LOGBOOK -> EnumSet.of(
                    LOCAL_TIME,
                    SHOWS_ALL_REALTIME,
                    PLOT_TO_END_OF_DAY,
                    SHOWS_LATEST_REALTIME_CONNECTED_TO_HISTORIC,
                    TOUCH_SUPPORT,
                    HIGHLIGHT_LINE_FOR_NOTES,
                    HIGHLIGHT_LINE_FOR_REALTIME,
                    BREAK_FOR_DAYLIGHT_SAVING
                )

                PATTERNS -> EnumSet.of(PLOT_TO_END_OF_DAY)
            }
        }
}
