/*
 * Provider that checks its module is non-null and then creates a new ServiceEvents on every get
 * call, never caching it.
 */
package unnamed;

import java.util.Objects;
import javax.inject.Provider;

public final class ServiceEventsProviderFactory implements Provider<Object> {
  public final ServiceModule module;

  public ServiceEventsProviderFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    ServiceModule module = this.module;
    Objects.requireNonNull(module);
    return new ServiceEvents();
  }
}
