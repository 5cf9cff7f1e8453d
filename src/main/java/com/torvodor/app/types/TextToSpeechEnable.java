/*
 * Text-to-speech on/off setting, each value pairing a serialized value (ON 0, OFF 1) with an int
 * from R.string returned by getLabelResId, plus IdentifiedEnum's getName and getSerializedValue.
 */
package com.torvodor.app.types;

import com.jaldalin.app.us.R;

import unnamed.IdentifiedEnum;

public enum TextToSpeechEnable implements IdentifiedEnum {
    ON(0, R.string.textToSpeechOn),
    OFF(1, R.string.textToSpeechOff);

    private final int serializedValue;
    private final int label;

    private TextToSpeechEnable(int serializedValue, int label) {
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
