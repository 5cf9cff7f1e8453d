/*
 * Wraps the key-value entry KEY_SCAN_SOUND_V2 in a PreferenceHolder, with null as the default, so
 * an unset sound stays null. Stored values are turned back into a ScanSound through findEnumByName
 * over ScanSound.values().
 */
package unnamed;

import com.torvodor.app.types.ScanSound;
import javax.inject.Provider;

/**
 * How a sensor scan sounds (unset until the setup).
 */
public final class ScanSoundPreferenceFactory implements Provider<DependencyHolder<ScanSound>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public ScanSoundPreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<ScanSound> get() {
        return new PreferenceHolder<>(store.get().getObject("KEY_SCAN_SOUND_V2", null, new EnumPreference<ScanSound>(value -> FoodTypeResources.findEnumByName(value, ScanSound.values()))));
    }
}
