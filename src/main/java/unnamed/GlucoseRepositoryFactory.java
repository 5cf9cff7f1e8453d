package unnamed;

/**
 * The sensor's NFC reading, timed and reported to analytics.
 */
public final class GlucoseRepositoryFactory implements Provider2<ScanTrackingNfcReader> {
    public final ServiceModule module;
    public final Provider2<Analytics> analytics;
    public final Provider2<Stopwatch> stopwatch;
    public final Provider2<NfcOsFunctions> nfc;

    public GlucoseRepositoryFactory(ServiceModule module, Provider2<Analytics> analytics, Provider2<Stopwatch> stopwatch, Provider2<NfcOsFunctions> nfc) {
        this.module = module;
        this.analytics = analytics;
        this.stopwatch = stopwatch;
        this.nfc = nfc;
    }

    @Override
    public ScanTrackingNfcReader get() {
        return new ScanTrackingNfcReader(nfc.get(), analytics.get(), stopwatch);
    }
}
