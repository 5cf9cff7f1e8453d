/*
 * Returns whatever the wrapped provider gives. get() keeps nothing itself, so any one-per-app
 * behaviour comes from that provider.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The reminder endpoints, one for the app.
 */
public final class ScopedReminderApiFactory implements Provider<ReminderApi> {
    public final NetworkModule module;
    public final Provider<ReminderApi> api;

    public ScopedReminderApiFactory(NetworkModule module, Provider<ReminderApi> api) {
        this.module = module;
        this.api = api;
    }

    @Override
    public ReminderApi get() {
        return api.get();
    }
}
