package unnamed;

import com.renrorix.flashglucose.sensorabstractionservice.DatabaseCorruptException;
import com.renrorix.flashglucose.sensorabstractionservice.database.RecordCorruptException;
import com.renrorix.flashglucose.sensorabstractionservice.database.SensorEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.SensorSelectionRangeEntity;

import java.util.List;
import java.util.Map;

/**
 * The selection ranges of one sensor. A UTC timestamp is selected when it lies in one of them,
 * from its start up to (not including) its end.
 */
public final class TimeShift {
    private final long[] starts;
    private final long[] ends;

    private TimeShift(long[] starts, long[] ends) {
        this.starts = starts;
        this.ends = ends;
    }

    public static TimeShift zoneOf(List<SensorSelectionRangeEntity> ranges) {
        long[] starts = new long[ranges.size()];
        long[] ends = new long[ranges.size()];
        for (int i = 0; i < ranges.size(); i++) {
            starts[i] = ranges.get(i).getStartTimestampUTC();
            ends[i] = ranges.get(i).getEndTimestampUTC();
        }
        return new TimeShift(starts, ends);
    }

    public static boolean applyShift(TimeShift ranges, long timestampUTC) {
        for (int i = 0; i < ranges.starts.length; i++) {
            if (ranges.starts[i] <= timestampUTC && timestampUTC < ranges.ends[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * The ranges of the sensor, read once per sensor into the given cache.
     */
    public static TimeShift rangesOf(ReadingRepository repository, SensorEntity sensor, Map<SensorEntity, TimeShift> cache) {
        TimeShift ranges = cache.get(sensor);
        if (ranges == null) {
            try {
                ranges = zoneOf(repository.getSelectionRanges(sensor));
            } catch (RecordCorruptException e) {
                throw new DatabaseCorruptException(e);
            }
            cache.put(sensor, ranges);
        }
        return ranges;
    }
}
