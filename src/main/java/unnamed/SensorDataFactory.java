package unnamed;

import com.torvodor.app.core.WrongLengthErrorNfcOsFunctions;

/**
 * Android's NFC-V commands, with the wrong-length answers of some phones mended.
 */
public final class SensorDataFactory implements Provider2<NfcOsFunctions> {
    public final ServiceModule module;

    public SensorDataFactory(ServiceModule module) {
        this.module = module;
    }

    @Override
    public NfcOsFunctions get() {
        return new WrongLengthErrorNfcOsFunctions(new AndroidNfcOsFunctions());
    }
}
