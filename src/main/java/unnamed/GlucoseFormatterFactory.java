/*
 * Creates a new GlucoseFormatter per get call.
 */
package unnamed;

import com.torvodor.app.formatters.GlucoseFormatter;
import com.torvodor.app.types.GlucoseUnit;
import javax.inject.Provider;

/**
 * Formats glucose values in the user's unit.
 */
public final class GlucoseFormatterFactory implements Provider<GlucoseFormatter> {
    public final AppModule module;
    public final Provider<GlucoseUnit> unit;

    public GlucoseFormatterFactory(AppModule module, Provider<GlucoseUnit> unit) {
        this.module = module;
        this.unit = unit;
    }

    @Override
    public GlucoseFormatter get() {
        // Passes the provider rather than a unit value, so the formatter can read the unit when it
        // formats instead of when it was built.
        return new GlucoseFormatter(unit);
    }
}
