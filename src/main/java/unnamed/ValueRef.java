/*
 * Holds a required non-null backing store plus a mutable sequence number starting at zero.
 */
package unnamed;

import java.util.Objects;

public final class ValueRef {
    public final BackingStore store;
    public       long sequence;

    public ValueRef(BackingStore store) {
        this.store = Objects.requireNonNull(store, "null reference");
    }
}
