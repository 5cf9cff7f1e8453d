package unnamed;

import io.reactivex.rxjava3.functions.Function;

import com.torvodor.app.types.ExerciseType;

/**
 * True when an exercise intensity other than NONE is chosen.
 */
public final class ExerciseTypeValidFunction implements Function<ExerciseType, Boolean> {
    public static final ExerciseTypeValidFunction INSTANCE = new ExerciseTypeValidFunction();

    @Override
    public final Boolean apply(ExerciseType value) {
        return value != ExerciseType.NONE;
    }
}
