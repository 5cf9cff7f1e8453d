/*
 * Supplies the flag value held by ProviderHolder's current instance each time get is called.
 */
package unnamed;

public final class LongSupplierSw implements Supplier {
    public static final Supplier INSTANCE = new LongSupplierSw();

    @Override
    public final Object get() {
        Flag<Long> flag = FlagRegistry.longFlag;
        return ProviderHolder.INSTANCE.get().flagValue();
    }
}
