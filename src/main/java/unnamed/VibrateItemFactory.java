package unnamed;

/**
 * The vibration setting.
 */
public final class VibrateItemFactory implements Provider2<VibrateItem> {
    public final Provider2<DependencyHolder<Boolean>> option;

    public VibrateItemFactory(Provider2<DependencyHolder<Boolean>> option) {
        this.option = option;
    }

    @Override
    public VibrateItem get() {
        return new VibrateItem(option.get());
    }
}
