/*
 * Shared ValueSource whose get reads the long value from the flags of FlagDefaults.INSTANCE afresh
 * on every call.
 */
package unnamed;

public final class LongValueSupplier implements ValueSource
{
    public static final ValueSource INSTANCE;
    
    @Override
    public final Object get() {
        final ConfigFlag<Long> flag = Constants.longFlag;
        return FlagDefaults.INSTANCE.getFlags().getLongValue();
    }
    
    static {
        INSTANCE = new LongValueSupplier();
    }
}
