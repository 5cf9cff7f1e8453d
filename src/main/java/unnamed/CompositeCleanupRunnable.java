package unnamed;

/**
 * Discards partially collected composite data and logs an error if any part is still pending.
 */
public final class CompositeCleanupRunnable implements Runnable {
    public final CompositeDataParser owner;

    public CompositeCleanupRunnable(CompositeDataParser owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Clears all three parts together so stale pieces never mix into a later composite. When
        // nothing is pending, it does nothing.
        if (owner.firstPart != null || owner.secondPart != null || owner.thirdPart != null) {
            owner.firstPart = null;
            owner.secondPart = null;
            owner.thirdPart = null;
            Logger.tag(CompositeDataParser.TAG).error("ERROR: incomplete composite data");
        }
    }
}
