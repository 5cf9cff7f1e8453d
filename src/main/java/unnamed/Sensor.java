/*
 * Carries one stored sensor's identity, owner, start times and wear settings, and derives its
 * warm-up end and expiry from startDate. Equality needs both id and serialNumber to match, while
 * the hash uses serialNumber alone, so equal sensors land in the same hash bucket.
 */
package unnamed;

import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * A stored sensor as the sensor abstraction service hands it out. T is the time adapter's type.
 */
public class Sensor<T> implements java.io.Serializable {
    public final int id;
    public final long encodedSensorId;
    public final UserRecord user;
    public final String serialNumber;
    public final byte[] patchInfo;
    public final T startTime;
    public final T localStartTime;
    public final TimeZone timeZone;
    public final Date startDate;
    public final boolean streamingEnabled;
    public final int warmupMinutes;
    public final int wearMinutes;
    public final boolean ended;
    public final int family;
    public boolean dateOverridden;

    public Sensor(int id, long encodedSensorId, UserRecord user, String serialNumber, byte[] patchInfo, T startTime,
                  T localStartTime, TimeZone timeZone, Date startDate, boolean streamingEnabled, int warmupMinutes,
                  int wearMinutes, boolean ended, int family) {
        this.id = id;
        this.encodedSensorId = encodedSensorId;
        this.user = user;
        this.serialNumber = serialNumber;
        this.patchInfo = patchInfo;
        this.startTime = startTime;
        this.localStartTime = localStartTime;
        this.timeZone = timeZone;
        this.startDate = startDate;
        this.streamingEnabled = streamingEnabled;
        this.warmupMinutes = warmupMinutes;
        this.wearMinutes = wearMinutes;
        this.ended = ended;
        this.family = family;
    }

    /** The same stored sensor: same record and serial number. */
    @Override
    public boolean equals(Object o) {
        // Throws NullPointerException if this sensor's serialNumber is null. Two records with the
        // same serial but different ids are not equal.
        return o instanceof Sensor && ((Sensor<?>) o).id == id && serialNumber.equals(((Sensor<?>) o).serialNumber);
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals, because equal sensors always share a serial number. Also
        // throws on a null serial.
        return serialNumber.hashCode();
    }

    public Date getWarmupEndTime() {
        // Warm-up ends warmupMinutes after startDate: with a 60-minute warm-up, a sensor started
        // at 10:00 is ready at 11:00.
        return new Date(startDate.getTime() + TimeUnit.MINUTES.toMillis(warmupMinutes));
    }

    public Date getExpirationTime() {
        // Expiry also counts from startDate, so the warm-up lies inside the wear time: 20160 wear
        // minutes gives an expiry 14 days after the start.
        return new Date(startDate.getTime() + TimeUnit.MINUTES.toMillis(wearMinutes));
    }
}
