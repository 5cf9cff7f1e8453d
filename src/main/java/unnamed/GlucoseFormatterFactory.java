package unnamed;

import com.torvodor.app.formatters.GlucoseFormatter;
import com.torvodor.app.types.GlucoseUnit;

/**
 * Formats glucose values in the user's unit.
 */
public final class GlucoseFormatterFactory implements Provider2<GlucoseFormatter> {
    public final AppModule module;
    public final Provider2<GlucoseUnit> unit;

    public GlucoseFormatterFactory(AppModule module, Provider2<GlucoseUnit> unit) {
        this.module = module;
        this.unit = unit;
    }

    @Override
    public GlucoseFormatter get() {
        return new GlucoseFormatter(unit);
    }
}
