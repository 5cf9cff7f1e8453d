package unnamed;

/**
 * The notification light setting.
 */
public final class LedItemFactory implements Provider2<LedItem> {
    public final Provider2<DependencyHolder<Boolean>> option;

    public LedItemFactory(Provider2<DependencyHolder<Boolean>> option) {
        this.option = option;
    }

    @Override
    public LedItem get() {
        return new LedItem(option.get());
    }
}
