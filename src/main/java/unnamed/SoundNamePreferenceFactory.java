/*
 * Wraps the string preference "pref_custom_scan_sound_name" in a PreferenceHolder. Its default is
 * null, so readers get null while no name is stored and must check for it.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The file of the user's own scan sound.
 */
public final class SoundNamePreferenceFactory implements Provider<DependencyHolder<String>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public SoundNamePreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<String> get() {
        return new PreferenceHolder<>(store.get().stringPref("pref_custom_scan_sound_name", null));
    }
}
