package unnamed;

import android.content.Context;

import com.torvodor.app.BuildConfig;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import timber.log.Timber;

/**
 * Sets up the app's logging: the file logger tree, logcat output where the build enables it, and
 * the handler for errors Rx cannot deliver.
 */
public final class LoggerSetup {
    private LoggerSetup() {
    }

    public static synchronized void init(Context context) {
        initialize();
        FileLogger fileLogger = FileLogger.Companion.getInstance(context);
        if (!Timber.forest().contains(fileLogger)) {
            Timber.plant(fileLogger);
        }
        if (BuildConfig.ENABLE_LOGCAT_LOGGING && Timber.treeCount() < 2) {
            Timber.plant(new Timber.DebugTree());
        }
    }

    /** Routes undeliverable Rx errors to the crash logger. */
    public static void initialize() {
        RxJavaPlugins.setErrorHandler(CrashLogger.instance);
    }
}
