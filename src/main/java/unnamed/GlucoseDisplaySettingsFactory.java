package unnamed;

import com.torvodor.app.types.GlucoseUnit;

/**
 * How glucose values are shown: unit and target range.
 */
public final class GlucoseDisplaySettingsFactory implements Provider2<GlucoseDisplaySettings> {
    public final Provider2<GlucoseUnit> unit;
    public final Provider2<DependencyHolder<Float>> low;
    public final Provider2<DependencyHolder<Float>> high;

    public GlucoseDisplaySettingsFactory(Provider2<GlucoseUnit> unit, Provider2<DependencyHolder<Float>> low, Provider2<DependencyHolder<Float>> high) {
        this.unit = unit;
        this.low = low;
        this.high = high;
    }

    @Override
    public GlucoseDisplaySettings get() {
        return new GlucoseDisplaySettings(unit, low.get(), high.get());
    }
}
