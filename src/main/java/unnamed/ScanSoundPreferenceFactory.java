package unnamed;

import com.torvodor.app.types.ScanSound;

/**
 * How a sensor scan sounds (unset until the setup).
 */
public final class ScanSoundPreferenceFactory implements Provider2<DependencyHolder<ScanSound>> {
    public final AppModule module;
    public final Provider2<KeyValueStore> store;

    public ScanSoundPreferenceFactory(AppModule module, Provider2<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<ScanSound> get() {
        return new PreferenceHolder<>(store.get().getObject("KEY_SCAN_SOUND_V2", null, new EnumPreference<ScanSound>(value -> FoodTypeResources.findEnumByName(value, ScanSound.values()))));
    }
}
