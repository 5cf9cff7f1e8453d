/*
 * Records the key as true with the owner, then sends a request holding a new, empty
 * AtomicReference to the component's handler.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class CompletionTask implements Runnable {
    public final ComponentHolder owner;
    public final long key;

    @Override public final void run() {
        owner.record(key, true);
        owner.component.getHandler().request(new AtomicReference<>());
    }

    public CompletionTask(ComponentHolder owner, long key) {
        this.owner = owner;
        this.key = key;
    }
}
