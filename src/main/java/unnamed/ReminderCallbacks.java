package unnamed;

/**
 * What the reminder list adapter calls back into; the reminder list screen implements it.
 */
public interface ReminderCallbacks {
}
