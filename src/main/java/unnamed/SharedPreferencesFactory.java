/*
 * Hands out the app-wide SharedPreferences file named after the application package. The file is
 * opened in private mode through the module's app context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import javax.inject.Provider;

/**
 * The app's general preferences, the file named after the package.
 */
public final class SharedPreferencesFactory implements Provider<SharedPreferences> {
    public final AppModuleBase module;

    public SharedPreferencesFactory(AppModuleBase module) {
        this.module = module;
    }

    @Override
    public SharedPreferences get() {
        return module.appContext.getSharedPreferences(module.appContext.getPackageName(), Context.MODE_PRIVATE);
    }
}
