package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * The glucose alarm state of a real-time reading. Stored, shown and uploaded by position, so the
 * order stays: 1 low, 2 projected low, 4 projected high, 5 high.
 */
public enum Alarm {
    NOT_DETERMINED,
    LOW_GLUCOSE,
    PROJECTED_LOW_GLUCOSE,
    GLUCOSE_OK,
    PROJECTED_HIGH_GLUCOSE,
    HIGH_GLUCOSE
}
