package unnamed;

import com.torvodor.app.core.WrongLengthErrorNfcOsFunctions;
import javax.inject.Provider;

/**
 * Android's NFC-V commands, with the wrong-length answers of some phones mended.
 */
public final class SensorDataFactory implements Provider<NfcOsFunctions> {
    public final ServiceModule module;

    public SensorDataFactory(ServiceModule module) {
        this.module = module;
    }

    @Override
    public NfcOsFunctions get() {
        return new WrongLengthErrorNfcOsFunctions(new AndroidNfcOsFunctions());
    }
}
