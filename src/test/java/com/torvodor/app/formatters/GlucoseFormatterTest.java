/*
 * Checks GlucoseFormatter.formatBound, which formats a range bound shifted by a number of steps of
 * the display unit's precision: one whole unit for mg/dL and one tenth for mmol/L.
 */
package com.torvodor.app.formatters;

import static org.junit.Assert.assertEquals;

import com.torvodor.app.types.GlucoseUnit;

import java.util.Locale;

import org.junit.Test;

public class GlucoseFormatterTest {

    /** Range bounds move by one step of the display unit's precision. */
    @Test
    public void formatBoundMovesByOneStepOfTheUnit() {
        // Fixes the decimal point to "." so parseDouble and the expected strings agree.
        Locale.setDefault(Locale.US);
        GlucoseFormatter mgdl = new GlucoseFormatter(() -> GlucoseUnit.MG_PER_DECILITER);
        assertEquals("69", mgdl.formatBound(70, -1));
        assertEquals("181", mgdl.formatBound(180, 1));
        GlucoseFormatter mmol = new GlucoseFormatter(() -> GlucoseUnit.MMOL_PER_LITER);
        assertEquals(mmol.format(70), mmol.formatBound(70, 0));
        // The mmol value of 70 is parsed, lowered by 0.1 and printed with one decimal, so the
        // check holds without spelling out the conversion.
        assertEquals(String.format(Locale.US, "%.1f", Double.parseDouble(mmol.format(70)) - 0.1), mmol.formatBound(70, -1));
    }
}
