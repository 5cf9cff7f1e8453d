/*
 * Builds a Range of the low and high target values on each get call.
 */
package unnamed;

import org.apache.commons.lang3.Range;
import javax.inject.Provider;

/**
 * The user's glucose target range.
 */
public final class GlucoseRangeFactory implements Provider<Range<Float>> {
    public final AppModule module;
    public final Provider<DependencyHolder<Float>> low;
    public final Provider<DependencyHolder<Float>> high;

    public GlucoseRangeFactory(AppModule module, Provider<DependencyHolder<Float>> low, Provider<DependencyHolder<Float>> high) {
        this.module = module;
        this.low = low;
        this.high = high;
    }

    @Override
    public Range<Float> get() {
        // Both bounds are read once, so the range is a snapshot. Range.between orders its
        // arguments: 70 and 180 give 70..180, and a stored low of 200 with a high of 150 still
        // yields 150..200.
        return Range.between(low.get().get(), high.get().get());
    }
}
