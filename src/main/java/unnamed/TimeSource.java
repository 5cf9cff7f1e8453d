package unnamed;

/**
 * Monotonic time in milliseconds.
 */
public interface TimeSource {
    long elapsedRealtime();
}
