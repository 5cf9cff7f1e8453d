/*
 * Builds a new VibrateItem on each get, around the Boolean holder that the option provider returns
 * at that moment.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The vibration setting.
 */
public final class VibrateItemFactory implements Provider<VibrateItem> {
    public final Provider<DependencyHolder<Boolean>> option;

    public VibrateItemFactory(Provider<DependencyHolder<Boolean>> option) {
        this.option = option;
    }

    @Override
    public VibrateItem get() {
        return new VibrateItem(option.get());
    }
}
