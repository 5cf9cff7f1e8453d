package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * The direction and speed of the glucose change. The order is stored and uploaded by ordinal.
 */
public enum TrendArrow {
    NOT_DETERMINED,
    FALLING_QUICKLY,
    FALLING,
    STABLE,
    RISING,
    RISING_QUICKLY
}
