package unnamed;

import com.torvodor.app.types.TextToSpeechEnable;

/**
 * The read-aloud setting.
 */
public final class SpeechItemFactory implements Provider2<SpeechItem> {
    public final Provider2<DependencyHolder<TextToSpeechEnable>> speech;

    public SpeechItemFactory(Provider2<DependencyHolder<TextToSpeechEnable>> speech) {
        this.speech = speech;
    }

    @Override
    public SpeechItem get() {
        return new SpeechItem(speech.get());
    }
}
