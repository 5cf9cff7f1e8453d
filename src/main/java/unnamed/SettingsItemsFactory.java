package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * The settings the setup asks for, in order.
 */
public final class SettingsItemsFactory implements Provider2<List<SettingsItem>> {
    public final SettingsModule module;
    public final Provider2<GlucoseUnitItem> unit;
    public final Provider2<TargetRangeItem> range;
    public final Provider2<CarbItem> carbs;
    public final Provider2<ScanSoundItem> sound;
    public final Provider2<SpeechItem> speech;

    public SettingsItemsFactory(SettingsModule module, Provider2<GlucoseUnitItem> unit, Provider2<TargetRangeItem> range, Provider2<CarbItem> carbs, Provider2<ScanSoundItem> sound, Provider2<SpeechItem> speech) {
        this.module = module;
        this.unit = unit;
        this.range = range;
        this.carbs = carbs;
        this.sound = sound;
        this.speech = speech;
    }

    @Override
    public List<SettingsItem> get() {
        return Arrays.asList(unit.get(), range.get(), carbs.get(), sound.get(), speech.get());
    }
}
