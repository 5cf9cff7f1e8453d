/*
 * Supplies a CalibrationItem built around the boolean holder that the option provider returns.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The alarm repeat setting.
 */
public final class CalibrationItemFactory implements Provider<CalibrationItem> {
    public final Provider<DependencyHolder<Boolean>> option;

    public CalibrationItemFactory(Provider<DependencyHolder<Boolean>> option) {
        this.option = option;
    }

    @Override
    public CalibrationItem get() {
        // Each get builds a new item over the provider's current holder.
        return new CalibrationItem(option.get());
    }
}
