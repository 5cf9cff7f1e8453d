package unnamed;

import android.content.SharedPreferences;

import java.util.Objects;

public final class PreferencesStoreFactory implements Provider2 {
  public final AppModuleBase module;
  public final Provider2<SharedPreferences> preferencesProvider;

  public PreferencesStoreFactory(AppModuleBase module, Provider2<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public Object get() {
    AppModuleBase module = this.module;
    SharedPreferences preferences = preferencesProvider.get();
    Objects.requireNonNull(module);
    Integer defaultInteger = KeyValueStore.DEFAULT_INTEGER;
    Objects.requireNonNull(preferences, "preferences == null");
    return new KeyValueStore(preferences);
  }
}
