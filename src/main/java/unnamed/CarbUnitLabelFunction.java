/*
 * Chooses the string resource for the unit symbol shown next to the carbs field.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Function;

import com.jaldalin.app.us.R;
import com.torvodor.app.types.CarbohydrateUnit;

/**
 * The label resource shown beside the carbs field.
 */
public final class CarbUnitLabelFunction implements Function<CarbohydrateUnit, Integer> {
    public static final CarbUnitLabelFunction INSTANCE = new CarbUnitLabelFunction();

    @Override
    public final Integer apply(CarbohydrateUnit value) {
        // Only SERVINGS gets the servings symbol; every other value, null included, falls through
        // to grams.
        return value == CarbohydrateUnit.SERVINGS ? R.string.servingsSymbol : R.string.gramsSymbol;
    }
}
