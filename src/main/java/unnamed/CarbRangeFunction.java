/*
 * Maps a carbohydrate unit to the value range of its CarbsValidation.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Function;

import com.torvodor.app.types.CarbohydrateUnit;
import com.torvodor.app.ui.notes.NotesEntryActivity;

import org.apache.commons.lang3.Range;

/**
 * The allowed carbs range of the unit.
 */
public final class CarbRangeFunction implements Function<CarbohydrateUnit, Range<Double>> {
    public static final CarbRangeFunction INSTANCE = new CarbRangeFunction();

    @Override
    public final Range<Double> apply(CarbohydrateUnit value) {
        // CarbInputFiltersFunction compares this same range with the grams range to choose a three
        // or four character limit.
        return NotesEntryActivity.CarbsValidation.forUnit(value).valueRange;
    }
}
