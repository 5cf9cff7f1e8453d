/*
 * Builds the carbohydrate setting item from two preference holders: the chosen unit and the grams
 * in one serving.
 */
package unnamed;

import com.torvodor.app.types.CarbohydrateUnit;
import javax.inject.Provider;

/**
 * The carbohydrate unit setting.
 */
public final class CarbItemFactory implements Provider<CarbItem> {
    public final Provider<DependencyHolder<CarbohydrateUnit>> unit;
    public final Provider<DependencyHolder<Float>> gramsPerServing;

    public CarbItemFactory(Provider<DependencyHolder<CarbohydrateUnit>> unit, Provider<DependencyHolder<Float>> gramsPerServing) {
        this.unit = unit;
        this.gramsPerServing = gramsPerServing;
    }

    @Override
    public CarbItem get() {
        // The unit holder goes first and the grams holder second; each get makes a new item.
        return new CarbItem(unit.get(), gramsPerServing.get());
    }
}
