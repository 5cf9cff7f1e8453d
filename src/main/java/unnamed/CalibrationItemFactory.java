package unnamed;

/**
 * The alarm repeat setting.
 */
public final class CalibrationItemFactory implements Provider2<CalibrationItem> {
    public final Provider2<DependencyHolder<Boolean>> option;

    public CalibrationItemFactory(Provider2<DependencyHolder<Boolean>> option) {
        this.option = option;
    }

    @Override
    public CalibrationItem get() {
        return new CalibrationItem(option.get());
    }
}
