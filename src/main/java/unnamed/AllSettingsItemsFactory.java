package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * Every setting the settings list shows, in order.
 */
public final class AllSettingsItemsFactory implements Provider2<List<SettingsItem>> {
    public final SettingsModule module;
    public final Provider2<GlucoseUnitItem> unit;
    public final Provider2<TargetRangeItem> range;
    public final Provider2<CarbItem> carbs;
    public final Provider2<ScanSoundItem> sound;
    public final Provider2<SoundEnabledItem> alarmSound;
    public final Provider2<VibrateItem> vibrate;
    public final Provider2<LedItem> led;
    public final Provider2<MutedItem> overrideDnd;
    public final Provider2<SnoozeItem> snooze;
    public final Provider2<CalibrationItem> repeat;
    public final Provider2<TrendEnabledItem> trend;

    public AllSettingsItemsFactory(SettingsModule module, Provider2<GlucoseUnitItem> unit, Provider2<TargetRangeItem> range, Provider2<CarbItem> carbs, Provider2<ScanSoundItem> sound, Provider2<SoundEnabledItem> alarmSound, Provider2<VibrateItem> vibrate, Provider2<LedItem> led, Provider2<MutedItem> overrideDnd, Provider2<SnoozeItem> snooze, Provider2<CalibrationItem> repeat, Provider2<TrendEnabledItem> trend) {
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
        return Arrays.asList(unit.get(), range.get(), carbs.get(), sound.get(), alarmSound.get(), vibrate.get(), led.get(), overrideDnd.get(), snooze.get(), repeat.get(), trend.get());
    }
}
