package unnamed;

/**
 * The sensor service's NFC reader.
 */
public final class NfcRepositoryFactory implements Provider2<NfcRepository> {
    public final ServiceModule module;
    public final Provider2<ScanTrackingNfcReader> reader;

    public NfcRepositoryFactory(ServiceModule module, Provider2<ScanTrackingNfcReader> reader) {
        this.module = module;
        this.reader = reader;
    }

    @Override
    public NfcRepository get() {
        return new NfcRepository(reader.get());
    }
}
