/*
 * Supplies the flag value held by TimeHolder's current instance on each get.
 */
package unnamed;

public final class LongSupplierVu implements Supplier {
    public static final Supplier INSTANCE = new LongSupplierVu();

    @Override
    public final Object get() {
        Flag<Long> flag = FlagRegistry.longFlag;
        return TimeHolder.INSTANCE.get().flagValue();
    }
}
