package unnamed;

/**
 * The sensor service's second reader, the one it falls back to, on its own tracked reading.
 */
public final class BleRepositoryFactory implements Provider2<NfcRepository> {
    public final ServiceModule module;
    public final Provider2<Analytics> analytics;
    public final Provider2<Stopwatch> stopwatch;
    public final Provider2<NfcOsFunctions> nfc;

    public BleRepositoryFactory(ServiceModule module, Provider2<Analytics> analytics, Provider2<Stopwatch> stopwatch, Provider2<NfcOsFunctions> nfc) {
        this.module = module;
        this.analytics = analytics;
        this.stopwatch = stopwatch;
        this.nfc = nfc;
    }

    @Override
    public NfcRepository get() {
        return new NfcRepository(new ScanTrackingNfcReader(nfc.get(), analytics.get(), stopwatch));
    }
}
