/*
 * A shared, stateless Supplier: each get builds a new IllegalStateException saying the confirmed
 * event report lacks the object.
 */
package unnamed;

import java.util.function.Supplier;

public final class MissingObjectSupplier implements Supplier<IllegalStateException> {
    public static final MissingObjectSupplier INSTANCE = new MissingObjectSupplier();

    @Override
    public IllegalStateException get() {
        return new IllegalStateException("The confirmed event report holds no such object");
    }
}
