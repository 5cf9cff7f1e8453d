package com.torvodor.app.ui.charts.types

/**
 * What a glucose graph shows and how it behaves; each GraphType has its own set.
 */
enum class GraphFeature {
    LOCAL_TIME,
    PLOT_TO_END_OF_DAY,
    BREAK_FOR_DAYLIGHT_SAVING,
    SHOWS_ALL_REALTIME,
    SHOWS_LATEST_REALTIME_CONNECTED_TO_HISTORIC,
    TOUCH_SUPPORT,
    HIGHLIGHT_LINE_FOR_NOTES,
    HIGHLIGHT_LINE_FOR_REALTIME,
    RANGE_HOURS_8,
    SHOWS_LAST_SCAN_TIME,
    SHOWS_ALARM_THRESHOLD
}
