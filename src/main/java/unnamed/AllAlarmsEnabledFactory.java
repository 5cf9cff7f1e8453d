/*
 * Decides whether the setup is complete by checking the set state of three settings holders:
 * glucose unit, carbohydrate unit and scan sound. The holders come from injected providers and are
 * fetched when get() runs, not at construction, so the answer follows the settings as they stand
 * at each call.
 */
package unnamed;

import com.torvodor.app.types.CarbohydrateUnit;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.types.ScanSound;
import javax.inject.Provider;

/**
 * Whether the user's setup is complete: the settings the setup asks for (glucose unit, carbohydrate unit, scan sound) are chosen.
 */
public final class AllAlarmsEnabledFactory implements Provider<Boolean> {
    public final SettingsModule module;
    /**
     * Each field is a Provider rather than a holder, so the holder is looked up again on every
     * get().
     */
    public final Provider<DependencyHolder<GlucoseUnit>> glucoseUnit;
    public final Provider<DependencyHolder<Float>> low;
    public final Provider<DependencyHolder<Float>> high;
    public final Provider<DependencyHolder<CarbohydrateUnit>> carbUnit;
    public final Provider<DependencyHolder<ScanSound>> scanSound;
    public final Provider<DependencyHolder<Boolean>> sound;
    public final Provider<DependencyHolder<Boolean>> vibrate;
    public final Provider<DependencyHolder<Boolean>> led;
    public final Provider<DependencyHolder<Boolean>> overrideDnd;
    public final Provider<DependencyHolder<Boolean>> snooze;
    public final Provider<DependencyHolder<Boolean>> repeat;
    public final Provider<DependencyHolder<Boolean>> trend;

    public AllAlarmsEnabledFactory(SettingsModule module, Provider<DependencyHolder<GlucoseUnit>> glucoseUnit, Provider<DependencyHolder<Float>> low, Provider<DependencyHolder<Float>> high, Provider<DependencyHolder<CarbohydrateUnit>> carbUnit, Provider<DependencyHolder<ScanSound>> scanSound, Provider<DependencyHolder<Boolean>> sound, Provider<DependencyHolder<Boolean>> vibrate, Provider<DependencyHolder<Boolean>> led, Provider<DependencyHolder<Boolean>> overrideDnd, Provider<DependencyHolder<Boolean>> snooze, Provider<DependencyHolder<Boolean>> repeat, Provider<DependencyHolder<Boolean>> trend) {
        this.module = module;
        this.glucoseUnit = glucoseUnit;
        this.low = low;
        this.high = high;
        this.carbUnit = carbUnit;
        this.scanSound = scanSound;
        this.sound = sound;
        this.vibrate = vibrate;
        this.led = led;
        this.overrideDnd = overrideDnd;
        this.snooze = snooze;
        this.repeat = repeat;
        this.trend = trend;
    }

    @Override
    public Boolean get() {
        // The && chain stops at the first unset holder, so later providers are not called. For
        // example, with the glucose unit chosen but no carbohydrate unit, the result is false and
        // the scan sound provider is never asked. Only when all three report isSet() does the
        // result become true.
        return glucoseUnit.get().isSet() && carbUnit.get().isSet() && scanSound.get().isSet();
    }
}
