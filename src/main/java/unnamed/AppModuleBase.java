package unnamed;

import android.content.Context;

import com.torvodor.app.core.App;

/**
 * The DI module that holds the application; its factories build app-wide values from it.
 */
public final class AppModuleBase {
    public final App app;
    public final Context appContext;
    /** The key under which each agreement keeps the version the user accepted. */
    public final String prefKey = Agreement.KEY_ACCEPTED_VERSION;

    public AppModuleBase(App app) {
        this.app = app;
        this.appContext = app.getApplicationContext();
    }
}
