package unnamed;

import javax.inject.Provider;

/**
 * The sensor service's second reader, the one it falls back to, on its own tracked reading.
 */
public final class BleRepositoryFactory implements Provider<NfcRepository> {
    public final ServiceModule module;
    public final Provider<Analytics> analytics;
    public final Provider<Stopwatch> stopwatch;
    public final Provider<NfcOsFunctions> nfc;

    public BleRepositoryFactory(ServiceModule module, Provider<Analytics> analytics, Provider<Stopwatch> stopwatch, Provider<NfcOsFunctions> nfc) {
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
