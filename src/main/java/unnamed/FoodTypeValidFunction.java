package unnamed;

import io.reactivex.rxjava3.functions.Function;

import com.torvodor.app.types.FoodType;

/**
 * True when a food type other than NONE is chosen.
 */
public final class FoodTypeValidFunction implements Function<FoodType, Boolean> {
    public static final FoodTypeValidFunction INSTANCE = new FoodTypeValidFunction();

    @Override
    public final Boolean apply(FoodType value) {
        return value != FoodType.NONE;
    }
}
