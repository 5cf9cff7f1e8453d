/*
 * Sensor lifecycle states plus static helpers that classify a sensor by comparing its warmup end
 * and expiration times with settings.currentDate(). determineState builds on isInWarmup and
 * isEnded, which in turn use isDateOverridden and getRemainingWarmupMillis, and an overridden date
 * forces the ended state.
 */
package com.torvodor.app.types;

import com.torvodor.app.core.App;

import org.joda.time.DateTime;

import unnamed.AlarmSettings;
import unnamed.Sensor;

public enum SensorState {
    IN_WARMUP,
    READY,
    ENDED,
    NONE;

    /**
     * True only when the sensor is non-null, flagged dateOverridden, and the global
     * App.foundEarlyTermination is set; a null sensor gives false.
     */
    public static boolean isDateOverridden(Sensor<DateTime> sensor) {
        return sensor != null &&
                sensor.dateOverridden &&
                App.foundEarlyTermination;
    }

    public static long getRemainingWarmupMillis(Sensor<DateTime> sensor, AlarmSettings settings) {
        if (isDateOverridden(sensor)) {
            return 0;
        }
        long currentTime = settings.currentDate().getTime();
        // Goes negative once warmup has passed; isInWarmup only checks for a value above 0.
        return sensor.getWarmupEndTime().getTime() - currentTime;
    }

    public static long getRemainingTimeMillis(Sensor<DateTime> sensor, AlarmSettings settings) {
        return !isEnded(sensor, settings)
                ? sensor.getExpirationTime().getTime() - settings.currentDate().getTime()
                : 0;
    }

    /**
     * A null sensor yields NONE; a non-null one always gets one of the other three, since the last
     * branch is reached only when isEnded is true. E.g. warmup ended 5 minutes ago and expiry is
     * in 1 hour gives READY.
     */
    public static SensorState determineState(Sensor<DateTime> sensor, AlarmSettings settings) {
        SensorState state = NONE;
        if (sensor != null) {
            if (isInWarmup(sensor, settings)) {
                state = IN_WARMUP;
            } else if (!isEnded(sensor, settings) && !isInWarmup(sensor, settings)) {
                state = READY;
            } else if (isEnded(sensor, settings) || sensor.dateOverridden) {
                state = ENDED;
            }
        }
        return state;
    }

    /**
     * An overridden sensor always counts as ended; otherwise one past its expiration time.
     */
    public static boolean isEnded(Sensor<DateTime> sensor, AlarmSettings settings) {
        // An expiration time exactly equal to the current time already counts as ended.
        return isDateOverridden(sensor) || sensor.getExpirationTime().getTime() <= settings.currentDate().getTime();
    }

    public static boolean isInWarmup(Sensor<DateTime> sensor, AlarmSettings settings) {
        return !isEnded(sensor, settings) && getRemainingWarmupMillis(sensor, settings) > 0;
    }
}
