package com.torvodor.app.core.alarms;

/**
 * Whether the glucose alarms can reach the user, and if not, why not.
 */
public enum AlarmsAvailabilityStatus {
    AVAILABLE,
    ALARMS_DISABLED,
    NO_ACTIVE_SENSOR,
    SENSOR_EXPIRED,
    SIGNAL_LOST,
    BLUETOOTH_DISABLED,
    NOTIFICATIONS_OFF
}
