package unnamed;

/**
 * The web service's reminder endpoints (Retrofit); the app declares none it calls yet.
 */
public interface ReminderApi {
}
