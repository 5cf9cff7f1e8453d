package unnamed;

/**
 * The alarm sound setting.
 */
public final class SoundEnabledItemFactory implements Provider2<SoundEnabledItem> {
    public final Provider2<DependencyHolder<Boolean>> option;

    public SoundEnabledItemFactory(Provider2<DependencyHolder<Boolean>> option) {
        this.option = option;
    }

    @Override
    public SoundEnabledItem get() {
        return new SoundEnabledItem(option.get());
    }
}
