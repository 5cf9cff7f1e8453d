package unnamed;

/**
 * A preference of the key-value store: a key with a default, read as its stored or default value.
 */
public interface StoredPreference<T> {
    T get();
}
