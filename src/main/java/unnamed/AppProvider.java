/*
 * Provider that hands out the App stored on the module on each get() call, throwing
 * NullPointerException instead of returning null when that field is empty.
 */
package unnamed;

import com.torvodor.app.core.App;

import java.util.Objects;
import javax.inject.Provider;

public final class AppProvider implements Provider<App> {
    public final AppModuleBase module;

    public AppProvider(final AppModuleBase module) {
        this.module = module;
    }

    @Override
    public App get() {
        App app = this.module.app;
        Objects.requireNonNull(app, "Cannot return null from a non-@Nullable @Provides method");
        return app;
    }
}
