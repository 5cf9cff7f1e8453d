/*
 * Builds the alarm sound setting item around the boolean holder from the injected provider. Each
 * get asks the provider again and makes a new item.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The alarm sound setting.
 */
public final class SoundEnabledItemFactory implements Provider<SoundEnabledItem> {
    public final Provider<DependencyHolder<Boolean>> option;

    public SoundEnabledItemFactory(Provider<DependencyHolder<Boolean>> option) {
        this.option = option;
    }

    @Override
    public SoundEnabledItem get() {
        return new SoundEnabledItem(option.get());
    }
}
