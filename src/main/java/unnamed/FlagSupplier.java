package unnamed;

public final class FlagSupplier implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new FlagSupplier();

    @Override
    public final Object get() {
        // Reading the flag initializes its holder class
        Flag<Long> flag = Flags.longFlag;
        // The long config value is narrowed to int, so bits above 32 are dropped.
        return (int) ConfigSource.instance.getConfig().getLongValue();
    }
}
