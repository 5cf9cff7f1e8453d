/*
 * Glucose notification kinds with serialized values 1 to 5; AlarmSetupGlucoseSoundActivity passes
 * the LOW_GLUCOSE, HIGH_GLUCOSE and SIGNAL_LOSS values to updateAlarmTone.
 */
package com.torvodor.app.types;

import unnamed.IdentifiedEnum;

public enum GlucoseNotificationType implements IdentifiedEnum {
    HIGH_GLUCOSE(1),
    LOW_GLUCOSE(2),
    FIX_LOW_GLUCOSE(3),
    SIGNAL_LOSS(4),
    ALARMS_UNAVAILABLE(5);

    private final int serializedValue;

    private GlucoseNotificationType(int serializedValue) {
        this.serializedValue = serializedValue;
    }

    @Override
    public String getName() {
        return name();
    }

    @Override
    public int getSerializedValue() {
        return serializedValue;
    }
}
