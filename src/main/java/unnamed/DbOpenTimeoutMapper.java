/*
 * Error mapper that never returns a value: it wraps the given throwable as the cause of a
 * SynchronizationException about a timeout while opening the database, and throws it.
 */
package unnamed;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;

public final class DbOpenTimeoutMapper implements EventStore.ErrorMapper {
    public static final DbOpenTimeoutMapper INSTANCE = new DbOpenTimeoutMapper();

    @Override
    public final Object apply(Object obj) {
        // Input that is not a Throwable fails with ClassCastException before the timeout exception
        // is built.
        Throwable e = (Throwable) obj;
        PayloadEncoding encoding = EventStore.ENCODING;
        throw new SynchronizationException("Timed out while trying to open db.", e);
    }
}
