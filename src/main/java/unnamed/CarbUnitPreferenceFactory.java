/*
 * Builds the holder for the carbohydrate unit preference kept under KEY_CARB_UNITS_V2.
 */
package unnamed;

import com.torvodor.app.types.CarbohydrateUnit;
import javax.inject.Provider;

/**
 * The carbohydrate unit the user chose (unset until the setup).
 */
public final class CarbUnitPreferenceFactory implements Provider<DependencyHolder<CarbohydrateUnit>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public CarbUnitPreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<CarbohydrateUnit> get() {
        // The default is null, so an unset key yields no unit; EnumPreference reads the stored
        // string back through FoodTypeResources.findEnumByName over CarbohydrateUnit.values().
        return new PreferenceHolder<>(store.get().getObject("KEY_CARB_UNITS_V2", null, new EnumPreference<CarbohydrateUnit>(value -> FoodTypeResources.findEnumByName(value, CarbohydrateUnit.values()))));
    }
}
