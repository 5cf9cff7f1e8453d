package unnamed;

import java.util.Objects;

public final class ServiceEventsProviderFactory implements Provider2<Object> {
  public final ServiceModule module;

  public ServiceEventsProviderFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    ServiceModule module = this.module;
    Objects.requireNonNull(module);
    // A new ServiceEvents on each call; the module is only null-checked.
    return new ServiceEvents();
  }
}
