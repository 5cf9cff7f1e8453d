package unnamed;

import javax.inject.Provider;

/**
 * Whether the app still has to pass its licence check (true until it has).
 */
public final class NotificationsEnabledPreferenceFactory implements Provider<DependencyHolder<Boolean>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public NotificationsEnabledPreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<Boolean> get() {
        return new PreferenceHolder<>(store.get().booleanPref("KEY_LICENSE_CHECK_REQUIRED", Boolean.TRUE));
    }
}
