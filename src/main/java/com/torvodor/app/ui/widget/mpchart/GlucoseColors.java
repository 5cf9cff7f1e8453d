/*
 * Pairs each glucose range, from LOW up to HIGH with NO_RESULT last, with a colour resource;
 * getRangeColors resolves those resources into colour values.
 */
package com.torvodor.app.ui.widget.mpchart;

import android.content.Context;

import com.jaldalin.app.us.R;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@Deprecated
public enum GlucoseColors {
    LOW(R.color.theme_glucose_low),
    BELOW_TARGET(R.color.theme_glucose_warn),
    NORMAL(R.color.theme_glucose_ok),
    ABOVE_TARGET(R.color.theme_glucose_warn),
    HIGH(R.color.theme_glucose_high),
    NO_RESULT(R.color.theme_glucose_na)
    ;

    private final int color;

    GlucoseColors(int color) {
        this.color = color;
    }

    @Deprecated
    public static List<Integer> getRangeColors(Context ctx) {
        // The list keeps declaration order, so each index equals the ordinal. It has six entries,
        // and BELOW_TARGET and ABOVE_TARGET share the warn colour.
        Stream<Integer> colors = Arrays.stream(values())
                .map(glucoseColors -> glucoseColors.color)
                .map(ctx.getResources()::getColor);

        return colors.collect(Collectors.toList());
    }
}
