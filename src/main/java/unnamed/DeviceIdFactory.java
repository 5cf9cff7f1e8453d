/*
 * Supplies the device's Android ID for injection, using the app context's content resolver.
 */
package unnamed;

import android.provider.Settings;
import javax.inject.Provider;

/**
 * The device's id (Android ID).
 */
public final class DeviceIdFactory implements Provider<String> {
    public final AppModuleBase module;

    public DeviceIdFactory(AppModuleBase module) {
        this.module = module;
    }

    @Override
    public String get() {
        String id = Settings.Secure.getString(module.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ID becomes an empty string, so callers never receive null.
        return id != null ? id : "";
    }
}
