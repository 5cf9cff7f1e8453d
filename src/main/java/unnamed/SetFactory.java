/*
 * Supplies a new empty LinkedHashSet, which keeps insertion order, on every get call.
 */
package unnamed;

import java.util.LinkedHashSet;

public class SetFactory implements ValueSupplier {

    public SetFactory(ConstructorFactory constructorFactory) {
    }

    @Override
    public Object get() {
        return new LinkedHashSet<>();
    }

}
