/*
 * Text-to-speech init callback that reads the scan error title aloud once the fragment's engine
 * reports its start-up result.
 */
package unnamed;

import android.speech.tts.TextToSpeech;

import com.torvodor.app.ui.common.ScanSensorFragment;

/**
 * Speaks the title of the scan error once the fragment's text-to-speech engine is ready.
 */
public final class ErrorSpeechListener implements TextToSpeech.OnInitListener {
    public final ScanSensorFragment fragment;
    public final int titleId;

    public ErrorSpeechListener(ScanSensorFragment fragment, int titleId) {
        this.fragment = fragment;
        this.titleId = titleId;
    }

    @Override
    public void onInit(int status) {
        TextToSpeech speech = fragment.textToSpeech;
        // Speaking is skipped when init failed, when the engine field is null or when the fragment
        // is no longer added, because getString needs an attached fragment.
        if (status == TextToSpeech.SUCCESS && speech != null && fragment.isAdded()) {
            // QUEUE_FLUSH drops any queued speech, so only this title is heard.
            speech.speak(fragment.getString(titleId), TextToSpeech.QUEUE_FLUSH, null, "scan_error");
        }
    }
}
