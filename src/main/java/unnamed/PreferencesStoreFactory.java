/*
 * A javax.inject Provider that, on each get(), takes SharedPreferences from the injected provider
 * and wraps them in a new KeyValueStore. It throws NullPointerException if the module is null, or
 * with the message "preferences == null" if no preferences are supplied.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.Objects;
import javax.inject.Provider;

public final class PreferencesStoreFactory implements Provider {
  public final AppModuleBase module;
  public final Provider<SharedPreferences> preferencesProvider;

  public PreferencesStoreFactory(AppModuleBase module, Provider<SharedPreferences> preferencesProvider) {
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
