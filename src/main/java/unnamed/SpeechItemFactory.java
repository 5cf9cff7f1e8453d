/*
 * Each get builds a new SpeechItem, handing it whatever holder of the text-to-speech flag the
 * injected provider supplies at that moment.
 */
package unnamed;

import com.torvodor.app.types.TextToSpeechEnable;
import javax.inject.Provider;

/**
 * The read-aloud setting.
 */
public final class SpeechItemFactory implements Provider<SpeechItem> {
    public final Provider<DependencyHolder<TextToSpeechEnable>> speech;

    public SpeechItemFactory(Provider<DependencyHolder<TextToSpeechEnable>> speech) {
        this.speech = speech;
    }

    @Override
    public SpeechItem get() {
        return new SpeechItem(speech.get());
    }
}
