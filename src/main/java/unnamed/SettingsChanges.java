package unnamed;

import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Resets the user's settings to their defaults (a new user, a sign-out): the glucose unit, the
 * target range, the carbohydrate unit, the scan sound and the alarm options are forgotten.
 */
public final class SettingsChanges implements ValueProvider<Unit>, Function0<Unit> {
    public final List<DependencyHolder<?>> settings;

    public SettingsChanges(DependencyHolder<?>... settings) {
        this.settings = Arrays.asList(settings);
    }

    @Override
    public Unit provide() {
        for (DependencyHolder<?> setting : settings) {
            setting.clear();
        }
        return Unit.INSTANCE;
    }

    @Override
    public Unit invoke() {
        return provide();
    }
}
