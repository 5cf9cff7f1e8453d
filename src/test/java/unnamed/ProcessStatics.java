package unnamed;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Tests share one JVM, but each runs in a new app data directory: what a real process would
 * build afresh (the file provider's path roots, the log file directory) is cleared here.
 */
public final class ProcessStatics {
    private ProcessStatics() {
    }

    public static void reset() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        FileLogger.Companion.setInstance(null);
    }
}
