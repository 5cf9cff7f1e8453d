/*
 * Builds a new NfcRepository on each get() around the supplied reader. Each repository therefore
 * has its own cancelled flag, and a cancel on one does not reach another.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The sensor service's NFC reader.
 */
public final class NfcRepositoryFactory implements Provider<NfcRepository> {
    public final ServiceModule module;
    public final Provider<ScanTrackingNfcReader> reader;

    public NfcRepositoryFactory(ServiceModule module, Provider<ScanTrackingNfcReader> reader) {
        this.module = module;
        this.reader = reader;
    }

    @Override
    public NfcRepository get() {
        return new NfcRepository(reader.get());
    }
}
