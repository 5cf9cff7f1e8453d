/*
 * Measures elapsed time from System.nanoTime, which is monotonic and unaffected by wall-clock
 * changes. start records the origin, and getElapsed returns the difference truncated to whole
 * milliseconds. Before start is called, the origin is 0 and the result has no meaning, because
 * nanoTime's origin is arbitrary.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import org.joda.time.Duration;

/**
 * A stopwatch implementation based on the high-precision (nano-resolution) system timer.
 *
 * @see System#nanoTime()
 */
public class NanoStopwatch implements Stopwatch {

    public long startTimeNanos = 0;

    /**
     * The module argument is accepted and not used.
     */
    public NanoStopwatch(AppModuleBase appModule) {
    }

    @Override
    public void start() {
        startTimeNanos = System.nanoTime();
    }

    @Override
    public Duration getElapsed() {
        long currentTimeNanos = System.nanoTime();
        long elapsedTimeNanos = currentTimeNanos - startTimeNanos;
        // toMillis truncates, so 1,999,999 ns gives 1 ms.
        return Duration.millis(TimeUnit.NANOSECONDS.toMillis(elapsedTimeNanos));
    }
}
