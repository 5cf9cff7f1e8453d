package unnamed;

/**
 * The alarm trend setting.
 */
public final class TrendEnabledItemFactory implements Provider2<TrendEnabledItem> {
    public final Provider2<DependencyHolder<Boolean>> option;

    public TrendEnabledItemFactory(Provider2<DependencyHolder<Boolean>> option) {
        this.option = option;
    }

    @Override
    public TrendEnabledItem get() {
        return new TrendEnabledItem(option.get());
    }
}
