/*
 * Provider that fetches a DependencyHolder from its upstream provider and returns the GlucoseUnit
 * inside it.
 */
package unnamed;

import com.torvodor.app.types.GlucoseUnit;

import java.util.Objects;
import javax.inject.Provider;

public final class GlucoseUnitProviderFactory implements Provider<GlucoseUnit> {
  public final AppModule module;
  public final Provider<DependencyHolder<GlucoseUnit>> provider;

  public GlucoseUnitProviderFactory(AppModule module, Provider<DependencyHolder<GlucoseUnit>> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public GlucoseUnit get() {
    AppModule module = this.module;
    // The upstream provider is called before the module null check, so it runs even if module is
    // null.
    DependencyHolder<GlucoseUnit> result = this.provider.get();
    Objects.requireNonNull(module);
    GlucoseUnit globe = result.get();
    // A holder with no unit fails here with NullPointerException rather than returning null.
    Objects.requireNonNull(globe, "Cannot return null from a non-@Nullable @Provides method");
    return globe;
  }
}
