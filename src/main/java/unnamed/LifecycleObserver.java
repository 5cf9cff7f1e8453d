/*
 * Receives lifecycle events along with the provider that emitted them.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

public interface LifecycleObserver extends BaseLifecycleObserver {
    void onStateChanged(LifecycleProvider source, Lifecycle.Event event);
}
