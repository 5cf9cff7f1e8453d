/*
 * Reads the global automatic-time setting on each get(). A missing setting counts as on (default
 * 1), and the result is true only when the value equals 1.
 */
package unnamed;

import android.provider.Settings;
import com.torvodor.app.core.App;
import javax.inject.Provider;

/**
 * Whether the device takes its time from the network.
 */
public final class SensorActiveFactory implements Provider<Boolean> {
    public final DataModule module;
    public final Provider<App> app;

    public SensorActiveFactory(DataModule module, Provider<App> app) {
        this.module = module;
        this.app = app;
    }

    @Override
    public Boolean get() {
        return Settings.Global.getInt(app.get().getContentResolver(), Settings.Global.AUTO_TIME, 1) == 1;
    }
}
