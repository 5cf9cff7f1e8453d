package unnamed;

import org.joda.time.Duration;

/**
 * A service for measuring elapsed time.
 */
public interface Stopwatch {
    void start();

    /**
     * Returns the time elapsed since the last call to start.
     */
    Duration getElapsed();
}
