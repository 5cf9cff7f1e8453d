package unnamed;

import java.util.Objects;

public final class WelcomeTutorialProvider implements Provider {
    public final PreferencesModule module;
    public final Provider<KeyValueStore> preferencesProvider;

    public WelcomeTutorialProvider(final PreferencesModule module, final Provider<KeyValueStore> preferencesProvider) {
        this.module = module;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public Object get() {
        final PreferencesModule module = this.module;
        final KeyValueStore store = this.preferencesProvider.get();
        // module is only null-checked; the value comes from the injected store.
        Objects.requireNonNull(module);
        // Reads as false when nothing is stored, so the tutorial counts as not yet seen.
        final Preference preference = store.getBoolean("pref_seen_welcome_tutorial", Boolean.FALSE);
        return new PreferenceHolder<>(preference);
    }
}
