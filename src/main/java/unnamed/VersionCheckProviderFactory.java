package unnamed;

import java.util.Objects;

public final class VersionCheckProviderFactory implements Provider2<Object> {
  public final AppModule module;
  public final Provider2<KeyValueStore> provider;

  public VersionCheckProviderFactory(AppModule module, Provider2<KeyValueStore> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    AppModule module = this.module;
    // The module is only null-checked.
    KeyValueStore instance = provider.get();
    Objects.requireNonNull(module);
    // Reads false while the key has never been stored; each call returns a new holder.
    BooleanPreference val = instance.getBooleanPreference("pref_version_check_required", Boolean.FALSE);
    PreferenceHolder<Boolean> preferenceHolder = new PreferenceHolder<>(val);
    return preferenceHolder;
  }
}
