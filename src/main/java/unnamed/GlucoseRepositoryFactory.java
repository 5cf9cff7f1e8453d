/*
 * Creates a ScanTrackingNfcReader on each get call.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The sensor's NFC reading, timed and reported to analytics.
 */
public final class GlucoseRepositoryFactory implements Provider<ScanTrackingNfcReader> {
    public final ServiceModule module;
    public final Provider<Analytics> analytics;
    public final Provider<Stopwatch> stopwatch;
    public final Provider<NfcOsFunctions> nfc;

    public GlucoseRepositoryFactory(ServiceModule module, Provider<Analytics> analytics, Provider<Stopwatch> stopwatch, Provider<NfcOsFunctions> nfc) {
        this.module = module;
        this.analytics = analytics;
        this.stopwatch = stopwatch;
        this.nfc = nfc;
    }

    @Override
    public ScanTrackingNfcReader get() {
        // The NFC functions and analytics are resolved here, while the stopwatch provider is
        // passed as is, letting the reader get a stopwatch whenever it needs one.
        return new ScanTrackingNfcReader(nfc.get(), analytics.get(), stopwatch);
    }
}
