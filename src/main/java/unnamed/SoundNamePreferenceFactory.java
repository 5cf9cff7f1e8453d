package unnamed;

/**
 * The file of the user's own scan sound.
 */
public final class SoundNamePreferenceFactory implements Provider2<DependencyHolder<String>> {
    public final AppModule module;
    public final Provider2<KeyValueStore> store;

    public SoundNamePreferenceFactory(AppModule module, Provider2<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<String> get() {
        return new PreferenceHolder<>(store.get().stringPref("pref_custom_scan_sound_name", null));
    }
}
