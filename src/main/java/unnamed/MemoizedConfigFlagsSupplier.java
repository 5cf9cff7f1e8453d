/*
 * A singleton supplier whose get returns ConfigFlags from a delegate built by passing a
 * ConfigFlagsImpl, wrapped in zzie, through SupplierUtils.memoize.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzie;

public final class MemoizedConfigFlagsSupplier implements ValueSupplier<ConfigFlags> {
    public static final MemoizedConfigFlagsSupplier INSTANCE = new MemoizedConfigFlagsSupplier();
    public final ValueSupplier<ConfigFlags> delegate = SupplierUtils.memoize(new zzie(new ConfigFlagsImpl()));

    @Override
    public final ConfigFlags get() {
        return this.delegate.get();
    }
}
