/*
 * Wraps the boolean preference "pref_custom_scan_sound" in a PreferenceHolder with false as the
 * default. Until the flag is stored as true, no scan sound file of the user's counts as picked.
 */
package unnamed;

import javax.inject.Provider;

/**
 * Whether the user picked a scan sound file of their own.
 */
public final class SoundLoadedPreferenceFactory implements Provider<DependencyHolder<Boolean>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public SoundLoadedPreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<Boolean> get() {
        return new PreferenceHolder<>(store.get().booleanPref("pref_custom_scan_sound", Boolean.FALSE));
    }
}
