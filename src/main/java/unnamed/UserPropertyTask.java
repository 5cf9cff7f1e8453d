/*
 * Sends a profile record to the remote user property service, or logs an error and drops the
 * record when no service is connected.
 */
package unnamed;

import java.util.Objects;

public final class UserPropertyTask implements Runnable {
    public final UserPropertyService owner;
    public final ProfileRecord payload;
    public final boolean clearFilter;
    public final EventTarget filter;

    @Override
    public final void run() {
        UserPropertyService propertyService = this.owner;
        RemoteService data = propertyService.remoteService;
        if (data == null) {
            propertyService.host.getLogger()
                    .error.log("Discarding data. Failed to set user property");
            return;
        }

        // A null payload throws NullPointerException with the message "null reference" before
        // anything is sent.
        Objects.requireNonNull(payload, "null reference");
        // When clearFilter is true, null is sent in place of the filter.
        propertyService.sendUserProperty(data, this.clearFilter ? null : this.filter, payload);
        // This runs only after sendUserProperty returns normally, and never on the discard path.
        propertyService.afterServiceCall();
    }

    public UserPropertyTask(UserPropertyService owner, ProfileRecord payload, boolean clearFilter, EventTarget filter) {
        this.owner = owner;
        this.payload = payload;
        this.clearFilter = clearFilter;
        this.filter = filter;
    }
}
