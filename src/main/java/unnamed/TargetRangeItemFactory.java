package unnamed;

/**
 * The target range setting.
 */
public final class TargetRangeItemFactory implements Provider2<TargetRangeItem> {
    public final Provider2<CurrentGlucoseUnit> unit;
    public final Provider2<DependencyHolder<Float>> low;
    public final Provider2<DependencyHolder<Float>> high;

    public TargetRangeItemFactory(Provider2<CurrentGlucoseUnit> unit, Provider2<DependencyHolder<Float>> low, Provider2<DependencyHolder<Float>> high) {
        this.unit = unit;
        this.low = low;
        this.high = high;
    }

    @Override
    public TargetRangeItem get() {
        return new TargetRangeItem(unit.get(), low.get(), high.get());
    }
}
