/*
 * Sets the units fraction from a glucose unit: millimole over liter or milligrams over deciliter,
 * chosen by the unit's ordinal.
 */
package com.torvodor.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.jaldalin.app.us.R;
import com.torvodor.app.types.GlucoseUnit;

import org.apache.commons.lang3.ObjectUtils;

public class GlucoseUnitsOfMeasureView extends FractionView {

    public GlucoseUnitsOfMeasureView(Context context) {
        super(context);
    }

    public GlucoseUnitsOfMeasureView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GlucoseUnitsOfMeasureView(Context context, AttributeSet attributeSet, int defStyleAttrs) {
        super(context, attributeSet, defStyleAttrs);
    }

    public void set(GlucoseUnit glucoseUnit) {
        GlucoseUnit defaultUnit = GlucoseUnit.MG_PER_DECILITER;

        // Units with ordinal 1 or 2 are shown per liter, all others as milligrams per deciliter
        int numeratorOrdinal = ObjectUtils.defaultIfNull(glucoseUnit, defaultUnit).ordinal();
        setNumeratorText(numeratorOrdinal != 1 && numeratorOrdinal != 2 ? R.string.milligrams : R.string.millimole);

        int denominatorOrdinal = ObjectUtils.defaultIfNull(glucoseUnit, defaultUnit).ordinal();
        setDenominatorText(denominatorOrdinal != 1 && denominatorOrdinal != 2 ? R.string.deciLiter : R.string.liter);
    }
}
