/*
 * Builds a GlucoseDisplaySettings on each get call.
 */
package unnamed;

import com.torvodor.app.types.GlucoseUnit;
import javax.inject.Provider;

/**
 * How glucose values are shown: unit and target range.
 */
public final class GlucoseDisplaySettingsFactory implements Provider<GlucoseDisplaySettings> {
    public final Provider<GlucoseUnit> unit;
    public final Provider<DependencyHolder<Float>> low;
    public final Provider<DependencyHolder<Float>> high;

    public GlucoseDisplaySettingsFactory(Provider<GlucoseUnit> unit, Provider<DependencyHolder<Float>> low, Provider<DependencyHolder<Float>> high) {
        this.unit = unit;
        this.low = low;
        this.high = high;
    }

    @Override
    public GlucoseDisplaySettings get() {
        // The low and high holders are resolved now, but the unit provider itself is passed on, so
        // the settings look the unit up each time getUnit runs.
        return new GlucoseDisplaySettings(unit, low.get(), high.get());
    }
}
