/*
 * Builds a LedItem around the holder that the option provider supplies, and makes a new one on
 * each get.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The notification light setting.
 */
public final class LedItemFactory implements Provider<LedItem> {
    public final Provider<DependencyHolder<Boolean>> option;

    public LedItemFactory(Provider<DependencyHolder<Boolean>> option) {
        this.option = option;
    }

    @Override
    public LedItem get() {
        return new LedItem(option.get());
    }
}
