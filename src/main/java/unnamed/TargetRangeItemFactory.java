/*
 * Each get resolves the current glucose unit and the low and high target holders from their
 * providers and builds a new TargetRangeItem from them.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The target range setting.
 */
public final class TargetRangeItemFactory implements Provider<TargetRangeItem> {
    public final Provider<CurrentGlucoseUnit> unit;
    public final Provider<DependencyHolder<Float>> low;
    public final Provider<DependencyHolder<Float>> high;

    public TargetRangeItemFactory(Provider<CurrentGlucoseUnit> unit, Provider<DependencyHolder<Float>> low, Provider<DependencyHolder<Float>> high) {
        this.unit = unit;
        this.low = low;
        this.high = high;
    }

    @Override
    public TargetRangeItem get() {
        // The providers are asked anew on every call, not once at construction.
        return new TargetRangeItem(unit.get(), low.get(), high.get());
    }
}
