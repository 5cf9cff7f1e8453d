/*
 * Glucose display units, each with a serialized value and a conversion factor measured against
 * MG_PER_DECILITER's factor of 1; convertValue rescales numbers between units and getLabel picks
 * one of two strings.
 */
package com.torvodor.app.types;

import android.content.Context;

import com.jaldalin.app.us.R;

import unnamed.IdentifiedEnum;

public enum GlucoseUnit implements IdentifiedEnum {

    MG_PER_DECILITER(0, 1),
    MMOL_PER_LITER_APPROXIMATE(1, 18),
    MMOL_PER_LITER(2, 18.0182);

    private final int serializedValue;
    private final double conversionFactor;

    private GlucoseUnit(int serializedValue, double conversionFactor) {
        this.serializedValue = serializedValue;
        this.conversionFactor = conversionFactor;
    }

    @Override
    public String getName() {
        return name();
    }

    @Override
    public int getSerializedValue() {
        return serializedValue;
    }

    /**
     * Multiplies by toUnit's factor (null means MG_PER_DECILITER) and divides by this unit's, e.g.
     * MMOL_PER_LITER_APPROXIMATE.convertValue(180, null) = 180 × 1 / 18 = 10.0; a null value gives
     * 0.
     */
    public double convertValue(Number value, GlucoseUnit toUnit) {
        return value == null ? 0.0f :
                value.doubleValue() * (toUnit == null ? MG_PER_DECILITER : toUnit).conversionFactor / conversionFactor;
    }

    /**
     * Both mmol constants share one label; only MG_PER_DECILITER gets the other.
     */
    public String getLabel(Context context) {
        return this == MG_PER_DECILITER ? context.getResources().getString(R.string.mgdl)
                : context.getResources().getString(R.string.mmol);
    }
}
