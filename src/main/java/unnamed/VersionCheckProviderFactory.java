/*
 * Provider that reads the boolean preference pref_version_check_required, defaulting to false,
 * from the KeyValueStore and wraps it in a new PreferenceHolder on every call.
 */
package unnamed;

import java.util.Objects;
import javax.inject.Provider;

public final class VersionCheckProviderFactory implements Provider<Object> {
  public final AppModule module;
  public final Provider<KeyValueStore> provider;

  public VersionCheckProviderFactory(AppModule module, Provider<KeyValueStore> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    AppModule module = this.module;
    KeyValueStore instance = provider.get();
    Objects.requireNonNull(module);
    // The key and the default are fixed here, while the store comes fresh from the upstream
    // provider on each call.
    BooleanPreference val = instance.getBooleanPreference("pref_version_check_required", Boolean.FALSE);
    PreferenceHolder<Boolean> preferenceHolder = new PreferenceHolder<>(val);
    return preferenceHolder;
  }
}
