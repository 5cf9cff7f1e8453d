package unnamed;

/**
 * The snooze setting.
 */
public final class SnoozeItemFactory implements Provider2<SnoozeItem> {
    public final Provider2<DependencyHolder<Boolean>> option;

    public SnoozeItemFactory(Provider2<DependencyHolder<Boolean>> option) {
        this.option = option;
    }

    @Override
    public SnoozeItem get() {
        return new SnoozeItem(option.get());
    }
}
