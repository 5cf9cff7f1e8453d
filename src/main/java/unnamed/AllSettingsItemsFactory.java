/*
 * Builds the settings list by taking one item from each of eleven injected providers. The list is
 * assembled anew on each get(), so it holds whatever item instances the providers return at that
 * moment.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import javax.inject.Provider;

/**
 * Every setting the settings list shows, in order.
 */
public final class AllSettingsItemsFactory implements Provider<List<SettingsItem>> {
    public final SettingsModule module;
    public final Provider<GlucoseUnitItem> unit;
    public final Provider<TargetRangeItem> range;
    public final Provider<CarbItem> carbs;
    public final Provider<ScanSoundItem> sound;
    public final Provider<SoundEnabledItem> alarmSound;
    public final Provider<VibrateItem> vibrate;
    public final Provider<LedItem> led;
    public final Provider<MutedItem> overrideDnd;
    public final Provider<SnoozeItem> snooze;
    public final Provider<CalibrationItem> repeat;
    public final Provider<TrendEnabledItem> trend;

    public AllSettingsItemsFactory(SettingsModule module, Provider<GlucoseUnitItem> unit, Provider<TargetRangeItem> range, Provider<CarbItem> carbs, Provider<ScanSoundItem> sound, Provider<SoundEnabledItem> alarmSound, Provider<VibrateItem> vibrate, Provider<LedItem> led, Provider<MutedItem> overrideDnd, Provider<SnoozeItem> snooze, Provider<CalibrationItem> repeat, Provider<TrendEnabledItem> trend) {
        this.module = module;
        this.unit = unit;
        this.range = range;
        this.carbs = carbs;
        this.sound = sound;
        this.alarmSound = alarmSound;
        this.vibrate = vibrate;
        this.led = led;
        this.overrideDnd = overrideDnd;
        this.snooze = snooze;
        this.repeat = repeat;
        this.trend = trend;
    }

    @Override
    public List<SettingsItem> get() {
        // The argument order is the list order: glucose unit, target range, carbs, scan sound,
        // alarm sound, vibrate, LED, override DND, snooze, repeat, trend. Arrays.asList returns a
        // fixed-size list, so callers may replace entries, but adding or removing throws
        // UnsupportedOperationException.
        return Arrays.asList(unit.get(), range.get(), carbs.get(), sound.get(), alarmSound.get(), vibrate.get(), led.get(), overrideDnd.get(), snooze.get(), repeat.get(), trend.get());
    }
}
