/*
 * Exercise intensity choices, each paired with an int from R.string kept in the public stringResId
 * field.
 */
package com.torvodor.app.types;

import com.jaldalin.app.us.R;

public enum ExerciseType {
    NONE(R.string.noExerciseTypeChosen),
    LOW(R.string.lowIntensity),
    MEDIUM(R.string.mediumIntensity),
    HIGH(R.string.highIntensity);

    public final int stringResId;

    ExerciseType(int stringRes) {
        stringResId = stringRes;
    }
}
