/*
 * A single shared supplier whose get returns the value from source, a wrapped supplier built
 * around a new MeasurementFlagsImpl.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzie;

public final class ProvidedSupplier implements ValueSupplier {
    public static final ProvidedSupplier INSTANCE = new ProvidedSupplier();
    public final ValueSupplier<MeasurementFlags> source = SupplierFactory.wrap(new zzie<>(new MeasurementFlagsImpl()));

    @Override
    public final Object get() {
        return this.source.get();
    }
}
