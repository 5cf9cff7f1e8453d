package unnamed;

import android.os.SystemClock;

/**
 * A wall-clock time and the elapsed realtime taken together, so that later wall times can be
 * projected from elapsed realtime alone.
 */
public final class ClockSnapshot {
    public final long wallClockMillis;
    public final long elapsedRealtimeMillis;

    public ClockSnapshot(long wallClockMillis) {
        this.wallClockMillis = wallClockMillis;
        this.elapsedRealtimeMillis = SystemClock.elapsedRealtime();
    }
}
