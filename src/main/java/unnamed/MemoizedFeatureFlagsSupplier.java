/*
 * A singleton supplier whose get returns FeatureFlags from a delegate built by passing a
 * FeatureFlagsImpl, wrapped in zzie, through SupplierUtils.memoize.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzie;

public final class MemoizedFeatureFlagsSupplier implements ValueSupplier<FeatureFlags> {
    public static final MemoizedFeatureFlagsSupplier INSTANCE = new MemoizedFeatureFlagsSupplier();
    public final ValueSupplier<FeatureFlags> delegate = SupplierUtils.memoize(new zzie(new FeatureFlagsImpl()));

    @Override
    public final FeatureFlags get() {
        return this.delegate.get();
    }
}
