/*
 * Reads the speech setting stored under "KEY_TEXT_TO_SPEECH_V2" as a TextToSpeechEnable value,
 * with OFF as the default. The EnumPreference turns the stored name back into a constant by
 * looking it up among TextToSpeechEnable.values(), and the PreferenceHolder wraps the result.
 */
package unnamed;

import com.torvodor.app.types.TextToSpeechEnable;
import javax.inject.Provider;

/**
 * Whether scan results are read aloud.
 */
public final class SpeechEnabledPreferenceFactory implements Provider<DependencyHolder<TextToSpeechEnable>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public SpeechEnabledPreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<TextToSpeechEnable> get() {
        return new PreferenceHolder<>(store.get().getObject("KEY_TEXT_TO_SPEECH_V2", TextToSpeechEnable.OFF, new EnumPreference<>(value -> FoodTypeResources.findEnumByName(value, TextToSpeechEnable.values()))));
    }
}
