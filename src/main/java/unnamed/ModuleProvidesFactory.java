/*
 * Supplies the sensor service taken from the wrapped provider, acting as a dependency-injection
 * factory. The module is only checked for null and is not otherwise used.
 */
package unnamed;

import java.util.Objects;
import javax.inject.Provider;

public final class ModuleProvidesFactory implements Provider {
  public final ProvidesModule module;
  public final Provider<ServiceModule.SensorService> provider;

  public ModuleProvidesFactory(
      ProvidesModule module,
      Provider<ServiceModule.SensorService> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    ProvidesModule module = this.module;
    ServiceModule.SensorService service = provider.get();
    Objects.requireNonNull(module);
    // A null service fails here with a NullPointerException instead of being handed to the
    // consumer.
    return Objects.requireNonNull(
        service, "Cannot return null from a non-@Nullable @Provides method");
  }

}
