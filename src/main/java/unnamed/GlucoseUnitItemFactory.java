/*
 * Creates a GlucoseUnitItem per get call.
 */
package unnamed;

import com.torvodor.app.types.GlucoseUnit;
import javax.inject.Provider;

/**
 * The glucose unit setting.
 */
public final class GlucoseUnitItemFactory implements Provider<GlucoseUnitItem> {
    public final Provider<DependencyHolder<GlucoseUnit>> unit;
    public final Provider<Boolean> setupComplete;
    public final Provider<GlucoseUnit> defaultUnit;

    public GlucoseUnitItemFactory(Provider<DependencyHolder<GlucoseUnit>> unit, Provider<Boolean> setupComplete, Provider<GlucoseUnit> defaultUnit) {
        this.unit = unit;
        this.setupComplete = setupComplete;
        this.defaultUnit = defaultUnit;
    }

    @Override
    public GlucoseUnitItem get() {
        // All three values are resolved at this moment. The setup flag in particular is a Boolean
        // snapshot, so an item built before setup ends keeps the old value.
        return new GlucoseUnitItem(unit.get(), setupComplete.get(), defaultUnit.get());
    }
}
