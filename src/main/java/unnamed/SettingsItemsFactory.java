/*
 * Gathers the setup settings for the DI graph: each get call asks the five item providers in turn
 * and returns their items together as one list.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import javax.inject.Provider;

/**
 * The settings the setup asks for, in order.
 */
public final class SettingsItemsFactory implements Provider<List<SettingsItem>> {
    public final SettingsModule module;
    public final Provider<GlucoseUnitItem> unit;
    public final Provider<TargetRangeItem> range;
    public final Provider<CarbItem> carbs;
    public final Provider<ScanSoundItem> sound;
    public final Provider<SpeechItem> speech;

    public SettingsItemsFactory(SettingsModule module, Provider<GlucoseUnitItem> unit, Provider<TargetRangeItem> range, Provider<CarbItem> carbs, Provider<ScanSoundItem> sound, Provider<SpeechItem> speech) {
        this.module = module;
        this.unit = unit;
        this.range = range;
        this.carbs = carbs;
        this.sound = sound;
        this.speech = speech;
    }

    @Override
    public List<SettingsItem> get() {
        // The list order is the order the setup asks for: unit, target range, carbs, scan sound,
        // then speech. Arrays.asList gives a fixed-size list, so callers cannot add or remove
        // items.
        return Arrays.asList(unit.get(), range.get(), carbs.get(), sound.get(), speech.get());
    }
}
