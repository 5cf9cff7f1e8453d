/*
 * Interface for sending a backend request and for transforming a pending event.
 */
package unnamed;

import com.google.android.datatransport.runtime.backends.BackendResponse;

public interface BackendTransformer {

    BackendResponse send(SendRequest request);

    PendingEvent prepareEvent(PendingEvent event);
}
