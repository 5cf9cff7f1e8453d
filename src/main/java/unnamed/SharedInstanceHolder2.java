/*
 * Lazily creates one StorageHelper and returns that same instance on every call. A lock on the
 * singleton ensures that concurrent first calls build only one.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

public class SharedInstanceHolder2 {

    public static SharedInstanceHolder2 INSTANCE = new SharedInstanceHolder2();
    public StorageHelper cachedStore = null;

    @RecentlyNonNull
    public static StorageHelper getInstance(@RecentlyNonNull Context context) {
        synchronized (INSTANCE) {
            if (INSTANCE.cachedStore == null) {
                // Prefers the application context so the cached helper does not hold on to a
                // shorter-lived context. Falls back to the given context when that is null.
                Context ctx = context.getApplicationContext() != null
                        ? context.getApplicationContext()
                        : context;
                INSTANCE.cachedStore = new StorageHelper(ctx);
            }
            return INSTANCE.cachedStore;
        }
    }
}
