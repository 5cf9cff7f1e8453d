package unnamed;

import io.reactivex.rxjava3.functions.Function;

import android.text.InputFilter;

import com.torvodor.app.types.CarbohydrateUnit;
import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * Input filters of the carbs field for the unit.
 */
public final class CarbInputFiltersFunction implements Function<CarbohydrateUnit, InputFilter[]> {
    public static final CarbInputFiltersFunction INSTANCE = new CarbInputFiltersFunction();

    @Override
    public final InputFilter[] apply(CarbohydrateUnit value) {
        // Grams take up to three digits ("999"), servings up to four characters ("99.9").
        int maxLength = NotesEntryActivity.CarbsValidation.forUnit(value).valueRange == GlucoseConfig.CarbRanges.gramsRange ? 3 : 4;
        return new InputFilter[] { new InputFilter.LengthFilter(maxLength) };
    }
}
