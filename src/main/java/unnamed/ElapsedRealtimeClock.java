/*
 * Time source backed by SystemClock.elapsedRealtime: milliseconds since boot, including sleep, and
 * unaffected by wall-clock changes.
 */
package unnamed;

import android.os.SystemClock;

public final class ElapsedRealtimeClock implements TimeSource {
    public static final ElapsedRealtimeClock INSTANCE = new ElapsedRealtimeClock();

    @Override
    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
