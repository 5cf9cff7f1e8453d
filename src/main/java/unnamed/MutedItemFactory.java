/*
 * Each get builds a new MutedItem around the boolean option and asks the option provider afresh
 * every time.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The Do Not Disturb override setting.
 */
public final class MutedItemFactory implements Provider<MutedItem> {
    public final Provider<DependencyHolder<Boolean>> option;

    public MutedItemFactory(Provider<DependencyHolder<Boolean>> option) {
        this.option = option;
    }

    @Override
    public MutedItem get() {
        return new MutedItem(option.get());
    }
}
