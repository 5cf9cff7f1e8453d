package unnamed;

import com.torvodor.app.types.GlucoseUnit;

/**
 * The glucose unit setting.
 */
public final class GlucoseUnitItemFactory implements Provider2<GlucoseUnitItem> {
    public final Provider2<DependencyHolder<GlucoseUnit>> unit;
    public final Provider2<Boolean> setupComplete;
    public final Provider2<GlucoseUnit> defaultUnit;

    public GlucoseUnitItemFactory(Provider2<DependencyHolder<GlucoseUnit>> unit, Provider2<Boolean> setupComplete, Provider2<GlucoseUnit> defaultUnit) {
        this.unit = unit;
        this.setupComplete = setupComplete;
        this.defaultUnit = defaultUnit;
    }

    @Override
    public GlucoseUnitItem get() {
        return new GlucoseUnitItem(unit.get(), setupComplete.get(), defaultUnit.get());
    }
}
