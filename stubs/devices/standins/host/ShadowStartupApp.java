package standins.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import androidx.startup.InitializationProvider;

import com.torvodor.app.core.App;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the part of Android's process start that Robolectric skips: Android creates the
 * manifest's content providers before Application.onCreate, and androidx.startup's
 * InitializationProvider then starts WorkManager and the process lifecycle. Robolectric creates
 * none, so this does it for the app before its onCreate runs. Registered for every run in
 * robolectric.properties.
 */
@Implements(App.class)
public class ShadowStartupApp extends ShadowApplication {
    @RealObject
    private App app;

    @Implementation
    protected void onCreate() {
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        reflector(AppReflector.class, app).onCreate();
    }

    @ForType(App.class)
    interface AppReflector {
        @Direct
        void onCreate();
    }
}
