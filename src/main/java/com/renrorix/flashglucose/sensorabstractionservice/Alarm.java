package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * The glucose alarm state of a real-time reading.
 */
public enum Alarm {
    NOT_DETERMINED,
    LOW_GLUCOSE,
    GLUCOSE_OK,
    HIGH_GLUCOSE
}
