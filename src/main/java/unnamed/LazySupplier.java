/*
 * Singleton Provider whose get returns FeatureFlags from a FeatureFlagsImpl, wrapped in zzie and
 * passed through Providers.memoize once in the constructor.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzie;

public final class LazySupplier implements Provider {
    public static final LazySupplier INSTANCE = new LazySupplier();
    public final Provider<FeatureFlags> supplier;

    public LazySupplier() {
        this.supplier = Providers.memoize(new zzie<>(new FeatureFlagsImpl()));
    }

    @Override
    public final Object get() {
        return (FeatureFlags) this.supplier.get();
    }
}
