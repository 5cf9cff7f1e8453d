/*
 * Reads the glucose unit and the two target bounds on demand rather than storing their values.
 */
package unnamed;

import com.torvodor.app.types.GlucoseUnit;
import javax.inject.Provider;

/**
 * How glucose is shown: the user's unit and target range (mg/dL).
 */
public final class GlucoseDisplaySettings {
    public final Provider<GlucoseUnit> unit;
    public final DependencyHolder<Float> low;
    public final DependencyHolder<Float> high;

    public GlucoseDisplaySettings(Provider<GlucoseUnit> unit, DependencyHolder<Float> low, DependencyHolder<Float> high) {
        this.unit = unit;
        this.low = low;
        this.high = high;
    }

    /**
     * Asks the provider each time, so the result follows whatever unit it supplies at the moment
     * of the call.
     */
    public GlucoseUnit getUnit() {
        return unit.get();
    }

    /**
     * Reads the holder on every call; nothing is cached here.
     */
    public float lowTarget() {
        return low.get();
    }

    public float highTarget() {
        return high.get();
    }
}
