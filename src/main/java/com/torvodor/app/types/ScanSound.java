/*
 * Scan sound choices, each pairing a serialized value (0 or 1) with an int from R.string returned
 * by getLabelResId, plus IdentifiedEnum's getName and getSerializedValue.
 */
package com.torvodor.app.types;

import com.jaldalin.app.us.R;

import unnamed.IdentifiedEnum;

public enum ScanSound implements IdentifiedEnum {
    VIBE_ONLY(0, R.string.scanSoundsVibeOnly),
    OS_DEFAULT(1, R.string.scanSoundsOsDefault);

    private final int serializedValue;
    private final int label;

    private ScanSound(int serializedValue, int label) {
        this.serializedValue = serializedValue;
        this.label = label;
    }

    @Override
    public String getName() {
        return name();
    }

    @Override
    public int getSerializedValue() {
        return serializedValue;
    }

    public int getLabelResId() {
        return label;
    }
}
