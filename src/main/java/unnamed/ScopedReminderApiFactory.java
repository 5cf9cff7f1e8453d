package unnamed;

/**
 * The reminder endpoints, one for the app.
 */
public final class ScopedReminderApiFactory implements Provider2<ReminderApi> {
    public final NetworkModule module;
    public final Provider2<ReminderApi> api;

    public ScopedReminderApiFactory(NetworkModule module, Provider2<ReminderApi> api) {
        this.module = module;
        this.api = api;
    }

    @Override
    public ReminderApi get() {
        return api.get();
    }
}
