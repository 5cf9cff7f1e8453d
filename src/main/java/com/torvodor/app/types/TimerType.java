/*
 * Timer kinds: one automatic and one each for low and high glucose.
 */
package com.torvodor.app.types;

public enum TimerType {
    AUTOMATIC,
    LOW_GLUCOSE,
    HIGH_GLUCOSE
}
