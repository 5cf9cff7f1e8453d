/*
 * Registers measurement event listeners with a manager and keeps at most one wrapper per listener
 * in the manager's shared listener list. When the manager has a bound service, registration goes
 * straight to it. If there is no service, or the direct call throws, a task queued on the
 * manager's executor does the registration instead.
 */
package unnamed;

import android.os.BadParcelableException;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.util.Pair;

/**
 * Registers {@link OnMeasurementEventListener OnMeasurementEventListeners} with a {@link MeasurementManager}.
 */
public class EventListenerRegistry {

    public final MeasurementManager manager;

    public EventListenerRegistry(MeasurementManager manager) {
        this.manager = manager;
    }

    public void addListener(OnMeasurementEventListener listener) {
        MeasurementManager target = manager;
        ListenerWrapper wrapper;
        // Lookup and insertion share one lock on the list, so two concurrent calls with an equal
        // listener record it only once. A listener that is already present returns without being
        // registered again.
        synchronized (target.listeners) {
            for (int i = 0; i < target.listeners.size(); i++) {
                if (listener.equals(target.listeners.get(i).first)) {
                    return;
                }
            }
            wrapper = new ListenerWrapper(listener);
            target.listeners.add(new Pair(listener, wrapper));
        }
        if (target.service != null) {
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                target.service.registerOnMeasurementEventListener(wrapper);
                return;
            } catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException e) {
                // Falls back to registering through the executor
            }
        }
        target.executor.execute(new RegisterListenerTask(target, wrapper));
    }

    public interface OnMeasurementEventListener extends MeasurementListener {}
}
