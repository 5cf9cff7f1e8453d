/*
 * Builds the snooze setting item around the boolean holder from the injected provider, asking that
 * provider again on each get.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The snooze setting.
 */
public final class SnoozeItemFactory implements Provider<SnoozeItem> {
    public final Provider<DependencyHolder<Boolean>> option;

    public SnoozeItemFactory(Provider<DependencyHolder<Boolean>> option) {
        this.option = option;
    }

    @Override
    public SnoozeItem get() {
        return new SnoozeItem(option.get());
    }
}
