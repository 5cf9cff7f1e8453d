/*
 * Holds a process-wide map of named instances. clearAll, synchronized on the class, checks that
 * each value is non-null and then empties the map.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class InstanceRegistry {
    public static final Map<String, InstanceRegistry> INSTANCES;

    public static synchronized void clearAll() {
        Iterator<InstanceRegistry> iterator = InstanceRegistry.INSTANCES.values().iterator();
        // Every registered instance is visited before the registry is cleared.
        while (iterator.hasNext()) {
            // A null value throws before clear runs, leaving the map unchanged.
            Objects.requireNonNull(iterator.next());
        }
        InstanceRegistry.INSTANCES.clear();
    }

    static {
        INSTANCES = new ArrayBackedMap<>();
    }
}
