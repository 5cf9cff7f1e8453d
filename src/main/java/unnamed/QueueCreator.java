/*
 * Each get returns a new empty ArrayDeque; the constructor argument is not kept.
 */
package unnamed;

import java.util.ArrayDeque;

public class QueueCreator implements ValueSupplier {

    public QueueCreator(ConstructorFactory constructorFactory) {
        super();
    }

    @Override
    public Object get() {
        return new ArrayDeque<>();
    }
}
