package unnamed;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

import timber.log.Timber;

/**
 * Tests share one JVM, but each runs in a new app data directory: what a real process would
 * build afresh (the file provider's path roots, the log file and its logger) is cleared here.
 */
public final class ProcessStatics {
    private ProcessStatics() {
    }

    public static void reset() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        if (Timber.forest().contains(FileLogger.Companion.getInstance())) {
            Timber.uproot(FileLogger.Companion.getInstance());
        }
        FileLogger.Companion.setInstance(null);
    }
}
