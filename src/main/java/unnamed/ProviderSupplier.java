package unnamed;

public final class ProviderSupplier implements Supplier {
    public static final Supplier INSTANCE = new ProviderSupplier();

    @Override
    public final Object get() {
        // reading the flag makes sure its holder class is initialized
        Flag<Long> flag = FlagDefinitions.longFlag;
        // The returned value comes from the registry, not from the flag read above.
        return ConfigRegistry.INSTANCE.get().getValue();
    }
}
