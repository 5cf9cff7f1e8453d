package unnamed;

/**
 * The Do Not Disturb override setting.
 */
public final class MutedItemFactory implements Provider2<MutedItem> {
    public final Provider2<DependencyHolder<Boolean>> option;

    public MutedItemFactory(Provider2<DependencyHolder<Boolean>> option) {
        this.option = option;
    }

    @Override
    public MutedItem get() {
        return new MutedItem(option.get());
    }
}
