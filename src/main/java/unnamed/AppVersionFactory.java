/*
 * Joins BuildConfig's version name and version code with a dot, so a version name of 2.1 with code
 * 45 gives 2.1.45; both parts are fixed at build time.
 */
package unnamed;

import com.torvodor.app.BuildConfig;
import com.torvodor.app.core.App;
import javax.inject.Provider;

/**
 * The app's version with its build number.
 */
public final class AppVersionFactory implements Provider<String> {
    public final SdkModule module;
    public final Provider<App> app;

    public AppVersionFactory(SdkModule module, Provider<App> app) {
        this.module = module;
        this.app = app;
    }

    @Override
    public String get() {
        return BuildConfig.VERSION_NAME + "." + BuildConfig.VERSION_CODE;
    }
}
