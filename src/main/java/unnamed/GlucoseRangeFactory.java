package unnamed;

import org.apache.commons.lang3.Range;

/**
 * The user's glucose target range.
 */
public final class GlucoseRangeFactory implements Provider2<Range<Float>> {
    public final AppModule module;
    public final Provider2<DependencyHolder<Float>> low;
    public final Provider2<DependencyHolder<Float>> high;

    public GlucoseRangeFactory(AppModule module, Provider2<DependencyHolder<Float>> low, Provider2<DependencyHolder<Float>> high) {
        this.module = module;
        this.low = low;
        this.high = high;
    }

    @Override
    public Range<Float> get() {
        return Range.between(low.get().get(), high.get().get());
    }
}
