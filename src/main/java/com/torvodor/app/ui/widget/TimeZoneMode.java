package com.torvodor.app.ui.widget;

/**
 * How a chart places readings on its time axis: at the local time they were taken, or at their
 * UTC time shown as if it were local.
 */
public enum TimeZoneMode {
    LOCAL,
    UTC_AS_LOCAL
}
