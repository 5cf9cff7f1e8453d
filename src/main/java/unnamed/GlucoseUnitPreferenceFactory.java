/*
 * Wraps the stored glucose unit in a PreferenceHolder on each get call.
 */
package unnamed;

import com.torvodor.app.types.GlucoseUnit;
import javax.inject.Provider;

/**
 * The glucose unit the user chose (unset until the setup).
 */
public final class GlucoseUnitPreferenceFactory implements Provider<DependencyHolder<GlucoseUnit>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public GlucoseUnitPreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<GlucoseUnit> get() {
        // Stored under KEY_GLUCOSE_UNITS_V2 as an enum name and turned back into a GlucoseUnit by
        // looking the name up among GlucoseUnit.values(). MG_PER_DECILITER is the default passed
        // with the key.
        return new PreferenceHolder<>(store.get().getObject("KEY_GLUCOSE_UNITS_V2", GlucoseUnit.MG_PER_DECILITER, new EnumPreference<GlucoseUnit>(value -> FoodTypeResources.findEnumByName(value, GlucoseUnit.values()))));
    }
}
