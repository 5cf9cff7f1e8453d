/*
 * Returns the build's VERSION_NAME constant on each get; the value is fixed when the app is built.
 */
package unnamed;

import com.torvodor.app.BuildConfig;
import javax.inject.Provider;

/**
 * The app's version name.
 */
public final class VersionNameFactory implements Provider<String> {
    public final ServiceModule module;

    public VersionNameFactory(ServiceModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        return BuildConfig.VERSION_NAME;
    }
}
