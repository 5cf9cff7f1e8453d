/*
 * Sensor notification kinds whose serialized values run 0 to 6 in declaration order, exposed
 * through IdentifiedEnum's getName and getSerializedValue.
 */
package com.torvodor.app.types;

import unnamed.IdentifiedEnum;

public enum SensorNotificationType implements IdentifiedEnum {
    NONE(0),
    WARMUP(1),
    READY(2),
    EXPIRES_3DAYS(3),
    EXPIRES_1DAY(4),
    EXPIRES_1HOUR(5),
    EXPIRED(6);

    private final int serializedValue;

    private SensorNotificationType(int serializedValue) {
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
