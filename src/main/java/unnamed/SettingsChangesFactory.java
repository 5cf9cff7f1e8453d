package unnamed;

import com.torvodor.app.types.CarbohydrateUnit;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.types.ScanSound;

/**
 * Resets the user's settings (glucose, carbohydrate, scan and alarm settings) to their defaults.
 */
public final class SettingsChangesFactory implements Provider2<SettingsChanges> {
    public final SettingsModule module;
    public final Provider2<DependencyHolder<GlucoseUnit>> glucoseUnit;
    public final Provider2<DependencyHolder<Float>> low;
    public final Provider2<DependencyHolder<Float>> high;
    public final Provider2<DependencyHolder<CarbohydrateUnit>> carbUnit;
    public final Provider2<DependencyHolder<ScanSound>> scanSound;
    public final Provider2<DependencyHolder<Boolean>> sound;
    public final Provider2<DependencyHolder<Boolean>> vibrate;
    public final Provider2<DependencyHolder<Boolean>> led;
    public final Provider2<DependencyHolder<Boolean>> overrideDnd;
    public final Provider2<DependencyHolder<Boolean>> snooze;
    public final Provider2<DependencyHolder<Boolean>> repeat;
    public final Provider2<DependencyHolder<Boolean>> trend;

    public SettingsChangesFactory(SettingsModule module, Provider2<DependencyHolder<GlucoseUnit>> glucoseUnit, Provider2<DependencyHolder<Float>> low, Provider2<DependencyHolder<Float>> high, Provider2<DependencyHolder<CarbohydrateUnit>> carbUnit, Provider2<DependencyHolder<ScanSound>> scanSound, Provider2<DependencyHolder<Boolean>> sound, Provider2<DependencyHolder<Boolean>> vibrate, Provider2<DependencyHolder<Boolean>> led, Provider2<DependencyHolder<Boolean>> overrideDnd, Provider2<DependencyHolder<Boolean>> snooze, Provider2<DependencyHolder<Boolean>> repeat, Provider2<DependencyHolder<Boolean>> trend) {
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
    public SettingsChanges get() {
        return new SettingsChanges(glucoseUnit.get(), low.get(), high.get(), carbUnit.get(), scanSound.get(), sound.get(), vibrate.get(), led.get(), overrideDnd.get(), snooze.get(), repeat.get(), trend.get());
    }
}
