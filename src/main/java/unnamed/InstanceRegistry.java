package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class InstanceRegistry {
    public static final Map<String, InstanceRegistry> INSTANCES;

    public static synchronized void clearAll() {
        Iterator<InstanceRegistry> iterator = InstanceRegistry.INSTANCES.values().iterator();
        // Any registered instance ends here with a NullPointerException.
        if (iterator.hasNext()) {
            Objects.requireNonNull(iterator.next());
            throw null;
        }
        InstanceRegistry.INSTANCES.clear();
    }

    static {
        INSTANCES = new ArrayBackedMap<>();
    }
}
