/*
 * Supplies the flag value held by ConfigHolder's current instance each time get is called.
 */
package unnamed;

public final class LongSupplierLx implements Supplier {
    public static final Supplier INSTANCE = new LongSupplierLx();

    @Override
    public final Object get() {
        Flag<Long> flag = FlagRegistry.longFlag;
        return ConfigHolder.INSTANCE.get().flagValue();
    }
}
