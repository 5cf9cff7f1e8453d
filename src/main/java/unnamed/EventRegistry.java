/*
 * Ties a callback and a set of names to an event bus: constructing it builds a
 * RegistryEventListener around this registry and adds that listener to the bus.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class EventRegistry {
    public final EventSource.Listener callbacks;
    public final RegistryEventListener listener;
    public final Set<String> names;
    public final EventListenerRegistry bus;
    
    public EventRegistry(final EventListenerRegistry bus, final EventSource.Listener callbacks) {
        this.callbacks = callbacks;
        this.bus = bus;
        this.listener = new RegistryEventListener(this);
        bus.addListener(this.listener);
        this.names = new HashSet<String>();
    }
}
