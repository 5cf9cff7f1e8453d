package unnamed;

import com.torvodor.app.types.CarbohydrateUnit;

/**
 * The carbohydrate unit the user chose (unset until the setup).
 */
public final class CarbUnitPreferenceFactory implements Provider2<DependencyHolder<CarbohydrateUnit>> {
    public final AppModule module;
    public final Provider2<KeyValueStore> store;

    public CarbUnitPreferenceFactory(AppModule module, Provider2<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<CarbohydrateUnit> get() {
        return new PreferenceHolder<>(store.get().getObject("KEY_CARB_UNITS_V2", null, new EnumPreference<CarbohydrateUnit>(value -> FoodTypeResources.findEnumByName(value, CarbohydrateUnit.values()))));
    }
}
