/*
 * Gives sound and vibration feedback for NFC scan start, success and error. Three sounds are
 * loaded into the SoundPool at construction, and each notify method passes one of them to
 * playSound. playSound vibrates, then, unless the scan sound setting is vibrate-only, records the
 * sound and a pending delay. It starts playback itself only for the start sound, at low volume in
 * normal ringer mode. stopScanning stops that stream and clears the pending delay.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.jaldalin.app.us.R;
import com.torvodor.app.types.ScanSound;
import javax.inject.Provider;

public class NfcSoundPlayer implements NfcNotifier {

    /**
     * Set by playSound for every request that is not vibrate-only.
     */
    public int currentSoundId = 0;
    /**
     * 2000 after a start-sound request, and 0 after a result sound or stopScanning.
     */
    public int pendingDelayMs = 0;
    /**
     * Records only result sounds (success or error), never the start sound.
     */
    public int lastSoundId = 0;
    /**
     * Stream id from the last start-sound playback, which stopScanning stops.
     */
    private int currentStreamId = 0;
    public final Context context;

    public final boolean vibrateWhenSilent;
    public final Provider<ScanSound> soundProvider;

    public final SoundPool soundPool;
    public final int successSoundId;
    public final int errorSoundId;
    public final int startSoundId;

    public NfcSoundPlayer(Context context,
                          SoundPool soundPool,
                          boolean vibrateWhenSilent,
                          Provider<ScanSound> soundProvider) {
        this.context = context;
        this.vibrateWhenSilent = vibrateWhenSilent;
        this.soundProvider = soundProvider;
        this.soundPool = soundPool;

        // playSound compares against these returned ids, so the start sound is recognized by its
        // id here.
        this.successSoundId = soundPool.load(context, R.raw.success, 1);
        this.errorSoundId = soundPool.load(context, R.raw.error, 1);
        this.startSoundId = soundPool.load(context, R.raw.start, 2);

    }

    @Override
    public void notifyError() {

        Logger.DEFAULT.log("[NFC][Sound] Playing notifyError");

        // Error and success use priority 1, while the start sound uses 2.
        playSound(context, errorSoundId, GlucoseConfig.errorVibration, 1);
    }

    @Override
    public void notifyStarted() {
        if (soundProvider.get() == ScanSound.VIBE_ONLY) {

            Logger.DEFAULT.log("[NFC][Sound] Playing notifyStarted with sound only.");
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // In vibrate ringer mode with the flag set, the start vibration is skipped. In every
            // other case it vibrates.
            boolean omitVibrations = audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE && vibrateWhenSilent;
            if (!omitVibrations) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                // Repeat index -1 plays the waveform once.
                VibrationEffect effect = VibrationEffect.createWaveform(GlucoseConfig.startVibration, -1);
                if (vibrator != null) {
                    vibrator.vibrate(effect);
                }
            }

        } else {
            Logger.DEFAULT.log("[NFC][Sound] Playing notifyStarted with sound and vibe");
            playSound(context, startSoundId, GlucoseConfig.startVibration, 2);
        }
    }

    @Override
    public void notifySuccess() {

        Logger.DEFAULT.log("[NFC][Sound] Playing notifySuccess");

        playSound(context, successSoundId, GlucoseConfig.successVibration, 1);

    }

    /**
     * The scan is over: the start sound stops and no result sound waits for it.
     */
    @Override
    public void stopScanning() {
        soundPool.stop(currentStreamId);
        pendingDelayMs = 0;
    }

    public final void playSound(Context context, int soundId, long[] vibration, int priority) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        VibrationEffect effect = VibrationEffect.createWaveform(vibration, -1);
        if (vibrator != null) {
            vibrator.vibrate(effect);
        }

        // With the vibrate-only setting, the method returns after vibrating and changes no sound
        // state.
        if (soundProvider.get() == ScanSound.VIBE_ONLY) {
            return;
        }

        currentSoundId = soundId;

        // The start sound sets a 2000 ms pending delay. Result sounds clear it and are remembered
        // as the last result.
        if (soundId == startSoundId) {
            pendingDelayMs = 2000;
        } else {
            pendingDelayMs = 0;
            lastSoundId = soundId;
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Silent and vibrate ringer modes start no playback.
        boolean normalSounds = audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (normalSounds) {
            if (soundId == startSoundId) {
                float volume = 0.1f;
                // Volume 0.1 on both channels, no loop (0) and normal rate (1).
                currentStreamId = soundPool.play(soundId, volume, volume, priority, 0, 1);
                final SoundCompletionTask soundCompletionTask = new SoundCompletionTask(this, priority);
                Thread thread = new Thread(soundCompletionTask);
                thread.start();


                try {
                    // Blocks the calling thread for one second while the completion task runs on
                    // its own thread.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
