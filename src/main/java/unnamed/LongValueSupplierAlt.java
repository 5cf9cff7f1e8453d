/*
 * Shared ValueSource whose get fetches the flags through FlagState's flagsSupplier on every call
 * and returns their value.
 */
package unnamed;

public final class LongValueSupplierAlt implements ValueSource
{
    public static final ValueSource INSTANCE;
    
    @Override
    public final Object get() {
        final ConfigFlag<Long> flag = Constants.longFlag;
        return FlagState.INSTANCE.flagsSupplier.get().getValue();
    }
    
    static {
        INSTANCE = new LongValueSupplierAlt();
    }
}
