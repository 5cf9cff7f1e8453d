package unnamed;

/**
 * A typed preference handed out by KeyValueStore (implemented by RxPreference).
 */
public interface BooleanPreference<T> extends StoredPreference<T> {
}
