/*
 * Speaks the scanned glucose value. The constructor starts a TextToSpeech engine with this object
 * as its init listener. onInit runs when the engine reports its status, then builds the sentence
 * from string resources and the glucose formatter and speaks it.
 */
package unnamed;

import android.speech.tts.TextToSpeech;

import com.jaldalin.app.us.R;
import com.torvodor.app.formatters.GlucoseFormatter;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.ui.scanresult.ScanResultActivity;

import org.joda.time.DateTime;

/**
 * Reads the scanned glucose aloud once the text-to-speech engine is ready. The owner stops and
 * shuts down textToSpeech when it drops the controller.
 */
public final class SpeechController implements TextToSpeech.OnInitListener {
    public final ScanResultActivity activity;
    public final ActivationResult<DateTime> reading;
    public final GlucoseUnit glucoseUnit;
    public TextToSpeech textToSpeech;

    public SpeechController(ScanResultActivity activity, ActivationResult<DateTime> reading, GlucoseUnit glucoseUnit) {
        this.activity = activity;
        this.reading = reading;
        this.glucoseUnit = glucoseUnit;
        // The engine reports back through onInit after construction, so this assignment comes
        // last, once the other fields are set.
        this.textToSpeech = new TextToSpeech(activity, this);
    }

    @Override
    public void onInit(int status) {
        // Nothing is spoken if the engine failed to start, if textToSpeech has been cleared, or if
        // there is no reading.
        if (status != TextToSpeech.SUCCESS || textToSpeech == null || reading == null) {
            return;
        }
        String text = activity.getString(R.string.yourGlucose) + " "
                + GlucoseFormatter.formatValue(reading.getGlucoseValue(), glucoseUnit) + " "
                + activity.getString(GlucoseFormatter.getUnitsResId(glucoseUnit));
        // QUEUE_FLUSH drops anything still queued, so this sentence replaces older speech.
        // "scan_result" is the utterance id that progress listeners receive.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "scan_result");
    }
}
