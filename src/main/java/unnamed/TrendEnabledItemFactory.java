/*
 * Builds a new TrendEnabledItem on each get, around the Boolean holder that the option provider
 * returns at that moment.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The alarm trend setting.
 */
public final class TrendEnabledItemFactory implements Provider<TrendEnabledItem> {
    public final Provider<DependencyHolder<Boolean>> option;

    public TrendEnabledItemFactory(Provider<DependencyHolder<Boolean>> option) {
        this.option = option;
    }

    @Override
    public TrendEnabledItem get() {
        return new TrendEnabledItem(option.get());
    }
}
