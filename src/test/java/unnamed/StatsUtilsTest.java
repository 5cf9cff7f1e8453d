package unnamed;

import static org.junit.Assert.assertArrayEquals;

import com.torvodor.app.types.GlucoseUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import io.reactivex.rxjava3.core.Observable;

import org.joda.time.DateTime;
import org.junit.Test;

public class StatsUtilsTest {

    /** Time in target: each range's share of the readings, bounds inclusive as labelled. */
    @Test
    public void sharesReadingsOutToTheFiveRangesAroundTheTargets() {
        GlucoseDisplaySettings settings = new GlucoseDisplaySettings(() -> GlucoseUnit.MG_PER_DECILITER, new Target(80f), new Target(160f));
        List<HistoricReading<DateTime>> readings = new ArrayList<>();
        for (double value : new double[] {40, 53.6, 54, 79.4, 80, 160, 160.4, 161, 250, 251}) {
            DateTime time = new DateTime(2024, 1, 1, 12, 0);
            readings.add(new HistoricReading<>(0, 0, null, time, time, TimeZone.getDefault(), value, 0, true));
        }
        // 53.6 rounds to 54 and 160.4 to 160; 250 is the top of the fourth range.
        assertArrayEquals(new int[] {10, 30, 30, 20, 10}, StatsUtils.countInRanges(settings, readings));
    }

    /** A target preference that is set to one value. */
    private static final class Target implements DependencyHolder<Float> {
        private final Float value;

        Target(Float value) {
            this.value = value;
        }

        public boolean isSet() { return true; }

        public Float get() { return value; }

        public void set(Float value) { }

        public void clear() { }

        public Observable<Float> observe() { return Observable.just(value); }
    }
}
