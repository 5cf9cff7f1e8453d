/*
 * Carbohydrate units GRAMS and SERVINGS, each tied to a fixed serialized int (0 and 1); fromValue
 * passes a stored Number and all constants to ColorUtils.fromSerializedValue to get a constant
 * back.
 */
package com.torvodor.app.types;

import unnamed.ColorUtils;
import unnamed.IdentifiedEnum;

public enum CarbohydrateUnit implements IdentifiedEnum {
    GRAMS(0),
    SERVINGS(1);

    public static CarbohydrateUnit fromValue(Number number) {
        return ColorUtils.fromSerializedValue(number, values());
    }

    @Override
    public String getName() {
        return name();
    }

    private final int serializedValue;

    private CarbohydrateUnit(int serializedValue) {
        this.serializedValue = serializedValue;
    }

    @Override
    public int getSerializedValue() {
        return serializedValue;
    }
}
