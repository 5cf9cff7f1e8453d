/*
 * Sets the user id on the app's user id tracker. With no session id it calls setUserId with a null
 * second argument. Otherwise it checks the tracker's state and then replaces currentUserId while
 * holding the tracker's lock.
 */
package unnamed;

public final class UserIdUpdateTask implements Runnable {
    public final ApplicationHolder owner;
    public final String sessionId;
    public final String userId;
    public final String propertyName;
    public final long timestamp;

    @Override
    public final void run() {
        if (sessionId == null) {
            owner.app.services.getUserIdTracker().setUserId(this.userId, null);
            // Returning here skips checkState and the synchronized write.
            return;
        }
        UserIdTracker tracker = owner.app.services.getUserIdTracker();
        String newUserId = this.userId;
        tracker.checkState();
        // The write is made under the tracker's monitor, so code synchronized on the tracker sees
        // a consistent id.
        synchronized (tracker) {
            String current = tracker.currentUserId;
            if (current != null) {
                current.equals(newUserId);
            }
            tracker.currentUserId = newUserId;
        }
    }

    public UserIdUpdateTask(ApplicationHolder owner, String sessionId, String userId, String propertyName, long timestamp) {
        this.owner = owner;
        this.sessionId = sessionId;
        this.userId = userId;
        this.propertyName = propertyName;
        this.timestamp = timestamp;
    }
}
